package com.ixvonix.lib

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.activity.PREF_CARD_EVENT_COUPON
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.PrincessEventInfo

/**
 * Unlocks one picture of a card event (argument "id") for one draw's props: it shows the picture
 * ("preview_url") and the props it costs; unlocking tells the listener, which opens the picture.
 * Without a card event (the princess event) the picture unlocks by the rewarded ad, and onUnlock
 * hears of it.
 */
class UnlockDialog : BaseDialogFragment() {
    var listener: Listener? = null
    var onUnlock: (() -> Unit)? = null

    interface Listener {
        fun onDismissed()
        fun onTaskUnlocked(taskId: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentTheme)
        initDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_card_event_unlock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val taskId = args.getString("task_id") ?: return
        val event = CardEventInfo.getEvent(args.getString("id"))
        args.getString("preview_url")?.let { view.findViewById<AppCompatImageView>(R.id.iv_preview).setImage(it, null) }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
        if (event == null) {
            view.findViewById<TextView>(R.id.tv_cost).setText(R.string.unlock_with_ad)
            view.findViewById<View>(R.id.tv_unlock).setOnClickListener { unlockWithAd(taskId) }
            return
        }
        view.findViewById<TextView>(R.id.tv_cost).text = getString(R.string.card_event_unlock_cost, event.lotteryPropsNum)
        view.findViewById<View>(R.id.tv_unlock).setOnClickListener {
            if (event.unlockWithProps(taskId)) {
                listener?.onTaskUnlocked(taskId)
                dismissAllowingStateLoss()
            } else {
                ToastUtil.makeText(requireContext(), R.string.card_event_not_enough_props, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun unlockWithAd(taskId: String) {
        val activity = activity ?: return
        val callback = object : AdRepository.TaskBase() {
            override fun onAdRewarded() {
                PrincessEventInfo.unlockTask(taskId)
                dismissAllowingStateLoss()
                onUnlock?.invoke()
            }
        }
        if (!AdManager.showAd(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, callback)) {
            ToastUtil.makeText(activity, R.string.toast_message_unlock_fail, Toast.LENGTH_SHORT).show()
            AdManager.loadAdPlace(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, false)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }
}


/**
 * Buy-all while the user holds card event coupons (argument "price"): one coupon unlocks all the
 * event's pictures, or they are bought for the price.
 */
class CouponDialog : DialogFragment() {
    @JvmField
    var purchaseCallback: PurchaseDialog.Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setMessage(getString(R.string.card_event_coupons, PrefsStore.getInt(context, PREF_CARD_EVENT_COUPON)))
            .setPositiveButton(R.string.card_event_use_coupon) { _, _ ->
                PrefsStore.putInt(context, PrefsStore.getInt(context, PREF_CARD_EVENT_COUPON) - 1, PREF_CARD_EVENT_COUPON)
                purchaseCallback?.onUnlockAll()
            }
            .setNeutralButton(getString(R.string.card_event_buy_for, requireArguments().getString("price").orEmpty())) { _, _ ->
                purchaseCallback?.onPurchaseClick()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}

/** The buy-all choice, as far as the card event dialog answers it. */
class PurchaseDialog {
    interface Listener {
        fun onPurchaseClick()
        fun onUnlockAll()
    }
}

/** The two observers the event dialogs share: on while a dialog is resumed, let go with its view. */
object SharedComponents {
    class Component {
        var isActive = false

        fun release() {
            isActive = false
        }
    }

    val primary = Component()
    val secondary = Component()
}

/** Loads an image into a view's background. */
class ViewBackgroundTarget(view: View) : CustomViewTarget<View, Drawable>(view) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}
}

/** Loads an image as the icon at the start of a text. */
class TextDrawableTarget(view: TextView) : CustomViewTarget<TextView, Bitmap>(view) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(view.resources, resource), null, null, null)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}
}

/** Logs an image that fails to load. */
class BitmapLoadListener : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        Log.w("BitmapLoadListener", "image not loaded: $model", e)
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean) = false
}

/** Scales the image to fit inside its target. */
fun <T> RequestBuilder<T>.fitIfNeed(): RequestBuilder<T> = fitCenter()

fun AppCompatImageView.setImage(url: String, placeholder: Drawable?) {
    if (ContextUtils.isContextValid(context)) {
        Glide.with(this).load(url).placeholder(placeholder).into(this)
    }
}

/** "Get more": the card event's gift of one prop (as the princess event's get-more gives hearts). */
fun String.openGiftDialog(activity: FragmentActivity) {
    val eventId = this
    AlertDialog.Builder(activity)
        .setMessage(R.string.card_event_gift)
        .setPositiveButton(R.string.card_event_claim) { _, _ ->
            CardEventInfo.getEvent(eventId)?.addItems(1)
            (activity.supportFragmentManager.findFragmentByTag("card_event") as? CardEventFragment)?.refreshUi()
        }
        .show()
}

/**
 * "Start": when the props pay for a draw, a random locked picture of the event is drawn and the
 * card event dialog offers it to unlock. onClose is not called here.
 */
fun Activity.showPaintingTaskListPage(eventInfo: CardEventInfo, onClose: () -> Unit) {
    val taskId = eventInfo.drawLockedTask() ?: return
    val fragment = (this as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("card_event") as? CardEventFragment
    fragment?.onUnlockTask(taskId)
}
