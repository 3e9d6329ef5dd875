package com.elrotix.app.pushmsg;

import android.content.Context;
import android.content.Intent;

import com.elrotix.app.ElroTix;
import com.elrotix.app.model.PushMsgContent;
import com.norsalix.art.service.LocalPushJobService;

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
}
