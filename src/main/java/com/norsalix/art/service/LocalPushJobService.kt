package com.norsalix.art.service

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.elrotix.app.model.PushMsgContent
import com.ixvonix.lib.BannerData
import com.ixvonix.lib.ShowNotificationCoroutine
import com.ixvonix.lib.TypeChecker
import com.norsalix.art.activity.ACTION_FROM_INTENT
import com.norsalix.art.activity.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a local push (PushMsgManager.notifyUser): its pictures load off the main thread, then the
 * notification is posted (ShowNotificationCoroutine). A tap opens the screen the push names, else
 * MainActivity, with MainActivity's routing (ACTION_FROM_INTENT): the target's theme (its theme key,
 * else its value) opens there.
 */
class LocalPushJobService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        @Suppress("DEPRECATION")
        val content = intent?.getSerializableExtra(EXTRA_CONTENT) as? PushMsgContent
        val notification = content?.notification
        if (notification == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val open = Intent().setClassName(this, notification.activityToLaunch ?: MainActivity::class.java.name)
            .setAction(ACTION_FROM_INTENT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        notification.activityIntentKey?.let { open.putExtra(it, notification.activityIntentValue) }
        notification.targetInfo?.let { target ->
            val theme = target.targetThemeInfo?.themeKey.orEmpty().ifEmpty { target.targetValue.orEmpty() }
            if (theme.isNotEmpty()) open.putExtra("theme", theme)
        }
        val clickIntent = PendingIntent.getActivity(
            this, content.pubId, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val source = TypeChecker(intent.getStringExtra(EXTRA_SOURCE).orEmpty())
        CoroutineScope(TypeChecker.newScopeContext()).launch(Dispatchers.IO) {
            ShowNotificationCoroutine(
                source, this@LocalPushJobService, Ref.ObjectRef(), BannerData(notification.img1),
                Ref.ObjectRef(), Ref.ObjectRef(), notification.title.orEmpty(), notification.subTitle.orEmpty(),
                clickIntent
            ).invokeSuspend()
            // Queued on Main after the notification's posting, so the service stops once it is shown.
            withContext(Dispatchers.Main) { stopSelf(startId) }
        }
        return START_NOT_STICKY
    }

    companion object {
        const val EXTRA_CONTENT = "push_msg_content"
        const val EXTRA_SOURCE = "push_msg_source"
    }
}
