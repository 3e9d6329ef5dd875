/*
 * Builds the settings screen. onCreate binds the views of the grouped settings layout, reads each
 * stored setting from the "misc_prefs" shared preferences (and from PrefsStore for integer
 * choices) to set switches and thumbnails, and hides rows whose feature is off in AppConfig,
 * PaintingApplication flags or remote config. Clicks and toggles go to library listener objects,
 * each built with this activity and an integer argument. A preferences listener is registered in
 * onCreate and removed in onDestroy; it keeps the effect thumbnail and the music switch in step
 * with later writes. Cache clearing runs on an IO coroutine, deletes task output files and the
 * cache directory's contents, then reports the freed kilobytes on the main thread.
 */
package com.norsalix.art.activity

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.coloring.book.color.by.numbers.painting.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvonix.lib.AccountManager
import com.ixvonix.lib.AnalyticsHolder
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.AutoChangeColorSwitchListener
import com.ixvonix.lib.BackTermsSkinClickListener
import com.ixvonix.lib.BillingViewModel
import com.ixvonix.lib.ClearCacheHighlightClickListener
import com.ixvonix.lib.ContactUsClickListener
import com.ixvonix.lib.CouponsAndHistoryBackClickListener
import com.ixvonix.lib.DoubleHintsSwitchListener
import com.ixvonix.lib.FinishedVibrationSwitchListener
import com.ixvonix.lib.LogOutVersionClickListener
import com.ixvonix.lib.MusicSwitchListener
import com.ixvonix.lib.PathUtils
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.RateUsEffectClickListener
import com.ixvonix.lib.RemoveAdsClickListener
import com.ixvonix.lib.ResultNotifier
import com.ixvonix.lib.SettingsPrivacyPolicyClickListener
import com.ixvonix.lib.ShowCompletedSwitchListener
import com.ixvonix.lib.StarsAnimationSwitchListener
import com.ixvonix.lib.TaskManager
import com.ixvonix.lib.ToastUtil
import com.ixvonix.lib.ToolbarBackClickListener
import com.norsalix.art.PaintingApplication
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.VipCouponList
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.random.Random

/**
 * The nullable view fields are used through safe calls, so a row whose id is missing from the
 * layout is skipped. The lateinit text views are used without null checks, so their ids must be
 * present in the layout.
 */
class SettingsActivity : BaseActivity() {

    lateinit var billingViewModel: BillingViewModel
    var backImage: AppCompatImageView? = null
    var toolbar: Toolbar? = null
    var skinText: AppCompatTextView? = null
    var skinThumb: AppCompatImageView? = null
    var highlightAreasText: AppCompatTextView? = null
    var highlightAreasThumb: AppCompatImageView? = null
    var vibrationSwitch: SwitchCompat? = null
    var autoChangeColorText: AppCompatTextView? = null
    var autoChangeColorSwitch: SwitchCompat? = null
    var doubleHintsText: AppCompatTextView? = null
    var doubleHintsSwitch: SwitchCompat? = null
    var starsText: AppCompatTextView? = null
    var starsSwitch: SwitchCompat? = null
    var orientationText: AppCompatTextView? = null
    var orientationSwitch: SwitchCompat? = null
    var showCompleteSwitch: SwitchCompat? = null
    var effectText: AppCompatTextView? = null
    var effectThumb: LottieAnimationView? = null
    var removeAdsText: AppCompatTextView? = null
    var vipThumb: AppCompatImageView? = null
    var removeAdsGo: AppCompatImageView? = null
    var remainCouponsText: AppCompatTextView? = null
    var remainCouponsGo: AppCompatImageView? = null
    var sectionDivider: View? = null
    var musicSwitch: SwitchCompat? = null
    lateinit var tvClearCache: AppCompatTextView
    lateinit var tvRateUs: AppCompatTextView
    lateinit var tvContactUs: AppCompatTextView
    lateinit var tvPrivatePolicy: AppCompatTextView
    lateinit var tvTermsOfService: AppCompatTextView
    lateinit var tvLogOut: AppCompatTextView
    lateinit var tvVersion: AppCompatTextView
    /**
     * Set by the first setupEffect call so the analytics event is logged once per activity
     * instance, even though prefsListener calls setupEffect again on every change to the effect
     * key.
     */
    var animEffectLogged = false
    var unusedCounter = 0

    /**
     * Fires for writes to misc_prefs while registered. An effect-key change reloads the thumbnail
     * animation, and a music-key change copies the stored value (default false) into the switch. A
     * null key, which is sent when the file is cleared, matches neither branch.
     */
    val prefsListener =
        SharedPreferences.OnSharedPreferenceChangeListener { prefs: SharedPreferences, key: String? ->
        if ("prefAnimEffectThumbnail" == key) {
            setupEffect()
        } else if ("prefPlayMusic" == key) {
            // If the stored value differs from the switch, setting isChecked invokes the
            // MusicSwitchListener attached in onCreate. An equal value fires nothing.
            musicSwitch!!.isChecked = prefs.getBoolean(key, false)
        }
    }

    /**
     * Starts the login flow tagged "type_settings" only when the result reports a first open. A
     * false result does nothing.
     */
    val settingsEventListener = object : ResultNotifier.Listener {
        override fun onResult(isFirstOpen: Boolean) {
            if (isFirstOpen) {
                PreferenceHelper.startLogin(
                    this@SettingsActivity,
                    "type_settings"
                )
            }
        }
    }

    /**
     * Every path that ends in finish, including the back image, the toolbar and system back, hands
     * RESULT_OK to the caller.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    /**
     * Gathers deletable entries from the task root on a background coroutine, deletes them, and
     * shows the total freed size as a toast. It is called when clear-cache permission is granted.
     */
    fun clearCache() {
        try {
            // Captured and updated by the IO coroutine, then read by the main-thread toast once
            // every deletion is done. The unit is kilobytes.
            var clearSize = 0
            val cacheFile = File(PathUtils.getTaskRootPath(this))
            // The scope has its own Job and is tied to no lifecycle, so clearing continues after
            // the activity is destroyed.
            CoroutineScope(Job()).launch(Dispatchers.IO) {
                // A task folder qualifies for removal of its rendered files only when its
                // directory name equals the id of a task in the Done state.
                val doneTaskIdList =
                    TaskManager.getStatesByStatus(ExecuteStatus.Done).map { it.taskId }
                val clearDirList: MutableList<File> =
                    ArrayList()
                val listFiles =
                    cacheFile.listFiles()
                // listFiles returns null when the task root is missing or is not a directory. Only
                // the cache directory is then cleared.
                if (listFiles != null) {
                    for (folder in listFiles) {
                        if (folder.isDirectory) {
                            val canClearFolder =
                                doneTaskIdList.contains(folder.name)
                            val folderFiles = folder.listFiles()
                            if (folderFiles != null) {
                                for (file in folderFiles) {
                                    // For finished tasks only these six preview and executed files
                                    // are removed, and any other file in the folder is kept.
                                    if (canClearFolder && (("preview" == file.name)
                                                || ("previewWithThumbnail" == file.name)
                                                || ("previewTmp" == file.name)
                                                || ("executed" == file.name)
                                                || ("executed565" == file.name)
                                                || ("executedTmp" == file.name))
                                    ) {
                                        clearDirList.add(file)
                                    }
                                    // content.zip is removed from every task folder whatever its
                                    // state. For example, an unfinished task holding content.zip
                                    // and executed loses only content.zip.
                                    if ("content.zip" == file.name) {
                                        clearDirList.add(file)
                                    }
                                }
                            }
                        }
                    }
                }

                // also clear the app cache directory
                clearDirList.add(cacheDir)
                // clear file
                for (file in clearDirList) {
                    // An entry that no longer exists is skipped without being measured.
                    if (file.exists()) {
                        try {
                            // Each list entry is converted to kilobytes on its own, with
                            // truncation. Three 1,500-byte files count as 1 + 1 + 1 = 3, not the 4
                            // that 4,500 bytes would give. A directory entry sums its children
                            // first and is divided once.
                            clearSize += (deleteAndMeasure(file) / 1024).toInt()
                        } catch (e: IOException) {
                            // An entry that cannot be read is skipped and the rest are still cleared.
                        }
                    }
                }

                // Show result when complete
                CoroutineScope(Job()).launch(Dispatchers.Main) {
                    // Formats the kilobyte total into the message. This runs on the main
                    // dispatcher so resources and the toast are touched from the UI thread.
                    val msg = resources.getString(
                        R.string.settings_clear_cache_message,
                        clearSize
                    )
                    ToastUtil.makeText(this@SettingsActivity, msg, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } catch (e: IOException) {
            val manager = FirebaseRemoteConfigManager.getInstance()
            val ratio = manager.getLong(
                manager.defaultValues["non_fatal_report_ratio"] as Long,
                "non_fatal_report_ratio"
            )
            // The ratio acts as a percentage chance of reporting. With 30, nextInt yields 0..99
            // and values 0..29 report, so about 30% of cases are reported. Zero or negative
            // becomes 100, and values of 100 or more always report.
            if ((if (ratio <= 0L) 100L else ratio).toInt() > Random.nextInt(0, 100)) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    // Deletes the file or directory contents and returns the freed size in bytes
    fun deleteAndMeasure(path: File): Long {
        // The total in bytes, summed over every file removed beneath path.
        var size = 0L
        if (path.isFile) {
            // The size is read before deletion through available(), which for a regular file gives
            // its unread length. use closes the stream before delete runs.
            size += FileInputStream(path).use { it.available() }.toLong()
            path.delete()
        } else {
            // Directories are emptied recursively but never removed themselves, so the cache
            // directory and any subfolders stay in place as empty folders. An unreadable or empty
            // directory adds 0.
            val fileList = path.listFiles() ?: return 0
            for (i in fileList.indices) {
                size += deleteAndMeasure(fileList[i])
            }
        }
        return size
    }

    /**
     * Chooses the on or off Lottie file from string resources using the stored effect flag, which
     * defaults to AppConfig.paintAnimEffect, and plays it in the thumbnail. It runs from onCreate
     * and again from prefsListener whenever the flag changes.
     */
    fun setupEffect() {
        // The click listener is attached again on every call, replacing the previous one.
        effectText?.setOnClickListener(RateUsEffectClickListener(this, 1))
        val animResPathFolderName = resources.getString(R.string.settings_asset_folder_name)
        val defaultOpenAnimEffect = AppConfig.paintAnimEffect
        val miscPref = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
        // The thumbnail shows the stored effect state, not the app default, once the key has been
        // written.
        val isShowAnimEffect = miscPref.getBoolean("prefAnimEffectThumbnail", defaultOpenAnimEffect)
        val animResFileName: String
        animResFileName = if (!isShowAnimEffect) {
            resources.getString(R.string.settings_effect_off_file)
        } else {
            resources.getString(R.string.settings_effect_on_file)
        }
        effectThumb?.let {
            it.setAnimation(animResFileName)
            it.imageAssetsFolder = animResPathFolderName
            it.playAnimation()
        }
        if (!animEffectLogged) {
            animEffectLogged = true
            AnalyticsHolder.logEvent("SettingsPaintAnimEffect_onCreate")
        }
    }

    /**
     * The row appears only when AppConfig.switchAutoChangeColor is set. The stored value defaults
     * to true when the key is missing.
     */
    fun setupAutoChangeColor() {
        if (AppConfig.switchAutoChangeColor) {
            autoChangeColorText?.visibility = View.VISIBLE
            autoChangeColorSwitch?.visibility = View.VISIBLE
            // The checked state is set before the listener is attached, so loading the stored
            // value does not trigger AutoChangeColorSwitchListener.
            autoChangeColorSwitch?.isChecked = applicationContext
                .getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                .getBoolean("prefAutoChangeColor", true)
            autoChangeColorSwitch?.setOnCheckedChangeListener(AutoChangeColorSwitchListener(this))
        } else {
            autoChangeColorText?.visibility = View.GONE
            autoChangeColorSwitch?.visibility = View.GONE
        }
    }

    /**
     * Follows the same show, load, then attach order as auto change color, gated on
     * AppConfig.doubleHints and defaulting to true.
     */
    fun setupDoubleHints() {
        if (AppConfig.doubleHints) {
            doubleHintsSwitch?.visibility = View.VISIBLE
            doubleHintsText?.visibility = View.VISIBLE
            val miscPref = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            val doubleHints: Boolean =
                miscPref.getBoolean("prefShowDoubleHints", true)
            doubleHintsSwitch?.isChecked = doubleHints
            doubleHintsSwitch?.setOnCheckedChangeListener(DoubleHintsSwitchListener(this, 1))
        } else {
            doubleHintsSwitch?.visibility = View.GONE
            doubleHintsText?.visibility = View.GONE
        }
    }

    /**
     * Maps the stored pattern to a thumbnail. The values 3, 4 and 1 each have an image.
     */
    fun setupHighlightArea() {
        highlightAreasText?.setOnClickListener(ClearCacheHighlightClickListener(this, 1))
        val highlightAreaPattern = PrefsStore.getInt(applicationContext, 3, "prefHighlightAreaPattern")
        when (highlightAreaPattern) {
            3 -> {
                highlightAreasThumb?.setImageResource(R.drawable.icon_settings_highlight_area_grid_blue)
            }

            4 -> {
                highlightAreasThumb?.setImageResource(R.drawable.icon_settings_highlight_area_grid_pink)
            }

            1 -> {
                highlightAreasThumb?.setImageResource(R.drawable.icon_settings_highlight_area_gray)
            }

            else -> {
                // Any other stored value, for example 2 or 0, is written back as 3. The thumbnail
                // keeps its layout image on this pass and shows the blue grid the next time the
                // screen is built.
                PrefsStore.putInt(applicationContext, 3, "prefHighlightAreaPattern")
            }
        }
    }

    /**
     * This row is never hidden. The value defaults to false, and the listener is attached after
     * the checked state is loaded.
     */
    fun setupShowComplete() {
        if (showCompleteSwitch != null) {
            val miscPref = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            val showComplete: Boolean =
                miscPref.getBoolean("prefShowCompleteInLibrary", false)
            showCompleteSwitch?.isChecked = showComplete
        }
        showCompleteSwitch?.setOnCheckedChangeListener(ShowCompletedSwitchListener(this, 1))
    }

    /**
     * The stars row is tied to AppConfig.enableTreasureChest. The stored value defaults to true.
     */
    fun setupStars() {
        if (AppConfig.enableTreasureChest) {
            starsText?.visibility = View.VISIBLE
            starsSwitch?.visibility = View.VISIBLE
            val miscPref = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
            val showStars: Boolean =
                miscPref.getBoolean("prefShowStarsAnimation", true)
            starsSwitch?.isChecked = showStars
            starsSwitch?.setOnCheckedChangeListener(StarsAnimationSwitchListener(this, 1))
        } else {
            starsText?.visibility = View.GONE
            starsSwitch?.visibility = View.GONE
        }
    }

    /**
     * The vibration switch is always shown and defaults to off.
     */
    fun setupVibration() {
        val miscPref = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
        val vibration: Boolean =
            miscPref.getBoolean("prefFinishedVibration", false)
        vibrationSwitch?.isChecked = vibration
        vibrationSwitch?.setOnCheckedChangeListener(FinishedVibrationSwitchListener(this, 1))
    }

    /**
     * Views must be bound before any setup method runs, because each setup method reads the view
     * fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        billingViewModel = ViewModelProvider(this).get(
            BillingViewModel::class.java
        )
        setContentView(R.layout.activity_settings_grouped)

        backImage = findViewById(R.id.iv_back)
        toolbar = findViewById(R.id.toolbar)
        skinText = findViewById(R.id.tv_skin)
        skinThumb = findViewById(R.id.iv_skin_thumb)
        highlightAreasText = findViewById(R.id.tv_highlight_areas)
        highlightAreasThumb = findViewById(R.id.iv_highlight_areas_thumb)
        vibrationSwitch = findViewById(R.id.vibration_switch)
        autoChangeColorText = findViewById(R.id.tv_auto_change_color)
        autoChangeColorSwitch = findViewById(R.id.auto_change_color_switch)
        doubleHintsText = findViewById(R.id.tv_double_hints)
        doubleHintsSwitch = findViewById(R.id.switch_double_hints)
        starsText = findViewById(R.id.tv_stars)
        starsSwitch = findViewById(R.id.switch_stars)
        orientationText = findViewById(R.id.tv_orientation)
        orientationSwitch = findViewById(R.id.switch_orientation)
        showCompleteSwitch = findViewById(R.id.switch_show_complete)
        effectText = findViewById(R.id.tv_effect)
        effectThumb = findViewById(R.id.tv_effect_thumb)
        removeAdsText = findViewById(R.id.tv_remove_ads)
        vipThumb = findViewById(R.id.iv_vip_thumb)
        removeAdsGo = findViewById(R.id.iv_remove_ads_go)
        remainCouponsText = findViewById(R.id.tv_remain_coupons)
        remainCouponsGo = findViewById(R.id.iv_remain_coupons_go)
        sectionDivider = findViewById(R.id.section_divider)
        musicSwitch = findViewById(R.id.music_switch)
        tvClearCache = findViewById(R.id.tv_clear_cache)
        tvRateUs = findViewById(R.id.tv_rate_us)
        tvContactUs = findViewById(R.id.tv_contact_us)
        tvPrivatePolicy = findViewById(R.id.tv_private_policy)
        tvTermsOfService = findViewById(R.id.tv_terms_of_service)
        tvLogOut = findViewById(R.id.tv_log_out)
        tvVersion = findViewById(R.id.tv_version)

        backImage?.setOnClickListener(BackTermsSkinClickListener(this, 0))
        // The toolbar becomes the support action bar before the apply block below, so that block
        // configures this toolbar.
        toolbar?.let { toolbar ->
            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener(ToolbarBackClickListener(this, 11))
        }

        this.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_settings_back)
            setDisplayShowTitleEnabled(false)
        }

        // skin
        if (AppConfig.enableSkin) {
            skinText?.visibility = View.VISIBLE
            skinText?.setOnClickListener(BackTermsSkinClickListener(this, 2))
            skinThumb?.visibility = View.VISIBLE

            // Skin 0 shows the default image and 1 shows the halloween image. Any other value is
            // written back as 0 through PrefsStore.putInt, leaving the thumbnail unchanged for
            // now.
            val skin = PrefsStore.getInt(applicationContext, 0, "prefSkin")
            when (skin) {
                0 -> {
                    skinThumb?.setImageResource(R.drawable.img_settings_skin_default)
                }
                1 -> {
                    skinThumb?.setImageResource(R.drawable.img_settings_skin_halloween)
                }
                else -> {
                    PrefsStore.putInt(applicationContext, 0, "prefSkin")
                }
            }
        }

        // highlight area
        setupHighlightArea()

        // vibration
        setupVibration()

        setupAutoChangeColor()

        setupDoubleHints()

        setupStars()
        // orientation is not shown on this page
        orientationSwitch?.visibility = View.GONE
        orientationText?.visibility = View.GONE

        // show/hide complete
        setupShowComplete()

        val miscPref = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
        // The music switch defaults to off. prefsListener keeps it current after this point.
        val playMusic: Boolean = miscPref.getBoolean("prefPlayMusic", false)

        musicSwitch?.isChecked = playMusic

        // The listener is attached after the initial state, so restoring the value does not fire
        // MusicSwitchListener.
        musicSwitch?.setOnCheckedChangeListener(MusicSwitchListener(this))

        // When effects are disabled, the row is hidden and setupEffect is skipped here.
        // prefsListener can still call it on a key change.
        if (!PaintingApplication.disableAnimEffect) {
            setupEffect()
        } else {
            effectText?.visibility = View.GONE
            effectThumb?.visibility = View.GONE
        }
        // VIP users see the badge with no arrow, and only non-VIP users get the remove-ads click
        // listener. The two checks below run afterwards and can hide all three views.
        if (billingViewModel.isVip()) {
            vipThumb?.visibility = View.VISIBLE
            removeAdsGo?.visibility = View.GONE
        } else {
            removeAdsText?.setOnClickListener(RemoveAdsClickListener(this, 10))
            vipThumb?.visibility = View.GONE
            removeAdsGo?.visibility = View.VISIBLE
        }
        // Either this check or the next one overrides the VIP branch. For example, a VIP user with
        // disableIAB set ends up with all three views hidden.
        if (AppConfig.disableIAB) {
            removeAdsText?.visibility = View.GONE
            vipThumb?.visibility = View.GONE
            removeAdsGo?.visibility = View.GONE
        }
        if (PaintingApplication.hideRemoveAds || !FirebaseRemoteConfigManager.getInstance()
                .isRemoveAdsEnabled()
        ) {
            removeAdsText?.visibility = View.GONE
            vipThumb?.visibility = View.GONE
            removeAdsGo?.visibility = View.GONE
        }
        // The coupon row and its arrow are shown only while the coupon list has entries. The click
        // listener is attached either way.
        remainCouponsText?.visibility =
            if (VipCouponList.vipCouponList.couponList.isNotEmpty()) View.VISIBLE else View.GONE
        remainCouponsGo?.visibility =
            if (VipCouponList.vipCouponList.couponList.isNotEmpty()) View.VISIBLE else View.GONE
        remainCouponsText?.setOnClickListener(CouponsAndHistoryBackClickListener(this, 14))
        tvClearCache.setOnClickListener(ClearCacheHighlightClickListener(this, 0))
        tvRateUs.setOnClickListener(RateUsEffectClickListener(this, 0))
        tvContactUs.setOnClickListener(ContactUsClickListener(this, 9))
        tvPrivatePolicy.setOnClickListener(SettingsPrivacyPolicyClickListener(this, 15))
        tvTermsOfService.setOnClickListener(BackTermsSkinClickListener(this, 1))
        tvVersion.setOnClickListener(LogOutVersionClickListener(this, 1))
        tvLogOut.setOnClickListener(LogOutVersionClickListener(this, 0))
        // getPackageInfo throws when the package cannot be found. Every exception here hides the
        // version row instead of showing a blank label.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            tvVersion.text = getString(R.string.version_n, pInfo.versionName)
        } catch (exception: Exception) {
            tvVersion.visibility = View.GONE
        }

        val preferences = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
        // Android keeps preference listeners only weakly, and holding it in a field keeps it
        // alive. It must be removed in onDestroy with the same instance.
        preferences.registerOnSharedPreferenceChangeListener(prefsListener)

        AnalyticsHolder.logEvent("Settings_onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same instance registered in onCreate.
        val preferences = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
        preferences.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    /**
     * Acts only on the clear-cache request code. Clearing runs only if the first permission was
     * granted, and an empty result array, as from a cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_TYPE_CLEAR_CACHE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                clearCache()
            }
        }
    }

    /**
     * Checked on every resume so that a login or logout on another screen updates the row. Log out
     * shows only when login is enabled and an account is signed in.
     */
    override fun onResume() {
        super.onResume()
        val isLoggedIn = if (!PreferenceHelper.isLoginEnabled()) {
            View.GONE
        } else if (AccountManager.isLoggedIn(this)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvLogOut.visibility = isLoggedIn
    }

    /**
     * Every touch is passed to DetectTouchUtils with the "bolts" label before normal dispatch. The
     * super result is returned unchanged.
     */
    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        DetectTouchUtils.activityOnTouch("bolts", me)
        return super.dispatchTouchEvent(me)
    }

    companion object {
        /**
         * onRequestPermissionsResult starts cache clearing only for results carrying this code.
         */
        private const val REQUEST_TYPE_CLEAR_CACHE = 1001
        const val DEFAULT_CODE = 0
    }
}
