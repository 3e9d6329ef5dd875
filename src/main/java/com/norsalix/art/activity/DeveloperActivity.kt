/*
 * Builds a hidden developer panel that fires test events, fake push messages and reward grants,
 * and toggles debug flags, all set up in one long onCreate. onCreate compares a remote admin
 * version code with the installed one and closes the screen when the remote one is higher;
 * otherwise it inflates the layout, binds each view field and attaches listeners to the rows.
 * Flags live in three places: companion fields shared across the process, PrefsStore booleans
 * written only on user presses, and a list key in misc_prefs. Test push payloads are JSON strings
 * handed to PushMsgManager, and every touch passes through DetectTouchUtils before normal
 * dispatch.
 */
package com.norsalix.art.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProviders
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.AdInspectorViewModel
import com.ixvonix.lib.AdInspectorViewModelFactory
import com.ixvonix.lib.CommonUtils
import com.ixvonix.lib.DeviceUtils
import com.ixvonix.lib.DimensionUtils
import com.ixvonix.lib.PrefsStore
import com.norsalix.art.PaintingApplication
import com.norsalix.art.model.PushMsgItem
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.elrotix.app.pushmsg.PushMsgManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Random
import java.util.UUID

/**
 * Each row in the layout has a lateinit view field bound once in onCreate. On the finish() path
 * none of them is bound, so any code that touches a view must stay inside the else branch.
 */
class DeveloperActivity : BaseActivity() {

    var pushMsgItem = PushMsgItem()

    /**
     * Full-screen overlay laid over the panel. It is made visible on each creation and stays until
     * tvEnterPassword hides it.
     */
    lateinit var clPassword: ConstraintLayout
    lateinit var etPassword: AppCompatEditText

    lateinit var switchTestEvent: SwitchCompat
    lateinit var switchFastFinish: SwitchCompat

    lateinit var tvEnterPassword: AppCompatTextView
    lateinit var tvTestTheme: AppCompatTextView
    lateinit var etThemeId: AppCompatEditText

    lateinit var tvTestCardEvent: AppCompatTextView
    lateinit var tvTestCardEventAdd: AppCompatTextView
    lateinit var tvTestCardEventAd: AppCompatTextView
    lateinit var tvTestCardEventGuide: AppCompatTextView
    lateinit var tvTestCardEventDone: AppCompatTextView
    lateinit var etCardEventKey: AppCompatEditText

    lateinit var tvTestPuzzleEvent: AppCompatTextView
    lateinit var etPuzzleEventKey: AppCompatEditText
    lateinit var tvTestPuzzleGuideEventAd: AppCompatTextView
    lateinit var tvTestPuzzleUnlockEventAd: AppCompatTextView
    lateinit var tvTestPuzzleRewardEventAd: AppCompatTextView
    lateinit var tvTestPuzzleEventDone: AppCompatTextView

    lateinit var tvTestBadgeEvent: AppCompatTextView
    lateinit var etBadgeEventKey: AppCompatEditText
    lateinit var tvTestBadgeGuideEventAd: AppCompatTextView
    lateinit var tvTestBadgePosterEventAd: AppCompatTextView
    lateinit var tvTestBadgeShareEventAd: AppCompatTextView

    lateinit var tvTestScratchcardEvent: AppCompatTextView

    lateinit var spinnerTestChannel: Spinner

    lateinit var etListKey: AppCompatEditText

    lateinit var tvShowAdId: AppCompatTextView

    lateinit var tvShowAdmobAdInspector: AppCompatTextView

    lateinit var tvShowFirebase: AppCompatTextView

    lateinit var tvShowPushTaskList: AppCompatTextView

    lateinit var tvTestPushOnline: AppCompatTextView
    lateinit var tvTestPushStyle1: AppCompatTextView
    lateinit var tvTestPushStyle2: AppCompatTextView
    lateinit var tvTestPushStyle3: AppCompatTextView
    lateinit var tvTestPushStyle4: AppCompatTextView
    lateinit var tvTestPushStyle5: AppCompatTextView
    lateinit var tvTestPushStyle7: AppCompatTextView
    lateinit var tvTestLocalPush: AppCompatTextView

    lateinit var tvTestGetHint: AppCompatTextView
    lateinit var tvTestGetAdTicket: AppCompatTextView
    lateinit var tvTestGetCardEventCoupon: AppCompatTextView
    lateinit var tvTestGetCoin: AppCompatTextView

    lateinit var switchLowDevice: SwitchCompat
    /**
     * Backed by the prefCheckServerData preference. Its default is true, unlike the other
     * PrefsStore-backed switches, which default to false.
     */
    lateinit var switchCheckServerData: SwitchCompat

    lateinit var switchTestList: SwitchCompat

    lateinit var switchPaintGroup: SwitchCompat

    lateinit var tvCopyFcmId: AppCompatTextView

    lateinit var switchReportEvent: SwitchCompat
    lateinit var ivOpenReportEventList: AppCompatImageView

    lateinit var tvShowVuid: AppCompatTextView

    lateinit var tvEnableAutoAccomplish: AppCompatTextView

    lateinit var tvShowUnlockRewardLoadingDialog: AppCompatTextView
    lateinit var tvShowHintRewardLoadingDialog: AppCompatTextView
    lateinit var tvShowNetworkErrorDialog: AppCompatTextView
    lateinit var tvShowLogOutDialog: AppCompatTextView
    lateinit var tvShowLogInOnDifferenceDeviceDialog: AppCompatTextView
    lateinit var tvShowExitDetailDialog: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val remoteConfigManager = FirebaseRemoteConfigManager.getInstance(this)
        // getLong falls back to the bundled default for admin_version_code. For example, remote
        // 120 against installed 118 closes the screen, while 118 against 120, or two equal values,
        // shows the panel.
        val versionCode = remoteConfigManager.getLong(
            remoteConfigManager.defaultValues["admin_version_code"] as Long,
            "admin_version_code"
        )
        // The developer panel is only available to builds at or above the remote admin version
        if (versionCode > DeviceUtils.getVersionCode(this)) {
            // No view is bound on this path, yet activityCreated is still set to true after the
            // branch.
            finish()
        } else {
            // The layout must be inflated before the findViewById calls below. Otherwise each
            // lookup returns null, and assigning it to a non-null lateinit field fails.
            setContentView(R.layout.activity_developer)
            // The rows that send no handler of their own (reward loading, network error, log out) show here.
            HomeUtils.handleEventMessage(this, null)

            clPassword = findViewById(R.id.cl_password)
            // Forced visible here, so the overlay appears on every creation whatever the XML
            // default is.
            clPassword.visibility = View.VISIBLE
            etPassword = findViewById(R.id.et_password)
            switchTestEvent = findViewById(R.id.switch_test_event)
            switchFastFinish = findViewById(R.id.switch_fast_finish)
            tvEnterPassword = findViewById(R.id.tv_enter_password)
            tvTestTheme = findViewById(R.id.tv_test_theme)
            etThemeId = findViewById(R.id.et_theme_id)
            tvTestCardEvent = findViewById(R.id.tv_test_card_event)
            tvTestCardEventAdd = findViewById(R.id.tv_test_card_event_add)
            tvTestCardEventAd = findViewById(R.id.tv_test_card_event_ad)
            tvTestCardEventGuide = findViewById(R.id.tv_test_card_event_guide)
            tvTestCardEventDone = findViewById(R.id.tv_test_card_event_done)
            etCardEventKey = findViewById(R.id.et_card_event_key)
            tvTestPuzzleEvent = findViewById(R.id.tv_test_puzzle_event)
            etPuzzleEventKey = findViewById(R.id.et_puzzle_event_key)
            tvTestPuzzleGuideEventAd = findViewById(R.id.tv_test_puzzle_event_guide)
            tvTestPuzzleUnlockEventAd = findViewById(R.id.tv_test_puzzle_event_unlock)
            tvTestPuzzleRewardEventAd = findViewById(R.id.tv_test_puzzle_event_reward)
            tvTestPuzzleEventDone = findViewById(R.id.tv_test_puzzle_event_done)
            tvTestBadgeEvent = findViewById(R.id.tv_test_badge_event)
            etBadgeEventKey = findViewById(R.id.et_badge_event_key)
            tvTestBadgeGuideEventAd = findViewById(R.id.tv_test_badge_event_guide)
            tvTestBadgePosterEventAd = findViewById(R.id.tv_test_badge_event_poster)
            tvTestBadgeShareEventAd = findViewById(R.id.tv_test_badge_event_share)
            tvTestScratchcardEvent = findViewById(R.id.tv_test_scratchcard_event)
            spinnerTestChannel = findViewById(R.id.spinner_test_channel)
            etListKey = findViewById(R.id.et_list_key)
            tvShowAdId = findViewById(R.id.tv_show_ad_id)
            tvShowAdmobAdInspector = findViewById(R.id.tv_admob_ad_inspector)
            tvShowFirebase = findViewById(R.id.tv_show_firebase)
            tvShowPushTaskList = findViewById(R.id.tv_show_push_task_list)
            tvTestPushOnline = findViewById(R.id.tv_test_push_online)
            tvTestPushStyle1 = findViewById(R.id.tv_test_push_style_1)
            tvTestPushStyle2 = findViewById(R.id.tv_test_push_style_2)
            tvTestPushStyle3 = findViewById(R.id.tv_test_push_style_3)
            tvTestPushStyle4 = findViewById(R.id.tv_test_push_style_4)
            tvTestPushStyle5 = findViewById(R.id.tv_test_push_style_5)
            tvTestPushStyle7 = findViewById(R.id.tv_test_push_style_7)
            tvTestLocalPush = findViewById(R.id.tv_test_local_push)
            tvTestGetHint = findViewById(R.id.tv_test_get_hint)
            tvTestGetAdTicket = findViewById(R.id.tv_test_get_ad_ticket)
            tvTestGetCardEventCoupon = findViewById(R.id.tv_test_get_card_event_coupon)
            tvTestGetCoin = findViewById(R.id.tv_test_get_coin)
            switchLowDevice = findViewById(R.id.switch_low_device)
            switchCheckServerData = findViewById(R.id.switch_check_server_data)
            switchTestList = findViewById(R.id.switch_test_list)
            switchPaintGroup = findViewById(R.id.switch_paint_group)
            tvCopyFcmId = findViewById(R.id.tv_copy_fcm_id)
            ivOpenReportEventList = findViewById(R.id.iv_open_report_event_list)
            switchReportEvent = findViewById(R.id.switch_report_event)
            tvShowVuid = findViewById(R.id.tv_show_vuid)
            tvEnableAutoAccomplish = findViewById(R.id.tv_enable_auto_accomplish)
            tvShowUnlockRewardLoadingDialog = findViewById(R.id.tv_show_unlock_reward_loading_dialog)
            tvShowHintRewardLoadingDialog = findViewById(R.id.tv_show_hint_reward_loading_dialog)
            tvShowNetworkErrorDialog = findViewById(R.id.tv_show_network_error_dialog)
            tvShowLogOutDialog = findViewById(R.id.tv_show_log_out_dialog)
            tvShowLogInOnDifferenceDeviceDialog = findViewById(R.id.tv_show_log_in_on_different_device_dialog)
            tvShowExitDetailDialog = findViewById(R.id.tv_exit_detail_dialog)

            // Swallow clicks so the password overlay blocks the panel underneath
            clPassword.setOnClickListener({})
            // Tapping this hides the overlay and reveals the panel beneath it.
            tvEnterPassword.setOnClickListener {
                clPassword.visibility = View.GONE
            }
            switchTestEvent.setOnCheckedChangeListener { _, isChecked ->
                testEventEnabled = isChecked
            }
            // The listener is attached before this assignment, so restoring the state fires it
            // once and writes the same value back into the companion field.
            switchTestEvent.isChecked = testEventEnabled
            switchFastFinish.setOnCheckedChangeListener { _, isChecked ->
                fastFinishEnabled = isChecked
            }
            // Same order as the test-event switch: the restore echoes the current value back
            // through the listener.
            switchFastFinish.isChecked = fastFinishEnabled
            // Launches MainActivity under ACTION_FROM_INTENT with the typed theme string and a
            // fixed id of 1. An empty field still sends an empty theme extra.
            tvTestTheme.setOnClickListener {
                val theme = etThemeId.text.toString()
                val intent = Intent(applicationContext, MainActivity::class.java).apply {
                    putExtra("theme", theme)
                    putExtra("id", 1)
                    action = ACTION_FROM_INTENT
                }
                startActivity(intent)
            }
            // The card-event rows share etCardEventKey and EVENT_KEY_CARD_ADS_COUPON and differ
            // only in the stage number passed to buildTestEvent: 3 here, then 4 and 5 in the next
            // two rows. Each tap reads the current text and passes the result of a new
            // handleEventMessage call as the second argument.
            tvTestCardEventAdd.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_CARD_ADS_COUPON, etCardEventKey.text.toString(), 3
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            tvTestCardEventAd.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_CARD_ADS_COUPON, etCardEventKey.text.toString(), 4
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            tvTestCardEventGuide.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_CARD_ADS_COUPON, etCardEventKey.text.toString(), 5
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            // ViewModelProviders scopes the view model to this activity. Repeated taps reuse one
            // instance, and the factory is consulted only the first time.
            tvTestCardEventDone.setOnClickListener {
                val testCardEventViewModel =
                    ViewModelProviders.of(this, TestCardEventAdsViewModelFactory(application)).get(
                        TestCardEventAdsViewModel::class.java
                    )
                testCardEventViewModel.completeCardEvent(etCardEventKey.text.toString())
            }
            // Sends two events in order: stage 1 on the coupon key, then stage 2 on the completion
            // key, both with the same card key text.
            tvTestCardEvent.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_CARD_ADS_COUPON, etCardEventKey.text.toString(), 1
                    ), HomeUtils.handleEventMessage(this, null)
                )
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_CARD_ADS_COMPLETE, etCardEventKey.text.toString(), 2
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            // Pairs stage 1 on the unlock key with stage 2 on the reward key, in the same way as
            // the card-event row, reading etPuzzleEventKey.
            tvTestPuzzleEvent.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_PUZZLE_MODE_UNLOCK, etPuzzleEventKey.text.toString(), 1
                    ), HomeUtils.handleEventMessage(this, null)
                )
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_PUZZLE_MODE_REWARD, etPuzzleEventKey.text.toString(), 2
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            // Stage 3 on the unlock key. The next two rows both use stage 4, one on the unlock key
            // and one on the reward key. The done row uses stage 5 on the reward key.
            tvTestPuzzleGuideEventAd.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_PUZZLE_MODE_UNLOCK, etPuzzleEventKey.text.toString(), 3
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            tvTestPuzzleUnlockEventAd.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_PUZZLE_MODE_UNLOCK, etPuzzleEventKey.text.toString(), 4
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            tvTestPuzzleRewardEventAd.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_PUZZLE_MODE_REWARD, etPuzzleEventKey.text.toString(), 4
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            tvTestPuzzleEventDone.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_PUZZLE_MODE_REWARD, etPuzzleEventKey.text.toString(), 5
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            // Stage 1 on the poster key, then stage 2 on the share key. The rows after it send
            // stages 3 and 4 on the poster key and stage 4 on the share key.
            tvTestBadgeEvent.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_BADGE_POSTER, etBadgeEventKey.text.toString(), 1
                    ), HomeUtils.handleEventMessage(this, null)
                )
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_BADGE_SHARE, etBadgeEventKey.text.toString(), 2
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            tvTestBadgeGuideEventAd.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_BADGE_POSTER, etBadgeEventKey.text.toString(), 3
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            tvTestBadgePosterEventAd.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_BADGE_POSTER, etBadgeEventKey.text.toString(), 4
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            tvTestBadgeShareEventAd.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_BADGE_SHARE, etBadgeEventKey.text.toString(), 4
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            // Uses the fixed key text scratchcard instead of an input field. A tap sends stages 1
            // and 2 on EVENT_KEY_AD_HINT, in that order.
            tvTestScratchcardEvent.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_AD_HINT, "scratchcard", 1
                    ), HomeUtils.handleEventMessage(this, null)
                )
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_AD_HINT, "scratchcard", 2
                    ), HomeUtils.handleEventMessage(this, null)
                )
            }
            // A long press sends stage 3. Returning true consumes the gesture, so the click
            // handler above does not also fire on release.
            tvTestScratchcardEvent.setOnLongClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildTestEvent(
                        PixelEventConfig.EVENT_KEY_AD_HINT, "scratchcard", 3
                    ), HomeUtils.handleEventMessage(this, null)
                )
                true
            }
            // Sends the prebuilt HomeUtils.exitDetailEvent instead of building a new event through
            // PixelEventManager.
            tvShowExitDetailDialog.setOnClickListener {
                DimensionUtils.sendEvent(HomeUtils.exitDetailEvent, HomeUtils.handleEventMessage(this, null))
            }

            // Spinner entries come from the channel_array resource. Only position 0 is treated
            // specially below.
            val adapter = ArrayAdapter.createFromResource(
                this,
                R.array.channel_array, android.R.layout.simple_spinner_item
            )
            spinnerTestChannel.setAdapter(adapter)
            spinnerTestChannel.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 clears testGooglePlay and any other position sets it. For
                    // example, with three entries, picking index 1 or 2 both give true. The
                    // spinner also reports its initial selection once laid out, so the flag is set
                    // from index 0 when the panel opens.
                    if (parent?.getSelectedItemPosition() == 0) {
                        ServerConfig.testGooglePlay = false
                    } else {
                        ServerConfig.testGooglePlay = true
                    }
                }

                // Left empty, so losing the selection keeps the last testGooglePlay value.
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            })
            // Registered before the setText call below, so restoring the initial text fires
            // onTextChanged once.
            etListKey.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Writes the full current text on each keystroke, but only while PrefsStore
                    // holds no pref_install_campaign. Once that value exists, typed edits are not
                    // saved.
                    val url = etListKey.text.toString()
                    if (PrefsStore.getString("pref_install_campaign") == null) {
                        val prefs = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                        prefs.edit {
                            putString("fb_list_key", url)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            // The prefill prefers the install campaign. When that is null, the saved fb_list_key
            // is used, and a missing key gives an empty field.
            var startUrl = PrefsStore.getString("pref_install_campaign")
            if (startUrl == null) {
                val prefs = applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                startUrl = prefs.getString("fb_list_key", "") ?: ""
            }
            // When the campaign is null, this fires the watcher, which writes the same stored key
            // back. When the campaign is set, the watcher writes nothing.
            etListKey.setText(startUrl)
            // The auto-paint test switch is turned on before the launch, and the HomeUtils flag is
            // set after startActivity returns. Because the launch is only queued on this main
            // thread, both values are in place before MainActivity handles the intent.
            tvEnableAutoAccomplish.setOnClickListener {
                MyAutoPaintManager.getInstance().testSwitch = true
                val intent = Intent(applicationContext, MainActivity::class.java).apply {
                    action = ACTION_FROM_INTENT
                    putExtra(ACTION_KEY, ACTION_KEY_START_AUTO_MANUAL_ACCOMPLISH)
                }
                startActivity(intent)
                HomeUtils.sEventForAutoManualPaint = true
            }
            // Created as soon as the panel opens, so the inspector row can use it directly. The
            // provider keeps the same instance across configuration changes.
            val adInspectorViewModel = ViewModelProviders.of(this,
                AdInspectorViewModelFactory(application)
            ).get(AdInspectorViewModel::class.java)
            tvShowAdId.setOnClickListener {
                val intent = Intent(applicationContext, AdIdActivity::class.java)
                startActivity(intent)
            }
            tvShowAdmobAdInspector.setOnClickListener {
                adInspectorViewModel.openInspector(this)
            }
            // Shows the bundled default map from FirebaseRemoteConfigManager, not fetched values,
            // in a single long toast.
            tvShowFirebase.setOnClickListener {
                Toast.makeText(
                    this@DeveloperActivity,
                    FirebaseRemoteConfigManager.getInstance(this).defaultValues.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }
            // Sends a broadcast that carries only the action. Whatever receiver is registered for
            // ACTION_SHOW_PUSH_TASK_LIST reacts to it.
            tvShowPushTaskList.setOnClickListener {
                val intent = Intent(ACTION_SHOW_PUSH_TASK_LIST)
                sendBroadcast(intent)
            }
            // Goes through registerTestPushMessage with style 0. That path uses action_reg_msg,
            // not the ACTION_MSG_FAKE action used by the style rows below.
            tvTestPushOnline.setOnClickListener {
                registerTestPushMessage(0)
            }
            // Style rows 1 to 5 each put a prebuilt payload constant in the msg entry of a bundle
            // and hand it to PushMsgManager under ACTION_MSG_FAKE.
            tvTestPushStyle1.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("msg", PushMsgToNatStyle1)
                PushMsgManager.onAction(Constant.ACTION_MSG_FAKE, bundle)
            }
            tvTestPushStyle2.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("msg", PushMsgToNatStyle2)
                PushMsgManager.onAction(Constant.ACTION_MSG_FAKE, bundle)
            }
            tvTestPushStyle3.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("msg", PushMsgToNatStyle3)
                PushMsgManager.onAction(Constant.ACTION_MSG_FAKE, bundle)
            }
            tvTestPushStyle4.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("msg", PushMsgToNatStyle4)
                PushMsgManager.onAction(Constant.ACTION_MSG_FAKE, bundle)
            }
            tvTestPushStyle5.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("msg", PushMsgToNatStyle5)
                PushMsgManager.onAction(Constant.ACTION_MSG_FAKE, bundle)
            }
            // Style 7 builds its payload inline. The title combines the style number with a
            // localized string.
            tvTestPushStyle7.setOnClickListener {
                val style = 7
                val title = "style $style " + getString(R.string.style_foods)
                // The pubId defaults to 10007. When hotValID accepts the title, the day count from
                // DimensionUtils, converted with toInt, replaces it.
                var pubId = 10007
                if (DimensionUtils.hotValID(title)) {
                    pubId = DimensionUtils.getDayCount().toInt()
                }
                val bundle = Bundle()
                // Only style, title and pubId change between taps. The target, group and time
                // window are fixed in the template.
                bundle.putString("msg", "{\"data\":{\"content\":{\"notification\":{\"imageUrl\":\"https://cdn.paintapp.example/push/online/20230118/oKsXQHGf4s-1674030425.png\",\"style\":$style,\"subTitle\":\"Happiness Doesn't Come from Material Things\",\"targetInfo\":{\"targetThemeInfo\":{\"themeKey\":\"\"},\"targetType\":103,\"targetValue\":\"0CVWKGXRP8\"},\"title\":\"$title\"}},\"endTime\":\"2032-01-01 00:00:00\",\"groupId\":\"11111111111111111111111111111111\",\"msgType\":1,\"preCondition\":{\"kbActive\":3,\"network\":4},\"pubId\":${pubId},\"startTime\":\"2023-01-08 00:00:00\",\"trigCondition\":101,\"trigConditionExtra\":{},\"trigDelay\":0},\"errorCode\":0,\"errorMsg\":\"ok\"}")
                PushMsgManager.onAction(Constant.ACTION_MSG_FAKE, bundle)
            }
            // Uses the fake payload kept on LocalCalendarPushRule and sends it through the same
            // fake-message action.
            tvTestLocalPush.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("msg", LocalCalendarPushRule.FAKE_MSG)
                PushMsgManager.onAction(Constant.ACTION_MSG_FAKE, bundle)
            }
            // Grants 8 hints, then builds the matching message. getQuantityString takes 8 both as
            // the plural quantity and as the format argument, and the result is broadcast as the
            // content entry of a bundle on a pixel_action intent.
            tvTestGetHint.setOnClickListener {
                getRewardHintCount(scratchcardMode.withHintRewardType, 8)
                val hintMessage = applicationContext.getResources().getQuantityString(
                    R.plurals.hint_credit_plurals,
                    8, 8
                )
                // Regex.fromLiteral escapes the asterisk and braces, so only that exact sequence
                // is removed.
                val content = hintMessage.replace(Regex.fromLiteral("*{0}"), "")
                val intent = Intent("pixel_action").apply {
                    val bundle = Bundle()
                    bundle.putString("content", content)
                    putExtra("bundle", bundle)
                }
                broadcastIntent(intent)
            }
            // Grants 10 ad tickets in HONGBAO mode. The coupon and coin rows below also grant 10
            // each.
            tvTestGetAdTicket.setOnClickListener {
                getAdTicket(AdTicketUtils.AdTicketMode.HONGBAO, 10, true)
            }
            tvTestGetCardEventCoupon.setOnClickListener {
                getCoupon(2, 10, true)
            }
            tvTestGetCoin.setOnClickListener {
                getRewardGoldCount(2, 10)
            }
            // Writes straight into the static PaintingApplication.isLowDevice, so the value lasts
            // only for this process. The setChecked call after it echoes the current value back
            // through the listener.
            switchLowDevice.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                PaintingApplication.isLowDevice = isChecked
            }
            switchLowDevice.setChecked(PaintingApplication.isLowDevice)
            // The isPressed guard stops the setChecked call below from writing the preference, so
            // only a user toggle persists it.
            switchCheckServerData.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    PrefsStore.putBoolean(this, "prefCheckServerData", isChecked)
                }
            }
            switchCheckServerData.setChecked(PrefsStore.getBoolean(this, "prefCheckServerData", true))
            // Same pressed-only rule as above. prefShowTestList defaults to false.
            switchTestList.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    PrefsStore.putBoolean(this, "prefShowTestList", isChecked)
                }
            }
            switchTestList.setChecked(PrefsStore.getBoolean(this, "prefShowTestList", false))
            // Same pressed-only rule as above, for prefPaintGroup, which defaults to false.
            switchPaintGroup.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    PrefsStore.putBoolean(this, "prefPaintGroup", isChecked)
                }
            }
            switchPaintGroup.setChecked(PrefsStore.getBoolean(this, "prefPaintGroup", false))
            // Builds a throwaway token from 31 random UUIDs with the dashes stripped. Each UUID
            // contributes 32 hex characters, so the result is 992 characters long.
            tvCopyFcmId.setOnClickListener {
                var fcmId: String? = ""
                for (i in 0..30) {
                    fcmId = (fcmId + UUID.randomUUID().toString()).replace("-", "")
                }
                val clipboardManager =
                    applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clipData = ClipData.newPlainText(null, fcmId)
                // getSystemService is cast to a nullable type. If the clipboard service is
                // missing, the copy is skipped but the toast still shows.
                clipboardManager?.setPrimaryClip(clipData)
                Toast.makeText(
                    this@DeveloperActivity, String.format("Fake fcm token %s\ncopied to clipboard", fcmId),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Sends the VUID fetch event tagged with its source key, then records
            // DEVELOPER_SHOW_VUID through DimensionUtils.onEvent.
            tvShowVuid.setOnClickListener {
                DimensionUtils.sendEvent(
                    HomeUtils.getFetchVUIDEvent()
                        .apply {
                            setFrom(PixelEvent.EVENT_KEY_PLATFORM2_VUID_SET)
                        },
                    HomeUtils.handleEventMessage(this, null)
                )
                DimensionUtils.onEvent(this, CommonUtils.DEVELOPER_SHOW_VUID)
            }
            ivOpenReportEventList.setOnClickListener {
                HomeUtils.showReportEventListDialog(this@DeveloperActivity)
            }
            // Unlike the other preference switches, the state is restored before the listener is
            // attached, so no callback fires during the restore.
            switchReportEvent.setChecked(PrefsStore.getBoolean(this, "prefEventReportToServer", false))
            switchReportEvent.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    PrefsStore.putBoolean(this, "prefEventReportToServer", isChecked)
                    // Turning reporting off also sets the saved list to an empty string. Turning
                    // it on leaves the list as it was.
                    if (!isChecked) {
                        PrefsStore.putString(this, "prefEventReportToServerList", "")
                    }
                }
            }
            // This row and the next three call HomeUtils helpers with EVENT_TYPE_NONE instead of
            // building events here.
            tvShowUnlockRewardLoadingDialog.setOnClickListener {
                HomeUtils.showUnlockRewardLoadingEvent(PixelEventConfig.EVENT_TYPE_NONE)
            }
            tvShowHintRewardLoadingDialog.setOnClickListener {
                HomeUtils.showHintRewardLoadingEvent(PixelEventConfig.EVENT_TYPE_NONE)
            }
            tvShowNetworkErrorDialog.setOnClickListener {
                HomeUtils.showNetworkErrorEvent(PixelEventConfig.EVENT_TYPE_NONE)
            }
            tvShowLogOutDialog.setOnClickListener {
                HomeUtils.showLogOutEvent(PixelEventConfig.EVENT_TYPE_NONE)
            }
            // No dedicated helper exists for this dialog, so the event is built directly with
            // EVENT_TYPE_NONE and an empty third argument, then sent like the test rows.
            tvShowLogInOnDifferenceDeviceDialog.setOnClickListener {
                DimensionUtils.sendEvent(
                    PixelEventManager.buildEvent(
                        PixelEventConfig.EVENT_KEY_LOG_IN_ON_DIFFERENT_DEVICE,
                        PixelEventConfig.EVENT_TYPE_NONE,
                        ""
                    ),
                    HomeUtils.handleEventMessage(this, null)
                )
            }
            CoroutineScope(Job()).launch(Dispatchers.IO) {
            }
        }
        // Runs on both branches, including the early finish, so the flag only records that
        // onCreate ran.
        activityCreated = true
    }

    /**
     * These fields are plain statics shared by the whole process. They outlive this activity and
     * its recreation, and return to false only when the process restarts.
     */
    companion object {
        @JvmField
        var testEventEnabled = false
        @JvmField
        var fastFinishEnabled = false
        @JvmField
        var activityCreated = false

        /**
         * Builds the whole payload as one JSON string and registers it through action_reg_msg.
         * style is placed both in the style field and in the title. pubId comes from
         * Random().nextInt(), so it can be any Int, including a negative one, and usually differs
         * between calls.
         */
        @JvmStatic
        fun registerTestPushMessage(style: Int) {
            val title = "style$style February Blessings Thread✨🦋💕✨"
            val msg = StringBuilder()
                .append("{\"data\":{\"content\":{\"notification\":{\"force\":0,\"icon\":\"")
                .append("https://cdn.paintapp.example/terminal/online/20230131/omHwvx7eUq-pre-finish")
                .append("\",\"img1\":\"")
                .append("https://cdn.paintapp.example/push/online/20230131/C8XRoMGVnw-1675154952.png")
                .append("\",\"img2\":\"")
                .append("https://cdn.paintapp.example/push/online/20230131/C8XRoMGVnw-1675154952.png")
                .append("\",\"img3\":\"")
                .append("https://cdn.paintapp.example/push/online/20230131/C8XRoMGVnw-1675154952.png")
                .append("\",\"img4\":\"")
                .append("https://cdn.paintapp.example/push/online/20230131/C8XRoMGVnw-1675154952.png")
                .append("\",\"img5\":\"")
                .append("https://cdn.paintapp.example/push/online/20230131/C8XRoMGVnw-1675154952.png")
                .append("\",\"img6\":\"")
                .append("https://cdn.paintapp.example/push/online/20230113/PddpPXWsAC-1673607586.png")
                .append("\",\"img7\":\"")
                .append("https://cdn.paintapp.example/push/online/20230131/C8XRoMGVnw-1675154952.png")
                .append("\",\"remindRing\":0,\"remindShock\":0,\"style\":")
                .append(style)
                .append(",\"subTitle\":\"")
                .append("Click to meet Your Guardian Angel \uD83D\uDC98\nClick to meet Your Guardian Angel \uD83D\uDC98")
                .append("\",\"targetInfo\":{\"targetThemeInfo\":{\"themeKey\":\"\"},\"targetType\":")
                .append(103)
                .append(",\"targetValue\":\"")
                .append("Lf_htWWCt6")
                .append("\"},\"title\":\"")
                .append(title)
                .append("\"}},\"endTime\":\"")
                .append("2030-01-01 00:00:00")
                .append("\",\"groupId\":\"11111111111111111111111111111111\",\"msgType\":1,\"preCondition\":{\"kbActive\":3,\"network\":4},\"pubId\":")
                .append(Random().nextInt())
                .append(",\"startTime\":\"")
                .append("2020-01-01 00:00:00")
                .append("\",\"trigCondition\":101,\"trigConditionExtra\":{},\"trigDelay\":0},\"errorCode\":0,\"errorMsg\":\"ok\"}")
                .toString()
            // The payload travels in the msg entry, the same key the fake-message rows use.
            val bundle = Bundle()
            bundle.putString("msg", msg)
            PushMsgManager.onAction("action_reg_msg", bundle)
        }
    }

    /**
     * Every touch is reported to DetectTouchUtils under the tag bolts before normal dispatch. The
     * return value comes from the superclass, so the report does not change whether the event is
     * consumed.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        DetectTouchUtils.activityOnTouch("bolts", ev)
        return super.dispatchTouchEvent(ev)
    }

}
