package com.elrotix.app.model;

import java.io.Serializable;

/** A push message as its JSON reads: the id and the notification to show. */
public class PushMsgContent implements Serializable {
  public int pubId;
  public Notification notification;

  public static class Notification implements Serializable {
    public String title;
    public String subTitle;
    public String img1;
    /** Class name of the screen a tap opens, with one optional extra; null opens the main screen. */
    public String activityToLaunch;
    public String activityIntentKey;
    public String activityIntentValue;
    /** What the message points at; a tap opens its theme through the main screen. */
    public TargetInfo targetInfo;
  }

  public static class TargetInfo implements Serializable {
    public int targetType;
    public String targetValue;
    public TargetThemeInfo targetThemeInfo;
  }

  public static class TargetThemeInfo implements Serializable {
    public String themeKey;
  }
}
