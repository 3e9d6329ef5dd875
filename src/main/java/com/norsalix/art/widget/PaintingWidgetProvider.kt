/*
 * Fills each home-screen widget with one picture from the content server, and a tap on the widget
 * opens that picture to paint. onUpdate first grants the add-widget rewards, but only the first
 * time a widget with no saved data appears. It then moves to a worker thread under goAsync. There
 * it moves a day counter in CurrentDailyTask on when the date changes, picks that day's picture,
 * saves each widget's WidgetDataInfo under PREF_WIDGET_DATA plus the widget id, and posts the
 * built RemoteViews to the main thread. onDeleted drops the saved data of removed widgets.
 */
package com.norsalix.art.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import com.bluelinelabs.logansquare.LoganSquare
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.PrefsStore
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.request.RequestManager
import com.norsalix.art.viewmodel.CurrentDailyTask
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/**
 * The home-screen widget: it shows the day's picture (its preview and title, from the content
 * server's first category) and a tap opens it to paint. Placing the first one leaves both of the
 * add-widget guide's rewards to claim. Each widget's data (WidgetDataInfo) and the day it was picked on
 * (CurrentDailyTask) are kept in the preferences.
 */
class PaintingWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // A widget with no saved data has just been placed. Once prefAddWidgetAdReward exists,
        // this block is skipped, even for later new widgets.
        if (!PrefsStore.contains(context, "prefAddWidgetAdReward") && appWidgetIds.any { PrefsStore.getString(context, PREF_WIDGET_DATA + it) == null }) {
            PrefsStore.putBoolean(context, "prefAddWidgetAdReward", true)
            PrefsStore.putBoolean(context, "prefAddWidgetHintReward", true)
        }
        // goAsync keeps the broadcast alive after onUpdate returns, so the network and image loads
        // can run on the thread; finish ends it once every widget is posted.
        val pending = goAsync()
        thread {
            // Locale.US keeps the date digits fixed, so the comparison with the stored date
            // doesn't depend on the device language.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            val daily = PrefsStore.getString(context, PREF_DAILY_TASK)?.let { LoganSquare.parse(it, CurrentDailyTask::class.java) }
                ?: CurrentDailyTask()
            // A new calendar day moves count on by one. On the very first run it goes from 0 to 1,
            // which picks the first picture.
            val newDay = daily.date != today
            if (newDay) {
                daily.date = today
                daily.count++
                PrefsStore.putString(context, PREF_DAILY_TASK, LoganSquare.serialize(daily))
            }
            // lazy, so the server is asked at most once per update, and not at all when every
            // widget keeps its saved picture on the same day.
            val task by lazy { dailyTask(daily.count) }
            for (id in appWidgetIds) {
                var info = PrefsStore.getString(context, PREF_WIDGET_DATA + id)?.let { LoganSquare.parse(it, WidgetDataInfo::class.java) }
                // A new day replaces every widget's picture. A missing task, from no saved data or
                // a failed fetch, is fetched again on each update.
                if (info?.task == null || newDay) {
                    info = WidgetDataInfo().apply { widgetId = id; this.task = task }
                    PrefsStore.putString(context, PREF_WIDGET_DATA + id, LoganSquare.serialize(info))
                }
                val views = views(context, info)
                // updateAppWidget is posted to the main looper; the views are built here on the
                // worker thread.
                Handler(Looper.getMainLooper()).post { appWidgetManager.updateAppWidget(id, views) }
            }
            pending?.finish()
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // Each removed widget loses its saved data; the day counter is kept.
        appWidgetIds.forEach { PrefsStore.remove(context, PREF_WIDGET_DATA + it) }
    }

    /** The picture of the given day: the first category's pictures in turn; null when the server can't be had. */
    private fun dailyTask(count: Long): PaintingTaskBrief? = try {
        // Any failure ends in the catch and yields null: no categories, a null key or body, or an
        // empty task list (size 0 makes the modulo throw ArithmeticException).
        val category = RequestManager.getService().getCategories().blockingFirst().first().key!!
        val tasks = RequestManager.getService().getCategoryTasks(category, 0, 100).execute().body()!!
        // Cycles through the list. With 7 pictures, count 8 gives (8 - 1) % 7 = 0, so the first
        // picture comes again.
        tasks[((count - 1) % tasks.size).toInt()]
    } catch (e: Exception) {
        null
    }

    private fun views(context: Context, info: WidgetDataInfo): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_painting)
        // Without a task, the bare layout is shown, with no picture, title or tap action.
        val task = info.task ?: return views
        val preview: Bitmap? = try {
            // get() blocks until Glide delivers the bitmap, which is why views runs on the worker
            // thread. If the load fails, the picture is simply left unset.
            Glide.with(context.applicationContext).asBitmap().load(task.getPreview(false, false)).submit().get()
        } catch (e: Exception) {
            null
        }
        preview?.let { views.setImageViewBitmap(R.id.iv_widget_picture, it) }
        views.setTextViewText(R.id.tv_widget_title, task.title.orEmpty())
        val open = PaintingTaskActivity.newIntent(context, task.id, "widget").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The widget id serves as the request code, so each widget keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT on one doesn't replace another's extras.
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(context, info.widgetId, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        return views
    }

    companion object {
        const val PREF_WIDGET_DATA = "prefWidgetData_"
        const val PREF_DAILY_TASK = "prefWidgetDailyTask"
    }
}
