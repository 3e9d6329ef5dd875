package com.ixvonix.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.model.HotWord
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.view.MultipleTextViewGroup

/**
 * A layout of the search grid. Modes are told apart by identity: some share a value (the count of
 * header rows), so this is no data class.
 */
class SearchMode(@JvmField val value: Int)

/** Two values held together (the role of Kotlin's Pair). */
class IndexedItem<A, B>(@JvmField val id: A, @JvmField val value: B)

/** Shows a picture's saved preview file (case 20 of the search grid's preview loaders). */
class LocalPreviewRunnable(private val kind: Int, private val holder: SearchResultAdapter.TaskBriefViewHolder, private val path: String) : Runnable {
    override fun run() {
        holder.loadingView?.visibility = View.GONE
        Glide.with(holder.previewView).load(java.io.File(path)).skipMemoryCache(true).into(holder.previewView)
    }
}

/** Loads a picture's network preview; its position counts as shown once the image is ready. */
class PreviewRunnable(
    private val holder: SearchResultAdapter.TaskBriefViewHolder,
    private val url: String,
    private val shownPositions: LinkedHashSet<Int>,
    private val kind: Int
) : Runnable {
    override fun run() = loadCountedPreview(holder.previewView, holder.loadingView, url, shownPositions, holder.bindingAdapterPosition)
}

/** Plays a picture's animated preview over the still one. */
class GifPreviewRunnable(
    private val holder: SearchResultAdapter.TaskBriefViewHolder,
    private val url: String,
    private val shownPositions: LinkedHashSet<Int>,
    private val kind: Int
) : Runnable {
    override fun run() {
        Glide.with(holder.previewView).asGif().load(url).into(holder.previewView)
    }
}

/** The hot words' refresh button (case 6): runs the adapter's refresh of the word rows. */
class RefreshClickListener(private val action: () -> Unit, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = action()
}

/** The recent searches' clear button (case 7). */
class ClearButtonClickListener(private val holder: SearchResultAdapter.RecentTitleViewHolder, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = holder.listener.onClearRecent()
}

/** A tap on a recent search searches it again. */
class RecentQueryClickListener(
    private val holder: SearchResultAdapter.RecentQueryViewHolder,
    private val queries: ArrayList<String>
) : MultipleTextViewGroup.OnMultipleTVItemClickListener {
    override fun onTagClick(tag: String) = holder.listener.onQuerySubmitted(tag)
}

/** A tap on a hot word searches its tag. */
class RecommendQueryClickListener(
    private val listener: SearchResultAdapter.SearchActionListener,
    private val words: ArrayList<HotWord>,
    private val holder: SearchResultAdapter.RecommendQueryViewHolder
) : MultipleTextViewGroup.OnMultipleTVItemClickListener {
    override fun onTagClick(tag: String) = listener.onQuerySubmitted(tag)
}

/** A tap on a picture of the grid. */
class TaskBriefClickListener(
    private val holder: SearchResultAdapter.TaskBriefViewHolder,
    private val adapter: SearchResultAdapter,
    private val brief: PaintingTaskBrief
) : View.OnClickListener {
    override fun onClick(v: View) = holder.listener.onTaskBriefClick(brief)
}

/** The preview's place on screen and its image, as the listener shows them. */
private fun showPreview(holder: SearchResultAdapter.TaskBriefViewHolder, brief: PaintingTaskBrief, visible: Boolean) {
    val location = IntArray(2)
    holder.previewView.getLocationOnScreen(location)
    val bitmap: Bitmap? = (holder.previewView.drawable as? BitmapDrawable)?.bitmap
    holder.listener.onBriefPreviewShown(location, brief, bitmap, visible)
}

/** A long press on a picture shows its preview large. */
class TaskBriefLongClickListener(
    private val adapter: SearchResultAdapter,
    private val holder: SearchResultAdapter.TaskBriefViewHolder,
    private val position: Int,
    private val brief: PaintingTaskBrief
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        showPreview(holder, brief, true)
        return true
    }
}

/** Holding the collect icon shows the picture's preview until the finger lifts. */
class PreviewTouchListener(private val holder: SearchResultAdapter.TaskBriefViewHolder, private val brief: PaintingTaskBrief) :
    View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> showPreview(holder, brief, true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> showPreview(holder, brief, false)
        }
        return true
    }
}

/** Asks before a picture is unlocked with diamonds; the callback spends them. */
class DiamondPurchaseDialog(private val context: Context, private val price: Int, private val callback: Callback) {
    fun interface Callback {
        fun onPurchaseConfirmed()
    }

    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setMessage(context.getString(R.string.diamond_purchase_message, price))
        .setPositiveButton(R.string.diamond_purchase_confirm) { _, _ -> callback.onPurchaseConfirmed() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
