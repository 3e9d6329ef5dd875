/*
 * Builds and posts a local push notification, choosing its images by launch source. The outer
 * invokeSuspend loads bitmaps with blocking Glide calls and a resource decode, then writes them
 * into shared Ref.ObjectRef holders. It then starts ShowNotificationSendCoroutine on the main
 * dispatcher. That class reads the same holders and picks one of three layouts: in-progress custom
 * view, big-picture banner, or plain. Load failures are caught and reported to Crashlytics at a
 * sampled rate, so a missing image downgrades the layout instead of stopping the notification.
 */
package com.ixvonix.lib

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norsalix.art.database.entity.ExecuteState
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.service.LocalPushJobService
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The bitmap fields are mutable holders rather than values, so the send step sees whatever this
 * class stored into them.
 */
class ShowNotificationCoroutine (
    val launchSource: TypeChecker,
    val service: LocalPushJobService,
    val previewBitmap: Ref.ObjectRef<Bitmap?>,
    val bannerData: BannerData,
    val bannerBitmap: Ref.ObjectRef<Bitmap?>,
    val largeIconBitmap: Ref.ObjectRef<Bitmap?>,
    val title: String,
    val subtitle: String,
    val clickIntent: PendingIntent,
){
    /**
     * For IN_PROGRESS, the candidates are execute states whose taskId matches an incomplete task
     * with taskType 0, and one is picked at random. Other sources load the banner URL instead, if
     * it is non-blank. The large icon and the send step come after either branch.
     */
    fun invokeSuspend() {
        if (launchSource == LaunchSourceTypes.IN_PROGRESS) {
            val incompleteTaskList = TaskManager.getIncompleteTaskList()
            val executingTaskList = TaskManager.getExecuteStateList()
            val finalTaskList = ArrayList<ExecuteState>()
            executingTaskList.forEach {
                // Example: executing states for tasks 3 and 7, where only 7 is incomplete with
                // taskType 0, leave just task 7 as the candidate.
                if (incompleteTaskList.any { task -> task.id == it.taskId && task.taskType == 0 }) {
                    finalTaskList.add(it)
                }
            }
            val taskInfo: ExecuteState? =
                if (finalTaskList.isEmpty()) null else finalTaskList[Random.nextInt(finalTaskList.size)]
            // With no candidate this returns from invokeSuspend itself, so no icon is decoded and
            // no notification is posted.
            val taskId = taskInfo?.taskId ?: return
            try {
                val path = PaintingTask.getPreviewPath(service, taskId)
                val file = File(path)
                // If the preview file is absent, previewBitmap stays null and the in-progress
                // layout leaves iv_preview unset.
                if (file.exists()) {
                    // submit().get() blocks the calling thread until Glide finishes decoding or
                    // throws.
                    previewBitmap.element = Glide.with(service).asBitmap().load(file).submit().get()
                }
            } catch (e: Exception) {
                val exception = RuntimeException("LocalPush banner bitmap: ${e.message}")
                // Only a sampled share (in percent) of non-fatal errors is sent to Crashlytics
                val manager = FirebaseRemoteConfigManager.getInstance()
                // The remote value is a percentage; the hard-coded default in defaultValues is
                // used when no remote value applies.
                val ratio = manager.getLong(
                    manager.defaultValues["non_fatal_report_ratio"] as Long,
                    "non_fatal_report_ratio"
                )
                // Example: ratio 30 reports when nextInt(0, 100) returns 0 to 29, about 30% of
                // failures. A ratio of 0 or below becomes 100, which beats every draw and so
                // always reports.
                if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
                    FirebaseCrashlytics.getInstance().recordException(exception)
                }
            }
        } else if (bannerData.imageUrl?.isNotBlank() == true) {
            try {
                bannerBitmap.element =
                    Glide.with(service).asBitmap().load(bannerData.imageUrl).submit().get()
            } catch (e: Exception) {
                val exception = RuntimeException("LocalPush banner bitmap: ${e.message}")
                val manager = FirebaseRemoteConfigManager.getInstance()
                val ratio = manager.getLong(
                    manager.defaultValues["non_fatal_report_ratio"] as Long,
                    "non_fatal_report_ratio"
                )
                if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
                    FirebaseCrashlytics.getInstance().recordException(exception)
                }
            }
        }
        try {
            // Decoded on every path that reaches here, so both the banner and plain layouts can
            // get a large icon.
            largeIconBitmap.element =
                BitmapFactory.decodeResource(service.resources, R.mipmap.ic_launcher)
        } catch (e: Exception) {
            val exception = RuntimeException("LocalPush large icon: ${e.message}")
            val manager = FirebaseRemoteConfigManager.getInstance()
            val ratio = manager.getLong(
                manager.defaultValues["non_fatal_report_ratio"] as Long,
                "non_fatal_report_ratio"
            )
            if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
        // A fresh scope from TypeChecker.newScopeContext() runs the send step on the main thread,
        // after all holders above have been written.
        CoroutineScope(TypeChecker.newScopeContext()).launch(Dispatchers.Main) {
            ShowNotificationSendCoroutine(
                launchSource,
                service,
                title,
                subtitle,
                previewBitmap,
                clickIntent,
                bannerBitmap,
                largeIconBitmap
            ).invokeSuspend()
        }
    }
    /**
     * Reads the holders filled by the outer class and posts exactly one notification through one
     * of three branches.
     */
    class ShowNotificationSendCoroutine (
        val launchSource: TypeChecker,
        val service: LocalPushJobService,
        val title: String,
        val subtitle: String,
        val previewBitmap: Ref.ObjectRef<Bitmap?>,
        val clickIntent: PendingIntent,
        val bannerBitmap: Ref.ObjectRef<Bitmap?>,
        val largeIconBitmap: Ref.ObjectRef<Bitmap?>,
    ){
        fun invokeSuspend() {
            // One fixed id on every branch means each post replaces the previous notification from
            // this code.
            val notificationId = 10000
            if (launchSource == LaunchSourceTypes.IN_PROGRESS) {
                // The channel or tag "from_idle" is passed to NotificationHelper for the
                // in-progress layout only.
                val builder: NotificationCompat.Builder =
                    NotificationHelper.createBuilder(service, clickIntent, "from_idle")
                builder.setSmallIcon(R.drawable.ic_notification)
                val color = ThemeColors.current.notificationColor
                if (color != null) {
                    builder.setColor(color)
                }
                // Custom layout used for both the collapsed and the expanded notification
                val views = RemoteViews(service.packageName, R.layout.view_notification_in_progress)
                val preview = previewBitmap.element
                if (preview != null) {
                    views.setImageViewBitmap(R.id.iv_preview, preview)
                }
                views.setImageViewResource(R.id.iv_icon, R.drawable.in_progress_notification_icon)
                views.setTextViewText(R.id.title_tv, title)
                views.setTextViewText(R.id.subtitle_tv, subtitle)
                views.setOnClickPendingIntent(R.id.notice_view, clickIntent)
                val notification: Notification = builder.build()
                // Assigning the same RemoteViews to both fields makes the collapsed and expanded
                // forms look identical.
                notification.bigContentView = views
                notification.contentView = views
                val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // This assignment replaces whatever flags build() set, leaving only auto-cancel.
                notification.flags = Notification.FLAG_AUTO_CANCEL
                manager.notify(notificationId, notification)
            } else if (bannerBitmap.element != null) {
                val creator = NotificationCreator(NotificationHost(service))
                val content = NotificationContent.bigPicture()
                // The !! relies on the null check just above. The large icon may still be null and
                // is passed on as is.
                BannerContentSetup(title, subtitle, bannerBitmap.element!!, largeIconBitmap.element).invoke(content)
                creator.content = content
                BannerClickSetup(clickIntent).invoke(creator.meta)
                // Each builder receives content, click meta, options and header in the same
                // sequence before show.
                creator.options(BannerOptionsSetup())
                BannerAppearanceSetup(service).invoke(creator.header)
                creator.show(notificationId)
            } else {
                val creator = NotificationCreator(NotificationHost(service))
                val content = NotificationContent.plain()
                PlainContentSetup(title, subtitle, largeIconBitmap.element).invoke(content)
                creator.content = content
                PlainClickSetup(clickIntent).invoke(creator.meta)
                creator.options(PlainOptionsSetup())
                PlainAppearanceSetup(service).invoke(creator.header)
                creator.show(notificationId)
            }
        }
    }
}
