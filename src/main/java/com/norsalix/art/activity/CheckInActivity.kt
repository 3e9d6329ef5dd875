package com.norsalix.art.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.ixvonix.lib.CheckInRewardDialog
import com.ixvonix.lib.LibraryTaskRepository
import com.ixvonix.lib.PrefsStore
import com.ixvonix.lib.RewardViewModel
import com.ixvonix.lib.RewardViewModelFactory
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.request.RequestManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * The daily check-in that the library's check-in button opens: each new day counts one more
 * check-in day and offers that day's reward once (CheckInRewardDialog): 5 hints on day 7, 10 hints
 * on day 15, a VIP coupon on day 25, a picture on every 5th day (with 3 hints on every 10th), and
 * otherwise one hint or two by a rewarded ad. Claiming closes the screen; 'color it' paints the picture.
 */
class CheckInActivity : AppCompatActivity(), CheckInRewardDialog.ResultListener {
    private var day = 0
    private var rewardTaskId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
        if (PrefsStore.getLong(this, PREF_LAST_DAY) != today) {
            PrefsStore.putLong(this, PREF_LAST_DAY, today)
            PrefsStore.putInt(this, PrefsStore.getInt(this, PREF_DAYS) + 1, PREF_DAYS)
        }
        day = PrefsStore.getInt(this, PREF_DAYS)
        if (PrefsStore.getInt(this, PREF_CLAIMED_DAY) == day) {
            finish()
            return
        }
        if (savedInstanceState != null) {
            rewardTaskId = savedInstanceState.getString("rewardTaskId")
            (supportFragmentManager.findFragmentByTag("check_in_reward") as? CheckInRewardDialog)?.resultListener = this
            return
        }
        val reward = rewardFor(day)
        val category = LibraryTaskRepository.taskList.value?.firstOrNull()?.key
        if (reward < 4 || category == null) {
            show(if (reward < 4) reward else 3, null)
            return
        }
        RequestManager.getService().getCategoryTasks(category, 0, 1).enqueue(object : Callback<List<PaintingTaskBrief>> {
            override fun onResponse(call: Call<List<PaintingTaskBrief>>, response: Response<List<PaintingTaskBrief>>) {
                val brief = response.body()?.firstOrNull()
                rewardTaskId = brief?.id
                if (brief == null) show(3, null) else show(reward, brief.getPreview(false, false))
            }

            override fun onFailure(call: Call<List<PaintingTaskBrief>>, t: Throwable) = show(3, null)
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("rewardTaskId", rewardTaskId)
    }

    private fun show(reward: Int, preview: String?) {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        CheckInRewardDialog.newInstance(reward, preview).also { it.resultListener = this }.show(supportFragmentManager, "check_in_reward")
    }

    /** The reward is claimed: it is not offered again today. */
    override fun onResult(result: Boolean) {
        if (result) PrefsStore.putInt(this, day, PREF_CLAIMED_DAY)
        finish()
    }

    /** 'color it': the picture is claimed and opens to paint; on a picture-and-3-hints day the hints are added too. */
    override fun onDismiss() {
        PrefsStore.putInt(this, day, PREF_CLAIMED_DAY)
        if (rewardFor(day) == 5) ViewModelProvider(this, RewardViewModelFactory(application))[RewardViewModel::class.java].addReward(3)
        rewardTaskId?.let { startActivity(PaintingTaskActivity.newIntent(this, it, "check_in")) }
        finish()
    }

    companion object {
        const val PREF_DAYS = "prefCheckInDays"
        const val PREF_LAST_DAY = "prefCheckInLastDay"
        const val PREF_CLAIMED_DAY = "prefCheckInClaimedDay"

        @JvmStatic
        fun rewardFor(day: Int): Int = when {
            day == 7 -> 0
            day == 15 -> 1
            day == 25 -> 2
            day % 10 == 0 -> 5
            day % 5 == 0 -> 4
            else -> 3
        }
    }
}
