package com.ixvonix.lib

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.ChristmasPromotionActivity
import com.norsalix.art.activity.SettingsActivity
import com.norsalix.art.model.VipCouponList

// The settings page's switch and click listeners, each chosen by (target, caseId). A switch writes
// its preference into "misc_prefs", where the screens that follow it read it.

private fun SettingsActivity.saveSwitch(key: String, checked: Boolean, event: String) {
    PrefsStore.putBoolean(this, key, checked)
    PreferenceHelper.notifyChanged(this, "type_shared_preference")
    AnalyticsHolder.logEvent(BundleFactory.create("status", if (checked) "on" else "off"), event)
}

/** Case 1: stars animation. */
class StarsAnimationSwitchListener(val target: Any, val caseId: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (caseId == 1) (target as SettingsActivity).saveSwitch("prefShowStarsAnimation", checked, "Settings_Stars_onClick")
    }
}

/** Case 1: double hints. */
class DoubleHintsSwitchListener(val target: Any, val caseId: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (caseId == 1) (target as SettingsActivity).saveSwitch("prefShowDoubleHints", checked, "Settings_DoubleHints_onClick")
    }
}

/** Case 1: show completed pictures in the library. */
class ShowCompletedSwitchListener(val target: Any, val caseId: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (caseId == 1) (target as SettingsActivity).saveSwitch("prefShowCompleteInLibrary", checked, "Settings_ShowComplete_onClick")
    }
}

/** Case 1: vibrate when a picture is finished. */
class FinishedVibrationSwitchListener(val target: Any, val caseId: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if (caseId == 1) (target as SettingsActivity).saveSwitch("prefFinishedVibration", checked, "Settings_Vibration_onClick")
    }
}

/** Background music. */
class MusicSwitchListener(val target: SettingsActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) =
        target.saveSwitch("prefPlayMusic", checked, "Settings_Music_onClick")
}

/** Auto-change colour when a colour is done. */
class AutoChangeColorSwitchListener(val target: SettingsActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) =
        target.saveSwitch("prefAutoChangeColor", checked, "Settings_AutoChangeColor_onClick")
}

private fun SettingsActivity.open(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        ToastUtil.makeText(this, R.string.toast_message_no_browser, Toast.LENGTH_SHORT).show()
    }
}

/** 0 back, 1 terms of service, 2 skin: default and Halloween take turns. */
class BackTermsSkinClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = target as SettingsActivity
        when (caseId) {
            0 -> activity.onBackPressed()
            1 -> activity.open(AppConfig.TERMS_URL)
            2 -> {
                val skin = if (PrefsStore.getInt(activity, 0, "prefSkin") == 0) 1 else 0
                PrefsStore.putInt(activity, skin, "prefSkin")
                activity.skinThumb?.setImageResource(if (skin == 0) R.drawable.img_settings_skin_default else R.drawable.img_settings_skin_halloween)
            }
        }
    }
}

/** 0 log out through the sign-in service, 1 the version: shows the version code. */
class LogOutVersionClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = target as SettingsActivity
        when (caseId) {
            0 -> {
                PreferenceHelper.logout(activity, object : SignOutManager.Callback {
                    override fun onSignOut() {
                        activity.tvLogOut.visibility = View.GONE
                    }
                })
                AnalyticsHolder.logEvent("Settings_LogOut_onClick")
            }
            1 -> ToastUtil.makeText(activity, "${activity.tvVersion.text} (${DeviceUtils.getVersionCode(activity)})", Toast.LENGTH_SHORT).show()
        }
    }
}

/** 0 clear cache, 1 highlight pattern: grid blue (3), grid pink (4) and gray (1) take turns. */
class ClearCacheHighlightClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = target as SettingsActivity
        when (caseId) {
            0 -> activity.clearCache()
            1 -> {
                val next = when (PrefsStore.getInt(activity, 3, "prefHighlightAreaPattern")) { 3 -> 4; 4 -> 1; else -> 3 }
                PrefsStore.putInt(activity, next, "prefHighlightAreaPattern")
                activity.setupHighlightArea()
            }
        }
    }
}

/** 0 rate us in the app store, 1 the paint-animation effect on or off. */
class RateUsEffectClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = target as SettingsActivity
        when (caseId) {
            0 -> activity.open("market://details?id=" + activity.packageName)
            1 -> {
                val prefs = activity.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE)
                // setupEffect follows the change through the page's preference listener.
                prefs.edit().putBoolean("prefAnimEffectThumbnail", !prefs.getBoolean("prefAnimEffectThumbnail", AppConfig.paintAnimEffect)).apply()
            }
        }
    }
}

/** Case 10: remove ads and VIP open the promotion page. */
class RemoveAdsClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId == 10) {
            val activity = target as SettingsActivity
            activity.startActivity(ChristmasPromotionActivity.createIntent(activity, false, null, null, "settings"))
        }
    }
}

/** Case 15: the privacy policy. */
class SettingsPrivacyPolicyClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId == 15) (target as SettingsActivity).open(AppConfig.PRIVACY_URL)
    }
}

/** Case 9: contact us by e-mail, with the app version and the device. */
class ContactUsClickListener(val target: Any, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId != 9) return
        val activity = target as SettingsActivity
        val info = "\n\n---\n${activity.tvVersion.text}\n${Build.MANUFACTURER} ${Build.MODEL}\nAndroid ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email)))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
            .putExtra(Intent.EXTRA_TEXT, info)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.makeText(activity, R.string.toast_message_no_email, Toast.LENGTH_SHORT).show()
        }
    }
}

/** Case 14: the VIP coupons left; case 17: the event history's back button tells its listener. */
class CouponsAndHistoryBackClickListener(val target: Any?, val caseId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (caseId == 17) {
            (target as EventHistoryAdapter.OnEventClickListener?)?.onBackClick()
            return
        }
        if (caseId != 14) return
        val activity = target as SettingsActivity
        val count = VipCouponList.vipCouponList.couponList.size
        ToastUtil.makeText(activity, activity.resources.getQuantityString(R.plurals.settings_coupons_left, count, count), Toast.LENGTH_SHORT).show()
    }
}

/** The settings toolbar's back; the merged click handler runs it. */
class ToolbarBackClickListener(target: Any, caseId: Int) : View.OnClickListener by OnClickDispatcher(target, caseId)
