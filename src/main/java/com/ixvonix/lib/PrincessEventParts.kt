package com.ixvonix.lib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.PrincessEventInfo
import com.norsalix.billing.BillingService

/** The event dialogs' pause timer: the same countdown handle as the ad countdown's. */
typealias PauseTimerHandle = CountDownHandle

/** Runs work that the painting screen does on its GL thread; outside it, where it is called. */
object PaintingUtils {
    @JvmStatic
    fun runOnGlThread(block: () -> Unit) = block()
}

/** Suggests pictures that earn event rewards after a reward is collected; it logs the request. */
object CmsUnlockManager {
    const val UNLOCK_THEME = 1

    @JvmStatic
    fun startLooperSuggestTasks(activity: Activity, count: Int, type: Int) {
        Analytics.logEvent(BundleFactory.create("count", count.toString(), "type", type.toString()), "CmsUnlock_SuggestTasks")
    }
}

/** A toast shown now; set moves it by (x, y) from the bottom centre (x -1 keeps it centred). */
class ShownToast(private val toast: Toast) {
    fun set(x: Int, y: Int) {
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, if (x < 0) 0 else x, -y)
    }
}

fun Fragment.showToast(text: String): ShownToast? {
    val context = context ?: return null
    return ShownToast(Toast.makeText(context, text, Toast.LENGTH_SHORT).also { it.show() })
}

fun Activity.showToast(resId: Int): Toast = ToastUtil.makeText(this, resId, Toast.LENGTH_SHORT).also { it.show() }

/** The pages an unlock is made from, for the analytics of an unlock. */
object UnlockUtils2 {
    const val PAGE_UNLOCK = "princess_event"
}

/** Unlocking the princess event's pictures: by ad, by coins (diamonds), or all at once by purchase. */
object UnlockUtils {
    const val UNLOCK_TYPE_WITH_AD = 1
    const val UNLOCK_TYPE_WITH_COINS = 2
    const val UNLOCK_COINS = 20
    const val UNLOCK_ALL_PRODUCT = "1.99_unlock_event_pics"

    /** Buys the unlock-all product; the pictures unlock only when billing answers with a purchase. */
    @JvmStatic
    fun unlockAllTasksEvent(activity: FragmentActivity, billingViewModel: BillingViewModel, page: String) {
        billingViewModel.launchBillingFlow(activity, UNLOCK_ALL_PRODUCT, BillingService.TYPE_INAPP)
        val result = billingViewModel.purchaseResult.value
        if (result != null && result.purchases.any { !it.isCanceled }) {
            PrincessEventInfo.unlockAll()
        }
        Analytics.logEvent(BundleFactory.create("page", page), "PrincessEvent_BuyButton_onClick")
    }

    /**
     * Spends the picture's diamonds (UNLOCK_COINS) and opens it to paint from view; without enough
     * diamonds it tells the user and nothing unlocks.
     */
    @JvmStatic
    fun useCoinsToUnlock(activity: FragmentActivity, taskId: String, tasks: ArrayList<UnlockTaskInfo>, view: View?, page: String) {
        val diamonds = ViewModelProvider(activity, DiamondViewModelFactory(activity.application, 0)).get(DiamondViewModel::class.java)
        if (tasks.none { it.taskId == taskId } || !diamonds.spend(UNLOCK_COINS)) {
            ToastUtil.makeText(activity, R.string.toast_message_not_enough_coins, Toast.LENGTH_SHORT).show()
            return
        }
        PrincessEventInfo.unlockTask(taskId)
        Analytics.logEvent(BundleFactory.create("page", page, "type", "coins"), "PrincessEvent_Unlock")
        val brief = TaskUtils.toTaskBrief(tasks.first { it.taskId == taskId }) ?: return
        PaintingApplication.setPreviewInfo(brief.gifPreview ?: "", brief.getPreview(false, false), brief.designerName ?: "", brief.taskType == 1)
        activity.startActivity(PaintingTaskActivity.newIntent(activity, taskId, "princess_event"))
    }
}

object TaskUtils {
    @JvmStatic
    fun toTaskBrief(info: UnlockTaskInfo?): PaintingTaskBrief? =
        info?.let { PaintingTaskBrief(id = it.taskId, preview = it.preview, unlockType = it.unlockType) }
}

/** A product of a product list (by its key) with its price from billing. */
class ProductInfo(private val product: BillingService.Product?) {
    fun getPrice(context: Context): String? = product?.price()
}

/** The products of the lists the screens name by key: "5iKwYwQcOQ" is the princess event's unlock-all. */
class ProductViewModel(private val key: String) : ViewModel() {
    private val product = MutableLiveData(ProductInfo(BillingService.products[PRODUCTS[key]]))

    fun toLiveData(): LiveData<ProductInfo?> = product

    companion object {
        private val PRODUCTS = mapOf("5iKwYwQcOQ" to UnlockUtils.UNLOCK_ALL_PRODUCT)
    }
}

class ModelFactory(private val application: Application, private val key: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ProductViewModel(key) as T
}
