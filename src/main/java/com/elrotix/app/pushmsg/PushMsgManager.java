package com.elrotix.app.pushmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elrotix.app.ElroTix;
import com.google.gson.Gson;
import com.elrotix.app.model.PushMsgContent;
import com.norsalix.art.activity.Constant;
import com.norsalix.art.service.LocalPushJobService;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows push messages to the user. */
public final class PushMsgManager {
  private PushMsgManager() {
  }

  /**
   * Shows content as a notification through {@link LocalPushJobService}.
   *
   * @param pubId   the message's id
   * @param msgType the kind of message (5: idle reminder)
   * @param source  where the message comes from, such as "from_idle"
   */
  public static void notifyUser(int pubId, int msgType, PushMsgContent content, String source) {
    Context context = ElroTix.getContext();
    Intent intent = new Intent(context, LocalPushJobService.class)
        .putExtra(LocalPushJobService.EXTRA_CONTENT, content)
        .putExtra(LocalPushJobService.EXTRA_SOURCE, source);
    context.startService(intent);
  }

  /**
   * Takes a push action whose bundle holds the message JSON under "msg". {@link Constant#ACTION_MSG_FAKE}
   * shows the message at once, as if it had just been pushed; other actions are logged.
   */
  public static void onAction(String action, Bundle bundle) {
    String msg = bundle.getString("msg");
    if (!Constant.ACTION_MSG_FAKE.equals(action)) {
      Log.d("PushMsgManager", action + " " + msg);
      return;
    }
    try {
      JSONObject data = new JSONObject(msg).getJSONObject("data");
      JSONObject json = data.getJSONObject("content").getJSONObject("notification");
      PushMsgContent content = new PushMsgContent();
      content.pubId = data.optInt("pubId");
      content.notification = new Gson().fromJson(json.toString(), PushMsgContent.Notification.class);
      content.notification.img1 = json.optString("img1", json.optString("imageUrl"));
      notifyUser(content.pubId, data.optInt("msgType"), content, "from_fake");
    } catch (JSONException e) {
      Log.w("PushMsgManager", "bad message " + msg, e);
    }
  }
}
