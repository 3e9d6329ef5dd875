/*
 * Tests the screen that follows a finished painting by first painting a real picture.
 * paintToTheEnd writes a two-region SVG into the content server's data and taps each section on
 * PaintingTaskActivity until the task is Done. It then builds the started
 * TaskFinishedWithRecommendListActivity and waits out its replay. The tests drive save, share,
 * video, GIF, the recommended list, diamond purchases and the daily quest on that screen. Waiting
 * goes through idleUntil, which moves both real and fake time. PrefsStore, the gallery folder and
 * PaintingTaskRepository.briefs outlive a single screen, and the FileProvider folder cache is
 * cleared before each test.
 */
package com.norsalix.art.activity

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.ixvonix.lib.FinishedImageFiles
import com.ixvonix.lib.PaintingTaskRepository
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.UgcPreviewDialog
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.request.RequestManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import com.norsalix.art.ContentServerRule
import com.norsalix.art.idle
import org.junit.Before
import org.junit.Rule
import com.norsalix.art.layOut

/** The finished-picture screen, reached by painting a picture to its end. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskFinishedActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The rule supplies the content server that the painting screen and the recommended list read
     * from. Its data folder is where test pictures are written.
     */
    @get:Rule val content = ContentServerRule()

    // Two regions: the top half red, the bottom half blue.
    private val svg = """<svg xmlns="http://www.w3.org/2000/svg" width="100" height="100" viewBox="0 0 100 100">
<path style="fill:#FF0000" d="M0,0 L100,0 L100,50 L0,50 Z"/>
<path style="fill:#0000FF" d="M0,50 L100,50 L100,100 L0,100 Z"/>
</svg>
"""

    /** The file provider keeps its folders for the process, and each test has new ones. */
    @Before
    fun forgetFileProviderFolders() {
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Polls until the condition holds or the real-time deadline passes, and never fails by itself.
     * Each round sleeps 10 ms, advances the fake clock by 50 ms so timed work comes due, and
     * idles. With the 5000 ms default that is at most about 500 rounds and 25 s of fake time; the
     * caller's asserts catch a timeout.
     */
    private fun idleUntil(millis: Long = 5000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            ShadowSystemClock.advanceBy(Duration.ofMillis(50))
            idle()
        }
    }

    /** Paints the picture (the content server's "sun" unless named) on the painting screen to its end and opens the screen that follows. */
    private fun paintToTheEnd(id: String = "sun"): TaskFinishedWithRecommendListActivity {
        // Replaces the served picture with the two-region SVG, so every test paints the same red
        // and blue halves.
        File(content.data, "pictures/$id/picture.svg").writeText(svg)
        val painting = Robolectric.buildActivity(PaintingTaskActivity::class.java, PaintingTaskActivity.newIntent(app, id, "library"))
            .setup().get()
        // The painting task stays null until it has loaded, so its sections cannot be read before
        // this.
        idleUntil { painting.paintingTask != null }
        val view = painting.taskView
        // Laying the view out at 1000×1000 and drawing it once into a throwaway bitmap gives it a
        // size before any source-to-view mapping.
        view.layout(0, 0, 1000, 1000)
        view.draw(android.graphics.Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)))
        val task = painting.paintingTask!!
        for (section in task.sections) {
            // The SVG is 100 units wide, so label positions are scaled by coordSize.x / 100. With
            // a coordSize.x of 1000, a label at (50, 25) becomes (500, 250) in source coordinates,
            // which are then mapped to the view.
            val scale = view.coordSize.x / 100f
            val p = view.sourceToViewCoord(section.labelPos.x * scale, section.labelPos.y * scale)!!
            val t = SystemClock.uptimeMillis()
            // A down and an up 50 ms later at the same point make a tap. Idling after each tap
            // lets the fill apply before the next section.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0))
            idle()
        }
        // Filling every section must leave the task Done, or the finished screen is never started.
        assertEquals(ExecuteStatus.Done, task.getExecuteStatus())
        // The painting screen finishes after starting what follows. Robolectric does not launch
        // that intent, so it is built by hand.
        idleUntil { painting.isFinishing }
        val next = shadowOf(painting).nextStartedActivity
        val activity = Robolectric.buildActivity(TaskFinishedWithRecommendListActivity::class.java, next).setup().get()
        // Shown once its replay has run to the end.
        idleUntil { activity.paintingTask != null && activity.animationFinished && !activity.isPreviewRunning &&
            activity.previewSectionIndex == activity.previewSectionList.size }
        return activity
    }

    /**
     * Decodes the file's bytes. A file that is not an image gives null, and the pixel reads then
     * fail.
     */
    private fun decode(file: File): Bitmap = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * x and y are fractions of the bitmap's size. (0.5, 0.25) is the middle of the red top half,
     * (0.5, 0.75) the middle of the blue bottom half, and (0.99, 0.99) sits next to the
     * bottom-right corner.
     */
    private fun colourAt(bitmap: Bitmap, x: Float, y: Float) = bitmap.getPixel((bitmap.width * x).toInt(), (bitmap.height * y).toInt())

    @Test
    fun theFinishedPictureShowsAsPainted() {
        val activity = paintToTheEnd()
        // The preview image view must hold a BitmapDrawable, or the cast fails.
        val shown = (activity.ivPreviewAnimation!!.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertEquals(Color.RED, colourAt(shown, 0.5f, 0.25f))
        assertEquals(Color.BLUE, colourAt(shown, 0.5f, 0.75f))
        // The daily quest counts the finished picture.
        assertEquals(1, PrefsStore.getGlobalPrefs().getInt("prefDailyQuestCount", 0))
    }

    @Test
    fun saveLeavesAnImageFileWithTheWatermark() {
        val activity = paintToTheEnd()
        activity.ivDownload!!.performClick()
        // Saving counts as finished only when the loading cover is gone and the gallery holds a
        // file.
        idleUntil { activity.loadingAdView.visibility == View.GONE && FinishedImageFiles.galleryDir().listFiles().orEmpty().isNotEmpty() }
        val file = FinishedImageFiles.galleryDir().listFiles()!!.single()
        // The saved name begins with the task id.
        assertTrue(file.name.startsWith("sun_") && file.name.endsWith(".png"))
        val saved = decode(file)
        assertEquals(Color.RED, colourAt(saved, 0.5f, 0.25f))
        // The watermark sits in the bottom-right corner.
        assertTrue(colourAt(saved, 0.99f, 0.99f) != Color.BLUE)
    }

    @Test
    fun withTheWatermarkRemovedTheSavedPictureIsThePaintingAlone() {
        val activity = paintToTheEnd()
        // Its close plays a rewarded ad (tapped again once one has loaded); the reward removes it.
        idleUntil { activity.ivWatermark!!.performClick(); activity.ivWatermark!!.visibility == View.GONE }
        assertEquals(View.GONE, activity.ivWatermark!!.visibility)
        activity.ivDownload!!.performClick()
        idleUntil { activity.loadingAdView.visibility == View.GONE && FinishedImageFiles.galleryDir().listFiles().orEmpty().isNotEmpty() }
        val saved = decode(FinishedImageFiles.galleryDir().listFiles()!!.single())
        // Without the watermark, the bottom-right corner is the painted blue.
        assertEquals(Color.BLUE, colourAt(saved, 0.99f, 0.99f))
    }

    @Test
    fun shareStartsAChooserWithThePictureFile() {
        val activity = paintToTheEnd()
        activity.ivShare!!.performClick()
        var started: Intent? = null
        // peekNextStartedActivity leaves the intent in place; also keeps it for the checks below.
        idleUntil { shadowOf(activity).peekNextStartedActivity()?.also { started = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, started!!.action)
        // A chooser carries the real SEND intent in EXTRA_INTENT, and that intent carries the
        // picture's URI in EXTRA_STREAM.
        val send = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is the file the screen wrote, served by the app's file provider.
        val file = File(com.ixvonix.lib.CommonUtils.pendingShareInfo!!)
        assertEquals(androidx.core.content.FileProvider.getUriForFile(app, app.packageName + ".fileprovider", file), uri)
        assertEquals(Color.RED, colourAt(decode(file), 0.5f, 0.25f))
    }

    @Test
    fun theVideoIsWrittenFromTheReplaysFramesAndOfferedAndACodecWithoutOutputEndsInTheFailureToast() {
        val activity = paintToTheEnd()
        // This video/avc encoder at 512×512 has a callback that does nothing, which makes it the
        // codec without output that must end in the failure toast.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(512, 512) { _, _ -> })
        try {
            activity.ivDownloadVideo!!.performClick()
            val failed = app.getString(com.coloring.book.color.by.numbers.painting.R.string.toast_message_share_video_fail)
            idleUntil { ShadowToast.getTextOfLatestToast() == failed }
            assertEquals(failed, ShadowToast.getTextOfLatestToast())
            // The video button is usable again and the progress bar gone.
            assertTrue(activity.ivDownloadVideo!!.isEnabled)
            assertEquals(android.view.View.GONE, activity.downloadProgress!!.visibility)
        } finally {
            // Clearing the registered codecs returns to Robolectric's own codec, for the second
            // attempt and for later tests.
            ShadowMediaCodec.clearCodecs()
        }
        // Robolectric's own codec gives its input back: the file holds the 93 frames as YUV (the first, the two
        // sections, 30 of the finished picture, 60 of the end card).
        activity.ivDownloadVideo!!.performClick()
        var started: Intent? = null
        // Encoding all the frames takes longer, so this wait allows 30 s of real time.
        idleUntil(30_000) { shadowOf(activity).peekNextStartedActivity()?.also { started = it } != null }
        val video = File(activity.externalCacheDir, "paintColor.mp4")
        // Each 512×512 YUV frame is 512 × 512 × 3 / 2 = 393,216 bytes, so 93 frames make
        // 36,569,088 bytes.
        assertEquals(93L * 512 * 512 * 3 / 2, video.length())
        val send = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/mp4", send.type)
        assertEquals(androidx.core.content.FileProvider.getUriForFile(app, app.packageName + ".fileprovider", video),
            send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun anAnimatedPicturesGifComesWithItsFilesAndSavesAndShares() {
        // "house" is listed as animated, as the library lists it.
        RequestManager.getService().getCategoryTasks("places", 0, 12).execute().body()!!.forEach { PaintingTaskRepository.briefs[it.id] = it }
        val activity = paintToTheEnd("house")
        val gif = File(content.data, "pictures/house/anim.gif").readBytes()
        activity.ivDownload!!.performClick()
        idleUntil { FinishedImageFiles.galleryDir().listFiles().orEmpty().isNotEmpty() }
        val saved = FinishedImageFiles.galleryDir().listFiles()!!.single()
        assertTrue(saved.name.endsWith(".gif"))
        // The gallery file is a byte-for-byte copy of the served GIF.
        assertArrayEquals(gif, saved.readBytes())

        activity.ivShare!!.performClick()
        var started: Intent? = null
        idleUntil { shadowOf(activity).peekNextStartedActivity()?.also { started = it } != null }
        // Sharing offers the task's own GIF file through the file provider.
        val shared = File(com.norsalix.art.model.PaintingTask.getAnimGif(app, "house"))
        assertEquals(androidx.core.content.FileProvider.getUriForFile(app, app.packageName + ".fileprovider", shared),
            started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertArrayEquals(gif, shared.readBytes())
    }

    @Test
    fun aGifThatFailsToComeIsFetchedWithTheContentOnTheNextLoad() {
        RequestManager.getService().getCategoryTasks("places", 0, 12).execute().body()!!.forEach { PaintingTaskRepository.briefs[it.id] = it }
        val served = File(content.data, "pictures/house/anim.gif")
        val gif = served.readBytes()
        // With the GIF missing from the server, loadTask returns null. Once the GIF is restored,
        // the next load succeeds and stores the GIF alongside the content.
        served.delete()
        assertNull(PaintingTaskRepository.loadTask(app, "house"))
        served.writeBytes(gif)
        assertNotNull(PaintingTaskRepository.loadTask(app, "house"))
        assertArrayEquals(gif, File(com.norsalix.art.model.PaintingTask.getAnimGif(app, "house")).readBytes())
    }

    /** The recommended list laid out: "sun" shares its category with "tree" (20 diamonds, at 2) and "boat" (free, at 3). */
    private fun recommendList(activity: TaskFinishedWithRecommendListActivity): androidx.recyclerview.widget.RecyclerView {
        // Waits until the adapter has more than one item, then lays the list out tall enough for
        // every position to be bound. findViewHolderForAdapterPosition only finds holders that
        // have been laid out.
        idleUntil { activity.recommendAdapter!!.itemCount > 1 }
        val list = activity.rvFinishWithRecommendTaskList
        list.layOut(1000, 20000)
        return list
    }

    private fun waitForPaintingScreen(activity: TaskFinishedWithRecommendListActivity): Intent {
        var started: Intent? = null
        // nextStartedActivity removes each intent it returns, so launches of other screens are
        // dropped while waiting.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { started = it }?.component?.className == PaintingTaskActivity::class.java.name }
        assertNotNull(started)
        return started!!
    }

    @Test
    fun aFreeRecommendedPictureNotStartedOpensInThePaintingScreen() {
        val activity = paintToTheEnd()
        val list = recommendList(activity)
        // "Explore more", last, opens the picture list.
        list.findViewHolderForAdapterPosition(activity.recommendAdapter!!.itemCount - 1)!!.itemView.performClick()
        assertEquals(PaintingTaskListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Position 3 is boat, which is free and not yet started.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals("boat", waitForPaintingScreen(activity).getStringExtra("extra_id"))
        // Opening a picture finishes this screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aUsersPicturePreviewRecreatedWithItsScreenStillShowsAndOpensThePicture() {
        val activity = paintToTheEnd()
        // The dialog is shown with the screen's preview callback. The screen's state is then saved
        // and a new screen is built from it, as on a configuration change.
        UgcPreviewDialog.newInstance(PaintingTaskBrief(id = "boat", designerName = "Ann", isUgc = true))
            .apply { callback = activity.recommendClickListener.previewCallback }.show(activity.supportFragmentManager, "ugc_preview")
        idle()
        val state = android.os.Bundle()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state)
        val again = Robolectric.buildActivity(TaskFinishedWithRecommendListActivity::class.java, activity.intent).setup(state).get()
        idle()
        // The dialog comes back under its tag with the designer name as its message, and its
        // positive button must still reach the rebuilt screen.
        val dialog = (again.supportFragmentManager.findFragmentByTag("ugc_preview") as UgcPreviewDialog).dialog as android.app.AlertDialog
        assertEquals("Ann", dialog.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("boat", waitForPaintingScreen(again).getStringExtra("extra_id"))
    }

    @Test
    fun aPictureForDiamondsOpensOnceTheyAreSpent() {
        val diamonds = { PrefsStore.getInt(app, 0, com.ixvonix.lib.DiamondViewModel.KEY_DIAMOND_COUNT) }
        val activity = paintToTheEnd()
        val list = recommendList(activity)
        // Without enough diamonds, only the toast.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(app.getString(com.coloring.book.color.by.numbers.painting.R.string.diamond_insufficient),
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("diamond_confirm"))

        // 30 diamonds cover tree's 20, so confirming leaves 30 − 20 = 10.
        PrefsStore.putInt(app, 30, com.ixvonix.lib.DiamondViewModel.KEY_DIAMOND_COUNT)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("diamond_confirm") as com.ixvonix.lib.DiamondConfirmDialog
        (dialog.dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("tree", waitForPaintingScreen(activity).getStringExtra("extra_id"))
        assertEquals(10, diamonds())
        // Bought once, it opens again without asking.
        recommendList(activity).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("tree", waitForPaintingScreen(activity).getStringExtra("extra_id"))
        assertEquals(10, diamonds())
        // The header's diamond button opens the diamond store.
        activity.recommendAdapter!!.findHeaderView(com.coloring.book.color.by.numbers.painting.R.id.cl_diamond_add_container)!!.performClick()
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("diamond_store"))
    }

    @Test
    fun theDailyQuestRewardAtThreeFinishesIsClaimedOnce() {
        // Today's date in yy_MM_dd form goes with the preset count of 2. The finish makes the
        // count 3, which starts the reward screen at level 3.
        val today = java.text.SimpleDateFormat("yy_MM_dd", java.util.Locale.getDefault()).format(java.util.Date())
        PrefsStore.putGlobalString("prefKeepPaintingTodayDate", today)
        PrefsStore.putGlobalInt(2, "prefDailyQuestCount")
        val activity = paintToTheEnd()
        val reward = shadowOf(activity).nextStartedActivity
        assertEquals(DiamondRewardFinishActivity::class.java.name, reward.component!!.className)
        assertEquals(3, reward.getIntExtra("KEY_LEVEL", 0))
        val diamonds = { PrefsStore.getInt(app, 0, com.ixvonix.lib.DiamondViewModel.KEY_DIAMOND_COUNT) }
        val before = diamonds()
        // Two screens are built from the same intent, and each gets a claim tap and finishes. The
        // count rises by 30 only once.
        repeat(2) {
            val screen = Robolectric.buildActivity(DiamondRewardFinishActivity::class.java, reward).setup().get()
            screen.findViewById<View>(com.coloring.book.color.by.numbers.painting.R.id.tv_claim).performClick()
            assertTrue(screen.isFinishing)
        }
        assertEquals(before + 30, diamonds())
        // The next level is 5: a new screen at 3 finishes offers nothing.
        activity.dailyQuestChecked = false
        activity.checkDailyQuest()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
