package com.ixvonix.lib

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norsalix.art.model.PaintingTaskBrief
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import java.lang.ref.WeakReference

/** The context of the library's main screen, for resource look-ups of the grid. */
var mainFragmentWeak: WeakReference<Context>? = null

/** Tasks the grid's filtered lists leave out. */
object ExcludedTasks {
    val ids = HashSet<String>()
}

/** Audio of pictures with music. */
object AudioConfig {
    @JvmStatic
    fun isEnabled(): Boolean = false
}

/** Whether ads show; ad rows of the grid stay hidden while off. */
object AdSwitch {
    @JvmField var isEnabled = false
}

/** The grid's column count: 4 on large screens (the wider design), 2 otherwise. */
class SpanConfig {
    var spanSize = 2

    /** The summed diamond price of a module row. */
    @JvmField
    var total = 0
}

fun isMaterialDesignV3(context: Context): Boolean =
    (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

/** The grid is staggered only for lists of mixed picture sizes; the library's are square. */
fun StaggeredCheck(adapter: PaintingTaskListAdapter): Boolean = false

/** Even spacing around the grid's cells. */
class SpacingItemDecoration(private val spanCount: Int, private val top: Int, private val halfMargin: Int, private val kind: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfMargin, halfMargin, halfMargin, halfMargin)
    }
}

/** A picture's result of a long-press preview. */
data class PreviewResult(val brief: PaintingTaskBrief?, val position: Int)

/** Done or progress label that draws its percentage as a bar along its bottom. */
class ProgressImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var progress = 0
    private val paint = Paint().apply { color = 0xFF43A047.toInt() }

    fun setProgress(percentage: Int) {
        progress = percentage
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, height * 0.85f, width * progress / 100f, height.toFloat(), paint)
    }
}

/** Loads a picture's preview into its cell; the position counts as loaded once it shows. */
class PreviewLoader(
    private val holder: PaintingTaskListAdapter.PaintingTaskViewHolder,
    private val path: String,
    private val loadedPositions: LinkedHashSet<Int>,
    private val kind: Int
) : Runnable {
    override fun run() = loadCountedPreview(holder.previewImage, holder.loadingView, path, loadedPositions, holder.bindingAdapterPosition)
}

/** Loads a preview into a grid cell; once it shows, its loading view hides and its position counts as shown. */
fun loadCountedPreview(image: ImageView, loadingView: View?, model: Any, shownPositions: MutableSet<Int>, position: Int) {
    Glide.with(image).load(model).addListener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            loadingView?.visibility = View.GONE
            shownPositions.add(position)
            return false
        }
    }).into(image)
}

/** Loads a local preview of a task in progress. */
class ProcessingPreviewLoader(private val holder: PaintingTaskListAdapter.PaintingTaskViewHolder, private val path: String, private val radius: Boolean) :
    Runnable {
    override fun run() {
        holder.loadingView?.visibility = View.GONE
        Glide.with(holder.previewImage).load(java.io.File(path)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.previewImage)
    }
}

/** Plays a picture's animated preview over the still one. */
class GifPreviewLoader(
    private val holder: PaintingTaskListAdapter.PaintingTaskViewHolder,
    private val url: String,
    private val loadedPositions: LinkedHashSet<Int>,
    private val kind: Int
) : Runnable {
    override fun run() {
        Glide.with(holder.previewImage).asGif().load(url).into(holder.previewImage)
    }
}

/** Plays the animation a finished task saved. */
class AnimGifLoader(private val kind: Int, private val holder: PaintingTaskListAdapter.PaintingTaskViewHolder, private val path: String) : Runnable {
    override fun run() {
        Glide.with(holder.previewImage).asGif().load(java.io.File(path)).into(holder.previewImage)
    }
}

/** Runs the "new" tag's shimmer until the grid's image state turns true. */
suspend fun ShimmerLoop(large: Boolean, imageState: StateFlow<Boolean>?) {
    while (imageState?.value == false) delay(if (large) 2000L else 1500L)
}

/** A tap on a cell hands its task to the list's action listener (a module list's, kind 14). */
class ItemClickListener(
    private val position: Int,
    private val item: PaintingTaskBrief,
    private val adapter: PaintingTaskListAdapter?,
    private val kind: Int,
    private val moduleAdapter: PaintingTaskAdapter? = null
) : View.OnClickListener {
    constructor(kind: Int, adapter: PaintingTaskAdapter, item: PaintingTaskBrief) : this(-1, item, null, kind, adapter)

    override fun onClick(v: View) {
        if (moduleAdapter != null) return moduleAdapter.listener?.onItemClick(item) ?: Unit
        adapter?.getActionListener()?.onItemClick(adapter.getItemViewType(position), item)
    }
}

/** A long press previews the task (the list's listener shows it). */
class ItemLongClickListener(
    private val item: PaintingTaskBrief,
    private val adapter: PaintingTaskListAdapter,
    private val holder: PaintingTaskListAdapter.PaintingTaskViewHolder,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val listener = adapter.getActionListener() ?: return false
        val location = IntArray(2).also { v.getLocationOnScreen(it) }
        listener.onPreviewReady(intArrayOf(location[0], location[1], v.width, v.height), item, 0, false, null, true)
        return true
    }
}

/** Once a cell is laid out, the pending scroll of the list is cleared. */
class ItemMeasureRunnable(private val kind: Int, private val adapter: PaintingTaskListAdapter, private val holder: RecyclerView.ViewHolder) : Runnable {
    override fun run() {
        if (holder.itemView.height > 0) adapter.pendingScroll = 0
    }
}

/** Collects or uncollects a task by a touch on its mark. */
class CollectTouchListener(private val holder: PaintingTaskListAdapter.PaintingTaskViewHolder, private val item: PaintingTaskBrief, private val spanCount: Int) :
    View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) return true
        item.isCollect = if (item.isCollect == 0) 1 else 0
        TaskManager.setCollected(v.context, item.id, item.isCollect == 1)
        (holder.bindingAdapter as? PaintingTaskListAdapter)?.getActionListener()?.onCollectChanged(item, item.isCollect == 1)
        holder.collectImage?.setImageResource(
            if (item.isCollect == 0) com.coloring.book.color.by.numbers.painting.R.drawable.ic_collect_inactivated
            else com.coloring.book.color.by.numbers.painting.R.drawable.ic_collect_activated
        )
        return true
    }
}

/** The Halloween purchase row. */
class IapClickListener(private val listener: PaintingTaskListAdapter.ItemActionListener?, private val option: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onItemOptionClick(option, null)
    }
}

/** The "explore more" footer's icon. */
class IconClickListener(private val kind: Int, private val listener: PaintingTaskListAdapter.ItemActionListener?, private val context: Context) :
    View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onItemOptionClick(kind, null)
    }
}

class TransferImageListener(private val holder: PaintingTaskListAdapter.TransferViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.loadingView?.visibility = View.GONE
        return false
    }
}

/** Hides an app-transfer row for this session. */
class TransferCancelClickListener(private val kind: Int, private val url: String, private val holder: PaintingTaskListAdapter.TransferViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View) {
        holder.itemView.visibility = View.GONE
    }
}

class TransferItemClickListener(
    private val adapter: PaintingTaskListAdapter,
    private val item: PaintingTaskBrief,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.getActionListener()?.onItemClick(adapter.getItemViewType(position), item)
    }
}

/** A fresh load of the list makes every cell load its preview again. */
class ListStateObserver(private val adapter: PaintingTaskListAdapter, private val kind: Int) : Observer<LoadState> {
    override fun onChanged(value: LoadState) {
        if (value == LoadState.LOADING) adapter.loadedPositions.clear()
    }
}

/** Shifts the paged list's change positions past the header row. */
class ObserverWrapper(private val observer: RecyclerView.AdapterDataObserver) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = observer.onChanged()
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = observer.onItemRangeChanged(positionStart + 1, itemCount)
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = observer.onItemRangeChanged(positionStart + 1, itemCount, payload)
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = observer.onItemRangeInserted(positionStart + 1, itemCount)
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = observer.onItemRangeRemoved(positionStart + 1, itemCount)
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = observer.onItemRangeMoved(fromPosition + 1, toPosition + 1, itemCount)
}

/** A list whose long-press preview can be turned off. */
open class PreviewableTaskListAdapter(context: Context, spanCount: Int, source: String?) :
    PaintingTaskListAdapter(context, spanCount = spanCount, source = source) {
    var previewEnabled = true
}

/** A themed list whose first row is a full-width header picture. */
open class MinionsAdapter(context: Context, spanCount: Int, source: String?) :
    PaintingTaskListAdapter(context, spanCount = spanCount, source = source) {
    var isMinionsLayout = false
}
