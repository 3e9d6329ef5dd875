/*
 * Runs the constellation event's dialogs and its ad and image steps. The wheel picks one of the
 * remaining constellations, redeems it through ConstellationInfo and starts the reward animation
 * on the fragment. The video dialog adds ConstellationInfo.VIDEO_STARS once a rewarded ad pays
 * out. TaskSetViewModel fills the shared ConstellationInfo.taskList from a background request, and
 * the airdrop state is derived from each new list. The last functions draw the banner drawable
 * into a bitmap, save it to the gallery, and then share it or confirm the save on the main thread.
 */
package com.ixvonix.lib

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.model.ConstellationInfo
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.request.RequestManager
import com.norsalix.art.view.ConstellationsRewardTaskAnimationView
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The wheel that picks which of the constellations left is won: it spins, then the constellation
 * drawn is redeemed for its stars and the dialog shows its picture.
 */
class ConstellationsWheelDialogFragment(private val fragment: ConstellationsFragment, private val candidates: List<Constellation>) {
    /**
     * If the fragment is detached, its context is null and no dialog is shown.
     */
    fun start() {
        val context = fragment.context ?: return
        val wheel = AppCompatImageView(context).apply { setImageResource(R.drawable.ic_constellation) }
        val dialog = AlertDialog.Builder(context).setView(wheel).setCancelable(false).show()
        // Both paths end here, so the dialog is always dismissed before the draw. candidates must
        // not be empty, because random() throws on an empty list.
        val finish = Runnable {
            dialog.dismiss()
            val target = candidates.random()
            // If redeem refuses, nothing is won and the stars view is enabled again.
            // updateMoreStarsAnimation below runs in either case.
            if (ConstellationInfo.getConstellationInfo().redeem(target)) {
                fragment.showRewardAnimation(target)
                fragment.getConstellationView(target.ordinal)?.start(2)
            } else {
                fragment.constellationsStarView.isEnabled = true
            }
            fragment.updateMoreStarsAnimation()
        }
        // With animations off, finish runs at once, so the dialog closes in the same call that
        // opened it.
        if (PaintingApplication.isAnimationDisabled) {
            finish.run()
        } else {
            // The wheel turns to 720 degrees, two full turns, over 1000 ms. finish runs from the
            // animation's end action.
            wheel.animate().rotation(720f).setDuration(1000).withEndAction(finish).start()
        }
    }
}

/** Offers a video (the rewarded ad) for stars; the listener hears when they are added. */
class ConstellationsVideoDialog : BaseDialogFragment() {
    /**
     * This listener is called only after the stars have been added, so it can read the new count.
     */
    var listener: Listener? = null

    interface Listener {
        fun onReward()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentTheme)
        initDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_constellations_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_watch).setOnClickListener {
            // If the fragment is detached, the tap does nothing.
            val activity = activity ?: return@setOnClickListener
            AdManager.showHintDialog(activity, this, object : AdRepository.TaskBase() {
                // The steps run in this order: add stars, log the event, notify the listener, then
                // dismiss. A reward pays out only once because the dialog closes here.
                override fun onAdRewarded() {
                    ConstellationInfo.getConstellationInfo().addStars(ConstellationInfo.VIDEO_STARS)
                    Analytics.logSimpleEvent("GachaEvent_Video_Reward")
                    listener?.onReward()
                    dismissAllowingStateLoss()
                }

                // On a failed ad the dialog stays open, so the user can try again.
                override fun onAdFailed(msg: String) {
                    ToastUtil.makeText(activity, R.string.toast_message_unlock_fail, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}

/** How to get more stars. */
class ConstellationsEventFragment : DialogFragment() {
    /**
     * The OK button has no listener and only closes the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.constellations_get_more_stars)
            .setPositiveButton(android.R.string.ok, null).create()
}

/** The gift: the final image that all twelve pictures make. */
object ConstellationsGiftPreview {
    @JvmStatic
    fun show(activity: Activity) {
        val image = AppCompatImageView(activity).apply { setImageResource(R.drawable.img_constellation_banner) }
        AlertDialog.Builder(activity).setView(image).setPositiveButton(android.R.string.ok, null).show()
    }
}

/** Whether the event's gift can be had now. */
class AirdropState(val isEnabled: Boolean)

/** The pictures of a task set (the content server's category of that key), kept in ConstellationInfo. */
class TaskSetViewModel(application: Application, private val key: String) : AndroidViewModel(application) {
    init {
        // The request blocks, so it runs on the io scheduler. Its result is posted with postValue,
        // which works from off the main thread.
        Schedulers.io().scheduleDirect {
            val list = try {
                // Asks for page 0 with as many tasks as there are Constellation entries. An
                // unsuccessful response gives a null body.
                RequestManager.getService().getCategoryTasks(key, 0, Constellation.entries.size).execute().body()
            } catch (e: java.io.IOException) {
                // On a network error or a null body nothing is posted, and observers keep the last
                // list.
                null
            }
            if (list != null) ConstellationInfo.taskList.postValue(list)
        }
    }

    /** The gift can be had while the event runs. */
    fun observeAirdropState(): LiveData<AirdropState?> = ConstellationInfo.taskList.map { AirdropState(ConstellationInfo.getConstellationInfo().isInInterval) }
}

class TaskSetViewModelFactory(private val application: Application, private val key: String) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked, so this factory may only be asked for a TaskSetViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TaskSetViewModel(application, key) as T
}

/** The ad countdown before a won picture opens: it opens once the ad is watched, or when none comes. */
class ShowHintRunnable(
    private val context: Context,
    private val rewarded: BooleanWrapper,
    private val fragment: ConstellationsFragment,
    private val task: PaintingTaskBrief
) : AdRepository.TaskBase() {
    override fun onAdRewarded() {
        // The reward only sets the flag. Whether the picture opens is decided when the ad closes.
        rewarded.value = true
    }

    /**
     * An ad closed before its reward leaves rewarded false, so the picture stays closed.
     */
    override fun onAdClosed() {
        fragment.hideLoading()
        if (rewarded.value) fragment.openTaskActivity(task)
    }

    /**
     * With no ad to show, the picture opens anyway.
     */
    override fun onAdFailed(msg: String) {
        fragment.hideLoading()
        fragment.openTaskActivity(task)
    }
}

/** The card's back has popped in: the button waits for the reveal. */
class RewardCardShownListener(private val view: ConstellationsRewardTaskAnimationView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.buttonView.isEnabled = false
    }
}

/** The picture is revealed: its button works. */
class RewardCardRevealedListener(private val view: ConstellationsRewardTaskAnimationView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.buttonView.isEnabled = true
    }
}

/** The final image into the gallery; its content URI, or null when it can't be saved. */
private fun saveFinalImage(activity: Activity): Uri? {
    val drawable = ContextCompat.getDrawable(activity, R.drawable.img_constellation_banner) ?: return null
    // Drawables with no intrinsic size report -1. coerceAtLeast(1) keeps createBitmap from getting
    // a size below 1.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    // The bounds must match the bitmap, or draw paints nothing or only part of it.
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    drawable.draw(Canvas(bitmap))
    // insertImage returns the content URL as a string, or null when the save fails.
    return MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "constellations_2023", null)?.let(Uri::parse)
}

/** Shares the final image. */
suspend fun shareContent(activity: AppCompatActivity) {
    // The save runs in the caller's coroutine context. Only the toast and the chooser move to
    // Main.
    val uri = saveFinalImage(activity)
    withContext(Dispatchers.Main) {
        if (uri == null) {
            AppToast.makeText(activity, R.string.toast_message_share_fail, Toast.LENGTH_SHORT).show()
        } else {
            // The chooser gets a null title, and the image goes as EXTRA_STREAM with the gallery's
            // content URI.
            val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            activity.startActivity(Intent.createChooser(send, null))
        }
    }
}

/** Saves the final image to the gallery. */
suspend fun downloadContent(activity: AppCompatActivity) {
    val uri = saveFinalImage(activity)
    withContext(Dispatchers.Main) {
        // A null URI shows the failure toast, and any other result shows the done toast.
        AppToast.makeText(activity, if (uri == null) R.string.toast_message_download_fail else R.string.toast_message_download_done, Toast.LENGTH_SHORT).show()
    }
}
