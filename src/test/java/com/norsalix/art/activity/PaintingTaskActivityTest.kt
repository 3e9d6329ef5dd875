/*
 * Robolectric tests of the painting screen. Each stores a three-region SVG under a picture id with
 * PaintingTaskRepository, opens PaintingTaskActivity on it through open(), and drives it with taps
 * from tap(). open() polls until the task has loaded, then lays out and draws the task view once.
 * tap() maps a section's label position from the SVG's 100-unit space into view coordinates and
 * sends a down-up pair. The tests cover progress and group switching, exit saving and reopening,
 * hints and rewarded ads, settings and music, the gift and card awards, auto paint, a load failure
 * and the banner ad. Prefs, CardEventInfo's map and MyAutoPaintManager are process-wide, so the
 * tests that change the last two restore them in finally.
 */
package com.norsalix.art.activity

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import com.ixvonix.lib.PaintingTaskRepository
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaintingTaskActivityTest {
    /**
     * The application context is where the repository stores content and where Prefs are read.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    // Three regions in two colours: group 1 is red (two squares), group 2 blue.
    private val svg = """<svg xmlns="http://www.w3.org/2000/svg" width="100" height="100" viewBox="0 0 100 100">
<path style="fill:#FF0000;stroke:#000000;stroke-width:1" d="M0,0 L50,0 L50,50 L0,50 Z"/>
<path style="fill:#0000FF;stroke:#000000;stroke-width:1" d="M50,0 L100,0 L100,50 L50,50 Z"/>
<path style="fill:#FF0000;stroke:#000000;stroke-width:1" d="M0,50 L100,50 L100,100 L0,100 Z"/>
</svg>
"""

    private fun open(id: String): ActivityController<PaintingTaskActivity> {
        // Content is stored before the activity is built, so its load finds it under this id.
        PaintingTaskRepository.storeContent(app, id, svg.toByteArray(), ByteArray(0))
        val controller = Robolectric.buildActivity(
            PaintingTaskActivity::class.java, PaintingTaskActivity.newIntent(app, id, "library")
        ).setup()
        val activity = controller.get()
        val deadline = System.currentTimeMillis() + 5000
        // This polls for up to 5 s, idling the main looper every 10 ms until the task appears. On
        // timeout it returns with a null task, and callers' !! then fails.
        while (activity.paintingTask == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The view becomes ready on its first draw.
        activity.taskView.layout(0, 0, 1000, 1000)
        activity.taskView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 1000, android.graphics.Bitmap.Config.ARGB_8888)))
        return controller
    }

    private fun tap(activity: PaintingTaskActivity, section: PaintingTask.Section) {
        val view = activity.taskView
        // coordSize.x / 100 maps the 100-unit viewBox to the view's source coordinates. For
        // example, a coordSize.x of 1000 gives scale 10, so a label at (25, 75) becomes (250, 750)
        // before sourceToViewCoord applies zoom and pan. The same x scale serves y because the
        // picture is square.
        val scale = view.coordSize.x / 100f
        val p = view.sourceToViewCoord(section.labelPos.x * scale, section.labelPos.y * scale)!!
        val t = SystemClock.uptimeMillis()
        // Both events share down time t, and the up comes 50 ms later, giving a short tap at a
        // single point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0))
        // Idling runs whatever the tap posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Unlike the shared waitFor, this one returns quietly at its 5 s deadline, so callers assert
     * afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun paintsRegionByRegionToTheFinishedScreen() {
        val activity = open("pic1").get()
        val task = activity.paintingTask!!
        // The three paths give three sections in two colour groups, listed in order 1 then 2.
        assertEquals(3, task.getSectionCount())
        assertEquals(listOf(1, 2), activity.groupIdAdapter.run { (0 until itemCount).map { getItem(it).groupId } })
        // The first group in the list starts out picked.
        assertEquals(1, task.getActivatedGroup())

        // A tap on the blue region while red is picked paints nothing.
        tap(activity, task.sections[1])
        // The tap on section 1 leaves the executed count at 0.
        assertEquals(0, task.getExecutedSectionCount())

        tap(activity, task.sections[0])
        // One of three sections painted shows as 33 %.
        assertEquals("33%", activity.tvProgress.text.toString())
        tap(activity, task.sections[2])
        // Red is done: it leaves the list and blue is picked.
        assertEquals(listOf(2), (0 until activity.groupIdAdapter.itemCount).map { activity.groupIdAdapter.getItem(it).groupId })
        assertEquals(2, task.getActivatedGroup())
        tap(activity, task.sections[1])
        // Painting the last blue section finishes the picture.
        assertEquals(ExecuteStatus.Done, task.getExecuteStatus())

        // Once done, the screen finishes and starts TaskFinishedWithRecommendListActivity with the
        // picture's id as extra_id.
        waitFor { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TaskFinishedWithRecommendListActivity::class.java.name, next.component!!.className)
        assertEquals("pic1", next.getStringExtra("extra_id"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun progressLeftHalfWayIsThereOnReopening() {
        val controller = open("pic2")
        val activity = controller.get()
        val task = activity.paintingTask!!
        tap(activity, task.sections[0])
        tap(activity, task.sections[2])
        // At 66 % leaving asks first; leaving saves.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // The confirm dialog is found by its fragment tag after the looper ran the back press.
        val dialog = activity.supportFragmentManager.findFragmentByTag("exit_detail_confirm") as com.ixvonix.lib.ExitConfirmDialog
        // The confirm listener is called directly, so no button lookup in the dialog's view is
        // needed.
        dialog.onConfirmListener!!.onConfirm()
        // The loading cover, hidden once the picture loaded, shows again while the exit save runs.
        assertEquals(android.view.View.VISIBLE, activity.loadingView.visibility)
        waitFor { activity.isFinishing }
        // The first activity is destroyed before the picture is opened again.
        controller.pause().stop().destroy()
        // My works lists it among the pictures in progress.
        assertTrue(com.ixvonix.lib.TaskManager.getExecuteStateList().any { it.taskId == "pic2" })
        // Its thumbnail shows what was painted: the red squares, not the blue one.
        val thumbnail = java.io.File(PaintingTask.getPreviewPath(app, "pic2")).readBytes().let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(listOf(android.graphics.Color.RED, android.graphics.Color.WHITE), listOf(thumbnail.getPixel(25, 75), thumbnail.getPixel(75, 25)))

        val reopened = open("pic2").get().paintingTask!!
        // The reopened task has sections 0 and 2 executed, and only group 2 is left to paint.
        assertEquals(setOf(0, 2), reopened.executed)
        assertEquals(listOf(2), reopened.getGroupList().map { it.groupId })
    }

    @Test
    fun aHintCostsOneAndAtZeroARewardedAdGrantsMore() {
        val activity = open("pic3").get()
        // The lambda reads Prefs afresh on each call, so it sees every change the screen makes.
        val hints = { com.ixvonix.lib.Prefs.getInt(app, com.ixvonix.lib.RewardViewModel.KEY_HINT_COUNT, 0) }
        assertEquals(0, hints())
        // At zero hints, the count label reads "AD" instead of a number.
        assertEquals("AD", activity.tvHintRewardCount.text.toString())
        activity.hintView.performClick()
        // With none left, the reward dialog waits for the hint ad; watching it grants the hints.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("hint") as com.ixvonix.lib.RewardLoadingDialog
        // The watch button is looked up as cl_watch_ad first, then cl_watch, so either layout of
        // the dialog works.
        val watch = { dialog.requireView().findViewById<android.view.View>(com.coloring.book.color.by.numbers.painting.R.id.cl_watch_ad) ?: dialog.requireView().findViewById(com.coloring.book.color.by.numbers.painting.R.id.cl_watch) }
        // This allows up to 20 rounds of 500 ms looper time, 10 s in all, for the ad to load and
        // enable the button.
        repeat(20) { if (!watch().isEnabled) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) }
        watch().performClick()
        waitFor { hints() > 0 }
        assertEquals(com.ixvonix.lib.HintRewardManager.rewardHintCount, hints())
        // The count label shows the new total once hints are granted.
        assertEquals(hints().toString(), activity.tvHintRewardCount.text.toString())

        // The zoom scale is saved before the hint so the test can see it grow.
        val scale = activity.taskView.scale
        activity.hintView.performClick()
        // Using a hint brings the stored count back to 0 and the label back to "AD".
        assertEquals(0, hints())
        assertEquals("AD", activity.tvHintRewardCount.text.toString())
        // The hint zooms in on an unpainted region.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        shadowOf(Looper.getMainLooper()).idle()
        activity.taskView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 1000, android.graphics.Bitmap.Config.ARGB_8888)))
        assertTrue(activity.taskView.scale > scale)
    }


    @Test
    fun settingsSwitchesOffKeepTheFinishedColourAndTheMusicOff() {
        // Auto-change colour is switched off in settings; music is off there by default.
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            .findViewById<android.view.View>(com.coloring.book.color.by.numbers.painting.R.id.auto_change_color_switch).performClick()
        // Putting a brief with a music track into the briefs map before opening is what gives pic5
        // music.
        PaintingTaskRepository.briefs["pic5"] = com.norsalix.art.model.PaintingTaskBrief(id = "pic5", music = "http://127.0.0.1/music/pic5.mp3")
        val activity = open("pic5").get()
        val task = activity.paintingTask!!
        tap(activity, task.sections[0])
        tap(activity, task.sections[2])
        // After red is finished, group 1 stays picked: with auto-change off, the screen does not
        // move to blue.
        assertEquals(1, task.getActivatedGroup())
        waitFor { activity.playMusicButton != null }
        // The music button appears, but no player is made while music is off.
        assertEquals(null, activity.musicPlayer)
    }

    @Test
    fun settingsAndMusicAct() {
        val music = "http://127.0.0.1/music/pic4.mp3"
        // The shadow MediaPlayer is given a 60000 ms track with no preparation delay for this
        // source, so the player can prepare and play it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource(music), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0)
        )
        PaintingTaskRepository.briefs["pic4"] = com.norsalix.art.model.PaintingTaskBrief(id = "pic4", music = music)
        // Music is switched on in misc_prefs before the picture opens.
        app.getSharedPreferences("misc_prefs", 0).edit().putBoolean("prefPlayMusic", true).commit()
        val activity = open("pic4").get()
        waitFor { activity.musicPlayer?.isPlaying == true }
        val button = activity.playMusicButton!!
        button.musicIcon.performClick()
        assertEquals(false, activity.musicPlayer!!.isPlaying)
        // Pausing from the icon also stores prefPlayPaintingMusic as false; the second click
        // starts playing again.
        assertEquals(false, app.getSharedPreferences("misc_prefs", 0).getBoolean("prefPlayPaintingMusic", true))
        button.musicIcon.performClick()
        assertEquals(true, activity.musicPlayer!!.isPlaying)

        activity.ivSettings.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("painting_settings") as com.ixvonix.lib.PaintingSettingsDialog
        // The animation effect is on by default.
        assertTrue(dialog.animEffectBox.isChecked)
        dialog.landscapeBox.isChecked = true
        dialog.animEffectBox.isChecked = false
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(false, activity.animEffectEnabled)
        // Turned off, it stays off when the next picture opens.
        assertEquals(false, open("pic4b").get().animEffectEnabled)
    }


    @Test
    fun theDoubleHintsGiftOpensAtItsThresholdAndItsAdGrantsTwice() {
        // With no card event running, whose award would take this threshold's place.
        com.norsalix.art.model.CardEventInfo.getCardInfoMap().clear()
        val activity = open("pic5").get()
        val task = activity.paintingTask!!
        // The gift shows while progress is under its threshold.
        waitFor { activity.ivGift.visibility == android.view.View.VISIBLE }
        tap(activity, task.sections[0])
        // At 33 % the gift is still below the 60 % threshold.
        assertEquals(android.view.View.VISIBLE, activity.ivGift.visibility)
        // 66 % passes the 60 % threshold: the gift opens, then the offer shows.
        tap(activity, task.sections[2])
        assertEquals(android.view.View.GONE, activity.ivGift.visibility)
        // 40 steps of 100 ms advance the clock 4 s, idling after each so the gift's opening and
        // the delayed offer can run.
        repeat(40) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(100))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(android.view.View.VISIBLE, activity.clDoubleHints.visibility)
        // The click plays the double-hints ad. The expected count is twice rewardHintCount,
        // counted up from 0.
        activity.clDoubleHints.performClick()
        waitFor { com.ixvonix.lib.Prefs.getInt(app, com.ixvonix.lib.RewardViewModel.KEY_HINT_COUNT, 0) > 0 }
        assertEquals(2 * com.ixvonix.lib.HintRewardManager.rewardHintCount,
            com.ixvonix.lib.Prefs.getInt(app, com.ixvonix.lib.RewardViewModel.KEY_HINT_COUNT, 0))
    }

    @Test
    fun theStoreIconOpensTheHintStoreAndItsBoughtHintsComeBack() {
        val activity = open("pic6").get()
        activity.iabView.performClick()
        // The store is started for a result with request code 101.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(101, request.requestCode)
        @Suppress("UNCHECKED_CAST")
        val store = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<BaseHintStoreActivity>, request.intent).setup().get()
        // The 50-hint product reads as owned only for the click, and is unset in finally so later
        // tests find it unowned.
        com.norsalix.billing.BillingService.setOwned("5.99usd_50hints", true)
        try {
            store.findViewById<android.view.View>(com.coloring.book.color.by.numbers.painting.R.id.hint_plan50).performClick()
        } finally {
            com.norsalix.billing.BillingService.setOwned("5.99usd_50hints", false)
        }
        // The store's result code and intent are fed back to the painting screen as its activity
        // result.
        shadowOf(activity).receiveResult(request.intent, shadowOf(store).resultCode, shadowOf(store).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // Buying the 50-hint plan leaves 50 hints, counted up from 0.
        assertEquals(50, com.ixvonix.lib.Prefs.getInt(app, com.ixvonix.lib.RewardViewModel.KEY_HINT_COUNT, 0))
    }

    @Test
    fun aHintAdLoadsAgainWhenItClosesAndTheNextStartsUnrewarded() {
        com.ixvonix.lib.PrefsStore.putBoolean(app, "prefRewardLoadingDialogWhenPaintingShown", true)
        val activity = open("pic6").get()
        activity.hintView.performClick()
        waitFor { com.ixvonix.lib.Prefs.getInt(app, com.ixvonix.lib.RewardViewModel.KEY_HINT_COUNT, 0) > 0 }
        // After the ad pays out, the reward is marked granted and a hint ad is loaded again.
        assertTrue(activity.rewardGranted)
        assertTrue(activity.isHintAdLoaded())
        // A new hint ad that has not loaded yet carries no reward from the last one.
        com.ixvonix.lib.AdRepository.instance.rewardedAds.clear()
        activity.showAdForReward(1)
        assertEquals(false, activity.rewardGranted)
    }

    @Test
    fun theFillEffectPlaysOnlyWhenItIsOn() {
        val activity = open("pic7").get()
        val task = activity.paintingTask!!
        val colorDone = activity.colorDoneAnimationView!!
        // The shared waitFor is used here, failing after 10 s if the colour-done animation never
        // loads its composition.
        com.norsalix.art.waitFor("the colour-done animation") { colorDone.composition != null }
        activity.animEffectEnabled = false
        tap(activity, task.sections[2])
        // With the effect off, painting section 2 sets no reveal image.
        assertEquals(null, activity.sectionRevealImage.drawable)
        activity.animEffectEnabled = true
        // With the effect on, section 0 is the last red section, since 2 was painted just above.
        tap(activity, task.sections[0])
        // The reveal shows the filled region in its colour; the tap ended the red group.
        val reveal = (activity.sectionRevealImage.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // All pixels of the reveal bitmap are copied row by row to search for the red fill.
        val pixels = IntArray(reveal.width * reveal.height).also { reveal.getPixels(it, 0, reveal.width, 0, 0, reveal.width, reveal.height) }
        assertTrue(pixels.contains(android.graphics.Color.RED))
        // The colour-done animation is either still playing or has already ended at progress 1.
        assertTrue(colorDone.isAnimating || colorDone.progress == 1f)
        // The touch mark's first showing is centred on the tap.
        val label = activity.taskView.run { sourceToViewCoord(task.sections[0].labelPos.x * coordSize.x / 100f, task.sections[0].labelPos.y * coordSize.x / 100f)!! }
        val mark = activity.ivTouchAnimation
        // The touch mark's centre must match the view's offset plus the tap point, within 1 px on
        // each axis.
        assertEquals(activity.taskView.x + label.x, mark.x + mark.width / 2f, 1f)
        assertEquals(activity.taskView.y + label.y, mark.y + mark.height / 2f, 1f)
    }

    @Test
    fun aTapOnTheCardAwardClaimsItsPropsForTheEvent() {
        // The event's times are in seconds, so the current time is divided by 1000.
        val now = System.currentTimeMillis() / 1000
        // The event started a minute ago, runs for another hour, and lists pic8, so it applies to
        // this picture.
        val event = com.norsalix.art.model.CardEventInfo().apply { id = "cards"; startAt = now - 60; endAt = now + 3600; lotteryPropsNum = 250
            resList = listOf(com.norsalix.art.model.PaintingTaskBrief(id = "pic8")) }
        com.norsalix.art.model.CardEventInfo.getCardInfoMap()["cards"] = event
        try {
            val activity = open("pic8").get()
            val task = activity.paintingTask!!
            waitFor { activity.ivCardGift.visibility == android.view.View.VISIBLE }
            tap(activity, task.sections[0])
            tap(activity, task.sections[2])
            // 50 steps of 100 ms advance the clock 5 s, so the award can show after the picture
            // reaches 66 %.
            repeat(50) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(100))
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(android.view.View.VISIBLE, activity.cardAwardView.visibility)
            activity.cardAwardView.performClick()
            // Claiming the award leaves 150 items in the event's saved info, and the award view
            // hides.
            assertEquals(150, event.cardEventSaveInfo.itemCount)
            assertEquals(android.view.View.GONE, activity.cardAwardView.visibility)
        } finally {
            // The map is cleared in finally so the event cannot reach other tests even if an
            // assertion fails.
            com.norsalix.art.model.CardEventInfo.getCardInfoMap().clear()
        }
    }

    @Test
    fun autoPaintPaintsAnOpenedPictureToItsFinish() {
        MyAutoPaintManager.getInstance().testSwitch = true
        // testSwitch set true and then start() turn auto paint on for this picture. The finally
        // block turns it off the same way.
        MyAutoPaintManager.getInstance().start()
        try {
            val activity = open("pic9").get()
            // The shared waitFor fails after 10 s instead of returning quietly.
            com.norsalix.art.waitFor("the finished screen") { activity.isFinishing }
            assertEquals(ExecuteStatus.Done, activity.paintingTask!!.getExecuteStatus())
            assertEquals(TaskFinishedWithRecommendListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            MyAutoPaintManager.getInstance().testSwitch = false
            MyAutoPaintManager.getInstance().start()
        }
    }

    @Test
    fun aPictureThatCannotLoadClosesTheScreen() {
        // This picture id is never stored, so its load fails and the screen must close itself.
        val activity = Robolectric.buildActivity(
            PaintingTaskActivity::class.java, PaintingTaskActivity.newIntent(app, "missing", "library")
        ).setup().get()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerLoadsAndShowsAndFollowsTheAdSwitch() {
        val activity = open("pic1").get()
        val banner = activity.adView
        assertTrue(banner is com.norsalix.art.ad.PaintingTaskBannerAdView)
        // The exit and finish interstitials are loaded with the screen's other placements.
        assertTrue(com.ixvonix.lib.AdManager.isAdLoaded(activity, "back", PaintingTaskActivity.exitAdLocationList))
        assertTrue(com.ixvonix.lib.AdManager.isAdLoaded(activity, "finish", PaintingTaskActivity.finishAdLocationList))
        val slot = banner.findViewById<android.widget.FrameLayout>(com.coloring.book.color.by.numbers.painting.R.id.ad_placeholder)
        // The first unit of the banner's list is a native ad: it loads at once and shows in the slot.
        val shown = slot.getChildAt(0) as com.google.android.gms.ads.nativead.NativeAdView
        // The headline "Ad" comes from the native ad shown in the slot.
        assertEquals("Ad", shown.nativeAd!!.headline)
        assertEquals(android.view.View.VISIBLE, banner.visibility)

        // Ads turned off hide the banner and drop its ad; turned on again, it shows a fresh one.
        com.ixvonix.lib.AdEnabledNotifier.instance.setEnabled(false)
        assertEquals(android.view.View.GONE, banner.visibility)
        com.ixvonix.lib.AdEnabledNotifier.instance.setEnabled(true)
        assertEquals(android.view.View.VISIBLE, banner.visibility)
        // Once ads are re-enabled, the slot holds a native ad view, but a different instance from
        // before.
        assertTrue(slot.getChildAt(0) is com.google.android.gms.ads.nativead.NativeAdView && slot.getChildAt(0) !== shown)
    }
}
