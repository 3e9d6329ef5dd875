package com.norsalix.art.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.ixvonix.lib.AdLocationLists
import com.ixvonix.lib.MediationRewarded
import com.ixvonix.lib.RewardedAdLoader

// The screens that ViewClickDispatcher names and no other file holds, with only the members the
// dispatcher calls. Nothing starts them, so neither is registered.

/** A module's detail page; its promotion banner opens the Christmas promotion (case 8). */
class ModuleDetailActivity : AppCompatActivity()

/** The playing-time bonus: its double button watches a rewarded ad (case 10). */
class PlayingTimeTaskFinishActivity : AppCompatActivity() {
    lateinit var loadingAdView: View
    var adWaitTimer: CountDownTimer? = null

    /** Waits for the mediation ad and shows it once it loads. */
    val mediationWaitTimer = object : CountDownTimer(7000L, 700L) {
        override fun onTick(millisUntilFinished: Long) {
            if (MediationRewarded.isReady("playing_time")) {
                cancel()
                loadingAdView.visibility = View.GONE
                RewardedAdLoader.show("playing_time", true)
            }
        }

        override fun onFinish() {
            loadingAdView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingAdView = ProgressBar(this).apply { visibility = View.GONE }
        setContentView(loadingAdView)
    }

    override fun onDestroy() {
        mediationWaitTimer.cancel()
        adWaitTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        @JvmField
        val rewardedAdUnits = AdLocationLists.create("playing_time")
    }
}
