package com.elrotix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elrotix.app.pushmsg.IdlePushMsgManager;

/**
 * The push library's entry: holds the app context and the library's preferences, and starts the
 * idle reminders.
 */
public final class ElroTix {
  /** How often the idle items are checked while the app runs. */
  private static final long IDLE_CHECK_INTERVAL = 60 * 1000L;

  private static Context sContext;
  private static Prefs sPrefs;
  /** The app's started activities; idle items are checked only while none is. */
  private static int sStarted;

  private ElroTix() {
  }

  /**
   * Called from the application's start: the user is active now, so the idle countdown starts
   * again, and the items are checked every {@link #IDLE_CHECK_INTERVAL} from then on while none of
   * the app's activities is started. The countdown
   * starts again each time the user leaves the app (its last started activity stops) and each time
   * they come back (its first activity starts).
   */
  public static void init(Context context) {
    sContext = context.getApplicationContext();
    sPrefs = new Prefs(sContext.getSharedPreferences("elrotix", Context.MODE_PRIVATE));
    sStarted = 0;
    IdlePushMsgManager.init();
    IdlePushMsgManager.update();
    ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityStarted(Activity activity) {
        if (sStarted++ == 0) {
          IdlePushMsgManager.update();
        }
      }

      @Override
      public void onActivityStopped(Activity activity) {
        if (--sStarted == 0 && !activity.isChangingConfigurations()) {
          IdlePushMsgManager.update();
        }
      }

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
    });
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (sStarted == 0) {
          IdlePushMsgManager.check();
        }
        handler.postDelayed(this, IDLE_CHECK_INTERVAL);
      }
    }, IDLE_CHECK_INTERVAL);
  }

  public static Context getContext() {
    return sContext;
  }

  public static Prefs getSharedPrefs() {
    return sPrefs;
  }

  /** The library's preferences. */
  public static final class Prefs {
    private final SharedPreferences sp;

    Prefs(SharedPreferences sp) {
      this.sp = sp;
    }

    public SharedPreferences a() {
      return sp;
    }

    /** The long stored under key, 0 when none is. */
    public long b(String key) {
      return sp.getLong(key, 0L);
    }
  }
}
