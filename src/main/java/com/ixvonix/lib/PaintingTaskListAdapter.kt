/*
 * Shows painting-task cards in a paged RecyclerView, in either a grid or a staggered grid, along
 * with gift header, explore-more footer, ad banner and app-transfer rows. Items come from the
 * submitted PagedList, shifted by one when there is a header. When useLocalList is false they come
 * instead from pendingList, which updateFilteredList fills and submitList empties again.
 * onCreateViewHolder picks a holder and layout from the view type, and onBindViewHolder attaches
 * listeners and hands card content to bindItem, which chooses the preview source, tags, progress,
 * price and video label. loadedPositions is shared with the holders' preview loaders and gates the
 * press animation, while updateVideoPreviewRange rebinds video-preview cards as they enter or
 * leave the tracked first and last slots.
 */
package com.ixvonix.lib

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.norsalix.art.PaintingApplication
import com.norsalix.art.ad.NativeBannerView
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.view.ItemClickCollectView
import com.norsalix.art.view.ItemLoadingView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * disablePrices removes prices, skips task-show logging and switches to the margin layouts.
 * layoutType 4 forces the promotion card for every view type. hasHeader shifts paged items by one
 * position, and hasFooter appends an explore-more row when there is content.
 */
@Suppress("WeakerAccess")
open class PaintingTaskListAdapter(
    val context: Context,
    private val disablePrices: Boolean = false,
    var showBorder: Boolean = true,
    private val showDailyTag: Boolean = true,
    private val useFullPreview: Boolean = true,
    private val touchEnabled: Boolean = true,
    private val spanCount: Int,
    private val hasHeader: Boolean = false,
    private val layoutType: Int = 0,
    private val lifecycleOwner: LifecycleOwner? = null,
    private val hasFooter: Boolean = false,
    private val extraFlag: Boolean = false,
    private val highlightTop3: Boolean = false,
    source: String?,
    private val longPressEnabled: Boolean = true
) :
    PagedListAdapter<PaintingTaskBrief, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Halves prices only while isDiscountActive() also returns true, but on its own it already
     * hides the video label in bindItem.
     */
    var discountEnabled = false
    var hideVideoLabel = false

    /**
     * Copied into a HalloweenViewHolder's price view on bind; null keeps whatever text the view
     * already has.
     */
    var footerText: String? = null

    /**
     * While this is nonzero, onBindViewHolder does not post ItemMeasureRunnable for bound cards.
     */
    var pendingScroll: Int = 0

    /**
     * The base version always returns false, so discountEnabled changes no price unless a subclass
     * overrides this.
     */
    open fun isDiscountActive() = false

    /**
     * When true, isSpecialAt decides per item by taskType, and view type 3 inflates the wallpaper
     * layout.
     */
    open fun hasLeadingAd() = false

    /**
     * Callbacks from cards and special rows; every holder receives the listener that
     * getActionListener() returns at the moment the holder is created.
     */
    interface ItemActionListener : ExploreListAdapter.ItemActionListener {
        fun onScroll(deltaX: Float, deltaY: Float)
        fun onTouchChanged(isDown: Boolean, dragView: View, touchView: View)
        fun onPreviewReady(
            rect: IntArray,
            brief: PaintingTaskBrief?,
            angle: Int,
            flipped: Boolean,
            bitmap: Bitmap?,
            longPress: Boolean
        )

        fun onClose()
        fun onItemClick(viewType: Int, brief: PaintingTaskBrief?)
        fun onRefresh()
        fun onCollectChanged(brief: PaintingTaskBrief?, collected: Boolean)
        fun onItemOptionClick(option: Int, brief: PaintingTaskBrief?)
        fun onDismiss()
    }


    interface PreviewResultListener {
        fun onPreviewSelected(result: PreviewResult)
    }

    /**
     * When set, tasks for which isCertainTask("Halloween") is true show no diamond price.
     */
    var halloweenMode = false
    private val minionsTheme: Boolean = false

    /**
     * Computed once on first access and cached, so isStaggeredLayout() keeps returning the first
     * result for the adapter's lifetime.
     */
    private val staggeredLayout: Boolean by lazy {
        StaggeredCheck(this)
    }

    @JvmField
    var actionListener: ItemActionListener? = null
    var clickListener: PreviewResultListener? = null

    @JvmField
    var unlockTasks: List<UnlockTaskInfo>? = null
    /**
     * The items shown while useLocalList is false; it is compared index by index in
     * updateFilteredList and emptied by submitList.
     */
    private val pendingList = arrayListOf<PaintingTaskBrief>()
    /**
     * True means positions map to the PagedList; false means they read pendingList directly, with
     * no header offset.
     */
    private var useLocalList = true
    /**
     * Position and item of the first video-preview card lacking a local file, as found by the
     * previous updateVideoPreviewRange call.
     */
    private var firstVideoPosition: Pair<Int?, PaintingTaskBrief?> = null to null
    private var lastVideoPosition: Pair<Int?, PaintingTaskBrief?> = null to null
    /**
     * Positions whose preview loading has started or finished; bindItem and the preview loaders
     * add to it, and the touch listener only animates positions that are in it.
     */
    var loadedPositions = linkedSetOf<Int>()
    /**
     * Each created banner holder is held weakly, so recycled-away holders can still be garbage
     * collected.
     */
    var adBanners = arrayListOf<WeakReference<AdBannerViewHolder>>()
    /**
     * Task id mapped to the preview file's lastModified time seen by updateFilteredList, with 0
     * meaning no file; a change in this time triggers a rebind.
     */
    private val fileModifiedTimes = LinkedHashMap<String, Long>()
    /**
     * Reset to false whenever position 0 is bound, and given to that holder for ShimmerLoop.
     */
    var imageStateFlow = MutableStateFlow(false)

    /**
     * Each view is looked up once by id. previewImage and doneLabel are declared non-null, so
     * every layout used with this holder must contain iv_preview and iv_done_label. The other
     * views may be absent from a layout.
     */
    open class PaintingTaskViewHolder(
        itemView: View,
        private val listener: ItemActionListener?,
        private val viewMode: Int = 0
    ) : RecyclerView.ViewHolder(itemView) {
        val loadingView: ItemLoadingView? = itemView.findViewById(R.id.animation_view)
        val previewImage: AppCompatImageView = itemView.findViewById(R.id.iv_preview)
        val tagImage: AppCompatImageView? = itemView.findViewById(R.id.iv_tag)
        val tagShimmer: ShimmerFrameLayout? = itemView.findViewById(R.id.shimmer_layout)
        val tagShimmerImage: AppCompatImageView? = itemView.findViewById(R.id.iv_tag_shimmer)
        val newShimmer: ShimmerFrameLayout? = itemView.findViewById(R.id.new_shimmer_layout)
        val newTagShimmerImage: AppCompatImageView? = itemView.findViewById(R.id.iv_new_tag_shimmer)
        val doneLabel: AppCompatImageView = itemView.findViewById(R.id.iv_done_label)
        val progressLabel: AppCompatImageView? = itemView.findViewById(R.id.iv_progress_label)
        private val maskImage: AppCompatImageView? = itemView.findViewById(R.id.iv_mask)
        val videoAdLabel: AppCompatImageView? = itemView.findViewById(R.id.iv_video_ad)
        val collectImage: AppCompatImageView? = itemView.findViewById(R.id.iv_collect)
        val newLabel: AppCompatImageView? = itemView.findViewById(R.id.iv_new)
        val musicLabel: AppCompatImageView? = itemView.findViewById(R.id.iv_music)
        val fbLabel: AppCompatImageView? = itemView.findViewById(R.id.iv_fb_label)
        val containerView: View? = itemView.findViewById(R.id.cl_container)
        private val collectView: ItemClickCollectView? = itemView.findViewById(R.id.collect_view)
        private val localBorderCard: CardView? = itemView.findViewById(R.id.card_local_border)
        val notHighlightArea: View? = itemView.findViewById(R.id.not_highlight_area)
        val diamondContainer: ConstraintLayout? = itemView.findViewById(R.id.cl_diamond_container)
        val diamondCountText: AppCompatTextView? = itemView.findViewById(R.id.tv_diamond_count)
        val badgeQuestImage: AppCompatImageView? = itemView.findViewById(R.id.iv_badge_quest)
        // Found lazily by resource name in bindItem and then cached for the holder's lifetime.
        var borderView: FrameLayout? = null
        var brief: PaintingTaskBrief? = null
        // Only the holder bound at position 0 has this set; any other holder keeps whatever value
        // it had before.
        var imageState: StateFlow<Boolean>? = null

        init {
            // Clipping to the outline makes the images follow the shape of the view's background.
            previewImage.clipToOutline = true
            tagImage?.clipToOutline = true
        }

        @SuppressLint("SetTextI18n")
        fun setDiamondPrice(price: Int) {
            if (price == 0) {
                diamondContainer?.visibility = View.GONE
            } else {
                diamondContainer?.visibility = View.VISIBLE
                diamondCountText?.text = "$price"
                videoAdLabel?.visibility = View.GONE
            }
        }


        // Clears the image and shows the loading view first, so a reused holder never flashes the
        // previous task's picture. The actual load is posted to run after the current frame, and
        // is skipped if the context is no longer alive.
        open fun loadPreview(
            path: String,
            position: Int,
            loadedPositions: LinkedHashSet<Int>
        ) {
            loadingView?.visibility = View.VISIBLE
            previewImage.setImageResource(android.R.color.transparent)
            if (previewImage.context.isAlive()) {
                previewImage.post(PreviewLoader(this, path, loadedPositions, 11))
            }
        }

        /**
         * 设置角标图标，并同步角标的闪光效果
         */
        fun setTagIcon(@DrawableRes resId: Int, padding: Int, showNew: Boolean) {
            // A resId of 0 hides the tag. The shimmer is set after the image because
            // setShimmerState copies the tag's current drawable.
            if (resId != 0) {
                tagImage?.apply {
                    visibility = View.VISIBLE
                    setPadding(padding, padding, padding, padding)
                    setImageResource(resId)
                }
            } else {
                tagImage?.visibility = View.GONE
            }

            setShimmerState(tagShimmerImage, tagShimmer, tagImage, showNew)
        }

        // The label stays hidden while the diamond box is visible, so setDiamondPrice must run
        // before this call, as bindItem does.
        open fun setVideoLabelVisible(visible: Boolean) {
            if (diamondContainer?.visibility == View.VISIBLE) {
                videoAdLabel?.visibility = View.GONE
            } else {
                videoAdLabel?.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }

        // A doneLabel that is a ProgressImageView is always shown and receives the percentage; a
        // plain doneLabel is shown only at 100 or above. progressLabel is shown only strictly
        // between 0 and 100. For example, 45 hides a plain doneLabel and shows progressLabel at
        // 45, while 100 shows doneLabel and hides progressLabel.
        open fun setProgress(percentage: Int) {
            if (percentage < 100 && doneLabel !is ProgressImageView) {
                doneLabel.visibility = View.GONE
            } else {
                doneLabel.visibility = View.VISIBLE
                if (doneLabel is ProgressImageView) {
                    (doneLabel as ProgressImageView).setProgress(percentage)
                }
            }

            val easyPaint = progressLabel as? ProgressImageView ?: return
            if (percentage >= 100 || percentage <= 0) {
                easyPaint.visibility = View.GONE
            } else {
                easyPaint.setProgress(percentage)
                easyPaint.visibility = View.VISIBLE
            }
        }

        private companion object {
            const val placeholder = 0
        }


        /**
         * 按目标图片的位置显示或隐藏闪光效果
         */
        fun setShimmerState(
            shimmerImage: AppCompatImageView?,
            shimmerLayout: ShimmerFrameLayout?,
            targetImage: AppCompatImageView?,
            enabled: Boolean
        ) {
            // Without a target image, the shimmer views are left exactly as they are.
            if (targetImage == null) return

            // PaintingApplication.isPreviewDisabled turns the shimmer off even when the caller
            // asks for it.
            if (enabled && !PaintingApplication.isPreviewDisabled) {
                // 1. 同步 Padding
                shimmerLayout?.visibility = View.VISIBLE
                shimmerLayout?.setPadding(
                    targetImage.paddingLeft,
                    targetImage.paddingTop,
                    targetImage.paddingRight,
                    targetImage.paddingBottom
                )

                // 2. 同步 Margin
                val targetLp = targetImage.layoutParams as? ViewGroup.MarginLayoutParams
                val shimmerLp = shimmerLayout?.layoutParams as? ViewGroup.MarginLayoutParams

                if (targetLp != null && shimmerLp != null) {
                    shimmerLp.setMargins(
                        targetLp.leftMargin,
                        targetLp.topMargin,
                        targetLp.rightMargin,
                        targetLp.bottomMargin
                    )
                    // The params are assigned again so that the margin change is applied to the
                    // layout.
                    shimmerLayout?.layoutParams = shimmerLp
                }

                // 3. 启动闪光动画
                shimmerLayout?.startShimmer()

                // 4. 显示遮罩并设置图片
                shimmerImage?.visibility = View.VISIBLE
                // The drawable is copied at this moment; if the target image changes later, the
                // shimmer does not follow it.
                shimmerImage?.setImageDrawable(targetImage.drawable)

            } else {
                // 停止闪光
                shimmerLayout?.visibility = View.GONE
                shimmerLayout?.stopShimmer()
                shimmerImage?.visibility = View.GONE
            }
        }


        // Each call launches a new coroutine in a fresh Main-dispatcher scope that is not tied to
        // any lifecycle. ShimmerLoop receives whether viewMode is 3, together with imageState.
        fun startShimmer() {
            CoroutineScope(Dispatchers.Main).launch {
                ShimmerLoop(viewMode == 3, imageState)
            }
        }
    }

    /**
     * The whole row's click goes to DispatchingClickListener with code 2.
     */
    class GiftViewHolder(context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private companion object {
            const val placeholder = 0
        }

        init {
            itemView.setOnClickListener(DispatchingClickListener(context, 2))
        }
    }


    /**
     * Logs its event and sets its listener at creation, so the event is logged once per holder
     * rather than once per bind. Binding only fills in the price text.
     */
    class HalloweenViewHolder(
        context: Context,
        itemView: View,
        listener: ItemActionListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private companion object {
            const val placeholder = 0
        }

        val priceView: AppCompatTextView = itemView.findViewById(R.id.tv_unlock_halloween_price)

        init {
            AnalyticsHolder.appContext.let { AnalyticsHolder.instance.logEvent("HalloweenList_IAPButton_onCreate") }
            itemView.setOnClickListener(IapClickListener(listener, 5))
        }
    }

    /**
     * The icon and the text get separate click listeners, built with the parent's context.
     */
    class ExploreMoreViewHolder(
        context: Context,
        view: View,
        listener: ItemActionListener?
    ) :
        RecyclerView.ViewHolder(view) {
        private companion object {
            const val placeholder = 0
        }

        init {
            val imageView = view.findViewById<AppCompatImageView>(R.id.iv_icon)
            val textView = view.findViewById<AppCompatTextView>(R.id.tv_text)
            imageView.setOnClickListener(IconClickListener(10, listener, context))
            textView.setOnClickListener(ClickHandler(8, listener, context))
            // isFullSpan only takes effect under StaggeredGridLayoutManager; in the grid layout,
            // row width comes from PaintingTaskSpanSizeLookup instead.
            val lp = view.layoutParams
            (lp as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        }
    }

    /**
     * autoLoad is turned off so that the ad loads only when onBindViewHolder decides to load it.
     */
    class AdBannerViewHolder(context: Context, view: View) : RecyclerView.ViewHolder(view) {
        val adView: NativeBannerView = view.findViewById(R.id.ad)

        init {
            adView.autoLoad = false
            val lp = view.layoutParams
            (lp as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        }
    }

    /**
     * Holds only the views; image loading and click handling are set up in onBindViewHolder.
     */
    class TransferViewHolder(
        context: Context,
        view: View,
        private val actionListener: ItemActionListener?
    ) :
        RecyclerView.ViewHolder(view) {
        private companion object {
            const val placeholder = 0
        }

        val loadingView = view.findViewById<ItemLoadingView>(R.id.animation_view)
        val previewImage = view.findViewById<AppCompatImageView>(R.id.iv_preview)
        val cancelImage = view.findViewById<AppCompatImageView>(R.id.iv_cancel)
    }


    /**
     * Builds a detached copy of a card: a new holder of the same view type created in the old
     * holder's parent and filled by bindItem. Because onBindViewHolder is bypassed, the copy gets
     * no listeners. Its container margins are zeroed so the content fills the copy. Returns null
     * when the old item view has no ViewGroup parent.
     */
    fun createPreviewView(
        oldViewHolder: RecyclerView.ViewHolder,
        position: Int
    ): View? {
        val parent = oldViewHolder.itemView.parent as? ViewGroup
        return parent?.let {
            val holder = onCreateViewHolder(it, getItemViewType(position))
            bindItem(holder, position)
            if (holder is PaintingTaskViewHolder) {
                val lp = holder.containerView?.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.topMargin = 0
                    lp.bottomMargin = 0
                    lp.marginStart = 0
                    lp.marginEnd = 0
                }
                holder.containerView?.layoutParams = lp
                holder.containerView?.requestLayout()
            }
            holder.itemView
        }
    }


    /**
     * Holders keep the listener they were created with, so setting actionListener later only
     * reaches holders created afterwards.
     */
    open fun getActionListener(): ItemActionListener? = actionListener

    /** A screen's task listener (the theme detail's); the list's events reach it through ItemActionListener. */
    interface OnTaskClickListener : ItemActionListener {
        fun onHighlightChanged(show: Boolean, view: View?, anchorView: View?)
        fun onCollectClick(x: Float, y: Float)
        fun onTaskLongClick(location: IntArray, brief: PaintingTaskBrief, position: Int, z: Boolean, bitmap: Bitmap?, z1: Boolean)
        fun onTaskCollectChanged(task: PaintingTaskBrief, collected: Boolean)
        fun onTaskClick(position: Int, brief: PaintingTaskBrief)
        fun onExploreTaskClick(position: Int, brief: PaintingTaskBrief)
        fun onLoadMore()
        fun onDataChanged()
        fun onItemShown()

        /**
         * These defaults map the generic callbacks onto task-level ones. Calls with a null brief
         * are dropped, and scroll, close, option and dismiss callbacks are ignored.
         */
        override fun onTouchChanged(isDown: Boolean, dragView: View, touchView: View) = onHighlightChanged(isDown, dragView, touchView)
        override fun onPreviewReady(rect: IntArray, brief: PaintingTaskBrief?, angle: Int, flipped: Boolean, bitmap: Bitmap?, longPress: Boolean) {
            if (brief != null) onTaskLongClick(rect, brief, angle, flipped, bitmap, longPress)
        }

        /** A special card (view type 3) is an explore card. */
        override fun onItemClick(viewType: Int, brief: PaintingTaskBrief?) {
            if (brief == null) return
            if (viewType == 3) onExploreTaskClick(viewType, brief) else onTaskClick(viewType, brief)
        }

        override fun onCollectChanged(brief: PaintingTaskBrief?, collected: Boolean) {
            if (brief != null) onTaskCollectChanged(brief, collected)
        }

        override fun onScroll(deltaX: Float, deltaY: Float) {}
        override fun onClose() {}
        /**
         * A refresh request is treated as a request to load more.
         */
        override fun onRefresh() = onLoadMore()
        override fun onItemOptionClick(option: Int, brief: PaintingTaskBrief?) {}
        override fun onDismiss() {}
    }

    /**
     * Reads back null whenever the current actionListener does not implement OnTaskClickListener;
     * assigning a value replaces actionListener.
     */
    var taskClickListener: OnTaskClickListener?
        get() = actionListener as? OnTaskClickListener
        set(value) {
            actionListener = value
        }

    fun isUseViewAdapter(): Boolean = useLocalList

    /**
     * In a plain grid without a leading ad, every position is special exactly when layoutType is
     * 1. Otherwise only items whose taskType is 1 are special, and header or footer positions,
     * which have no item, are not.
     */
    fun isSpecialAt(position: Int): Boolean {
        if (!isStaggeredLayout() && !hasLeadingAd()) {
            return layoutType == 1
        }
        return getItem(position)?.taskType == 1
    }

    /**
     * Rebinds the row only for an item that has a video preview and neither a local preview nor a
     * contour file; a null item or null position does nothing.
     */
    fun refreshVideoPreview(item: PaintingTaskBrief?, position: Int?) {
        if (item != null && position != null && item.hasVideoPreview() && getAvailablePreviewPath(
                item
            ) == null
        ) {
            notifyItemChanged(position)
        }
    }

    /**
     * Uses 4 spans under Material Design 3 and 2 otherwise. The staggered manager has no span
     * lookup, while the grid manager asks PaintingTaskSpanSizeLookup for each position.
     */
    fun createLayoutManager(
        adapter: PaintingTaskListAdapter,
        hasLeadingAd: Boolean,
        isLastRowFull: Boolean
    ): RecyclerView.LayoutManager {
        val spanConfig = SpanConfig().apply {
            spanSize = if (isMaterialDesignV3(context)) 4 else 2
        }
        val layoutManager = if (isStaggeredLayout()) {
            StaggeredGridLayoutManager(spanConfig.spanSize, RecyclerView.VERTICAL)
        } else GridLayoutManager(context, spanConfig.spanSize).apply {
            orientation = RecyclerView.VERTICAL
            spanSizeLookup =
                PaintingTaskSpanSizeLookup(adapter, spanConfig, hasLeadingAd, this, isLastRowFull)
        }
        return layoutManager
    }

    /**
     * The staggered layout uses a fixed 5 dp spacing, and the grid uses the half-margin dimension;
     * the other arguments are the same in both.
     */
    fun getItemDecoration(resources: Resources): SpacingItemDecoration {
        return if (isStaggeredLayout()) {
            SpacingItemDecoration(2, 0, DensityUtils.dpToPx(5f).roundToInt(), 1)
        } else {
            SpacingItemDecoration(
                2,
                0,
                resources.getDimensionPixelSize(R.dimen.task_brief_item_horizontal_half_margin),
                1
            )
        }
    }

    /**
     * While a filtered list is shown, the count is that list and, when it has items, the footer,
     * with no header. Otherwise the header is added first and the footer only when that sum is
     * positive. With 10 paged items and both extras the count is 12, zero items with a header give
     * 2, and zero items without a header give 0.
     */
    override fun getItemCount(): Int {
        return if (!useLocalList) {
            pendingList.size.plus(if (hasFooter && pendingList.isNotEmpty()) 1 else 0)
        } else {
            val originCount = super.getItemCount().plus(if (hasHeader) 1 else 0)
            if (originCount > 0) {
                originCount.plus(if (hasFooter) 1 else 0)
            } else {
                originCount
            }
        }
    }

    /**
     * The checks run in order: header 1, footer 4, special 3, taskType 3 gives 12 (ad banner),
     * blind 13, taskType 5 gives 17 and taskType 6 gives 18, with 2 for anything else. The footer
     * is checked before the item lookups because the footer position has no item. With a header, a
     * footer and 10 items, position 11 is 4. Type 13 has no case of its own in onCreateViewHolder
     * and gets a card layout, and this method never returns 11.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasHeader && position == 0) return 1
        val extraFlag = this.extraFlag
        if (hasFooter && position == itemCount - 1) return 4
        if (isSpecialAt(position)) return 3
        if (getItem(position)?.taskType == 3) return 12
        if (getItem(position)?.isBlind == true) return 13
        if (getItem(position)?.taskType == 5) return 17
        if (getItem(position)?.taskType == 6) return 18

        return 2
    }

    /**
     * The id is the position itself, so a task gets a different id whenever items shift.
     */
    final override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Positions with no item, such as header, footer or out-of-range indexes, yield null instead
     * of throwing. With a header, position 1 reads paged index 0.
     */
    override fun getItem(position: Int): PaintingTaskBrief? {
        return try {
            when {
                !useLocalList ->
                    pendingList[position]
                hasHeader ->
                    super.getItem(position - 1)
                else -> super.getItem(position)
            }
        } catch (e: IndexOutOfBoundsException) {
            null
        }
    }

    open fun isRecommendList(): Boolean = false
    open fun getCustomLayoutRes(): Int = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is PaintingTaskViewHolder) {
            val item = getItem(position) ?: return
            // The emit is launched on Main, so it completes after this bind returns.
            if (position == 0) {
                CoroutineScope(Dispatchers.Main).launch {
                    imageStateFlow.emit(false)
                }
                viewHolder.imageState = imageStateFlow
            }
            bindItem(viewHolder, position)
            // The listener captures the position and item as they are at bind time.
            viewHolder.itemView.setOnClickListener(ItemClickListener(position, item, this, 1))
            if (pendingScroll == 0) {
                viewHolder.itemView.post(ItemMeasureRunnable(19, this, viewHolder))
            }
            // 按下时缩小条目，仅对已加载预览的条目生效
            val touchListener = View.OnTouchListener { view, event ->
                if (!loadedPositions.contains(viewHolder.bindingAdapterPosition)) {
                    // Uses the holder's current bindingAdapterPosition rather than the captured
                    // position, so the check stays correct after items move.
                    return@OnTouchListener false
                }
                if (!item.isEnable) {
                    return@OnTouchListener false
                }
                if (view != null && event != null && event.action == MotionEvent.ACTION_DOWN) {
                    val animation: Animation = ScaleAnimation(
                        1.0f, 0.9f, 1.0f, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    animation.duration = 300L
                    view.startAnimation(animation)
                }
                // Returning false leaves the event to the click and long-click listeners. The
                // scale animation does not persist, so the card springs back after 300 ms.
                false
            }
            if (touchEnabled && longPressEnabled) {
                // This early return also skips logTaskShow below for a PreviewableTaskListAdapter
                // whose previewEnabled is false.
                if (this is PreviewableTaskListAdapter && !previewEnabled) {
                    return
                }
                viewHolder.itemView.setOnTouchListener(touchListener)
                viewHolder.itemView.setOnLongClickListener(
                    ItemLongClickListener(item, this, viewHolder, position)
                )
            }
            // The event is logged on every bind, so rebinding or scrolling back logs the same task
            // again.
            if (!disablePrices) {
                AnalyticsHolder.instance.logTaskShow(item.id)
            }
        } else if (viewHolder is HalloweenViewHolder) {
            footerText?.let { viewHolder.priceView.text = it }
        } else if (viewHolder is AdBannerViewHolder) {
            val adView = viewHolder.adView
            // With ads switched on, every bind clears the old content and reloads with the
            // application context. With ads off, the banner is hidden and its native ad is
            // destroyed and dropped.
            if (AdSwitch.isEnabled) {
                adView.adContainer?.removeAllViews()
                adView.loadingView?.visibility = View.VISIBLE
                val applicationContext = adView.context.applicationContext
                adView.loadAd(applicationContext)
            } else {
                adView.visibility = View.GONE
                adView.adContainer?.removeAllViews()
                adView.nativeAd?.destroy()
                adView.nativeAd = null
            }
        } else if (viewHolder is TransferViewHolder) {
            val item = getItem(position) ?: return
            val transferImg = item.transferImg
            val transferUrl = item.transferUrl
            // The labelled run lets a dead context skip only the image load; the cancel and item
            // click listeners are still attached.
            run transfer@{
                if (transferImg != null) {
                    val width = viewHolder.previewImage.width
                    if (!viewHolder.previewImage.context.isAlive()) {
                        return@transfer
                    }
                    // Glide is given the view's current width and a height of 0.
                    FileUtils.loadImage(viewHolder.previewImage, transferImg)
                        .addListener(TransferImageListener(viewHolder))
                        .override(width, 0)
                        .into(viewHolder.previewImage)
                }
                if (transferUrl != null) {
                    viewHolder.cancelImage.setOnClickListener(
                        TransferCancelClickListener(9, transferUrl, viewHolder)
                    )
                }
            }
            viewHolder.itemView.setOnClickListener(TransferItemClickListener(this, item, position, 1))
            // Types 17 and 18 log the same event, distinguished by "category" or "tag".
            if (getItemViewType(position) == 17) {
                val bundle = BundleHelper.create("type", "category")
                bundle.putString("app", item.transferUrl)
                AnalyticsHolder.instance.logBundleEvent(bundle, "AppTransfer_Entrance_onCreate")
            } else if (getItemViewType(position) == 18) {
                val bundle = BundleHelper.create("type", "tag")
                bundle.putString("app", item.transferUrl)
                AnalyticsHolder.instance.logBundleEvent(bundle, "AppTransfer_Entrance_onCreate")
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // layoutType 4 takes precedence over every view type, including header and footer, and
        // always gives a promotion card.
        return when {
            layoutType == 4 -> {
                PaintingTaskViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_painting_task_brief_promotion_item,
                        parent,
                        false
                    ),
                    getActionListener(),
                    layoutType
                )
            }
            viewType == 1 -> {
                GiftViewHolder(
                    context, LayoutInflater.from(context).inflate(
                        R.layout.layout_gift_item,
                        parent,
                        false
                    )
                )
            }

            viewType == 11 -> HalloweenViewHolder(
                context, LayoutInflater.from(context).inflate(
                    R.layout.layout_halloween_iab_item, parent, false
                ), getActionListener()
            )

            // Type 4 is the footer row.
            // Its "explore more" starts a screen, so it takes the list's own (activity) context.
            viewType == 4 -> ExploreMoreViewHolder(
                parent.context, LayoutInflater.from(context).inflate(
                    R.layout.layout_explore_more,
                    parent,
                    false
                ), getActionListener()
            )

            viewType == 12 -> {
                val layout =
                    if (isRecommendList()) R.layout.layout_recommend_list_ad_banner else R.layout.layout_category_list_ad_banner
                val view = LayoutInflater.from(context).inflate(layout, parent, false)
                // The holder is tracked in adBanners at creation, not at bind time.
                AdBannerViewHolder(context, view).also { adBanners.add(WeakReference(it)) }
            }

            viewType == 17 -> {
                TransferViewHolder(
                    context, LayoutInflater.from(context).inflate(
                        R.layout.layout_category_list_transfer_item,
                        parent,
                        false
                    ), getActionListener()
                )
            }

            viewType == 18 -> {
                TransferViewHolder(
                    context, LayoutInflater.from(context).inflate(
                        R.layout.layout_recommend_list_transfer_item,
                        parent,
                        false
                    ), getActionListener()
                )
            }

            else -> {
                // Examples of the layout choice: prices shown, grid, layoutType 0 and spanCount 2
                // give item_margin; staggered with type 3 gives the staggered wallpaper layout;
                // grid with spanCount 3 uses getCustomLayoutRes() when it is nonzero, and
                // item_margin otherwise.
                val l =
                    if (disablePrices) {
                        if (isStaggeredLayout()) {
                            if (viewType == 3) R.layout.layout_painting_task_brief_staggered_wallpaper_item else R.layout.layout_painting_task_brief_staggered_item_margin
                        } else {
                            R.layout.layout_painting_task_brief_item_margin
                        }
                    } else if (isStaggeredLayout() && viewType == 3) {
                        R.layout.layout_painting_task_brief_staggered_wallpaper_item
                    } else if ((!isStaggeredLayout() && layoutType == 1) || (hasLeadingAd() && viewType == 3)) {
                        R.layout.layout_painting_task_brief_wallpaper_item
                    } else if (spanCount == 2 && !isStaggeredLayout()) {
                        R.layout.layout_painting_task_brief_item_margin
                    } else if (minionsTheme) {
                        R.layout.layout_painting_task_brief_item_minions
                    } else {
                        if (isStaggeredLayout()) {
                            R.layout.layout_painting_task_brief_staggered_item_margin
                        } else if (getCustomLayoutRes() != 0) {
                            getCustomLayoutRes()
                        } else {
                            R.layout.layout_painting_task_brief_item_margin
                        }
                    }
                val view = LayoutInflater.from(context).inflate(
                    l,
                    parent, false
                )
                // Special cards (type 3) get viewMode 1, and every other card gets 0.
                val viewMode = if (viewType == 3) 1 else 0
                return PaintingTaskViewHolder(view, getActionListener(), viewMode)
            }
        }
    }

    /**
     * When the data source is an ObservableDataSource, its LiveData is observed with
     * lifecycleOwner, unless the owner is still INITIALIZED or there is no owner. Each new list
     * registers another ListStateObserver.
     */
    final override fun onCurrentListChanged(
        currentList: PagedList<PaintingTaskBrief>?
    ) {
        super.onCurrentListChanged(currentList)
        (currentList?.dataSource as? ObservableDataSource<*>)?.let {
            val liveData = it.dataSource
            this.lifecycleOwner?.takeIf { it.lifecycle.currentState != Lifecycle.State.INITIALIZED }
                ?.let { owner ->
                    liveData.observe(owner, ListStateObserver(this, 10))
                }
        }
    }

    /**
     * Finds the first and last items in the range that have a video preview but no local file,
     * dropping the last if it is the same as the first. Rows entering or leaving these two slots
     * are rebound. For example, with previous slots 3 and 7 and current qualifiers 5 and 7: row 3
     * left both slots and is refreshed, and row 5 is new and is refreshed. Row 7 is unchanged and
     * is left alone. When previews are disabled, nothing happens and the stored slots stay.
     */
    fun updateVideoPreviewRange(firstPosition: Int, lastPosition: Int) {
        if (!PaintingApplication.isPreviewDisabled) {
            val items = (firstPosition..lastPosition).mapNotNull {
                val item = getItem(it)
                if (item != null) {
                    it to item
                } else {
                    null
                }
            }
            val firstItem = items.find {
                it.second.hasVideoPreview() &&
                        getAvailablePreviewPath(it.second) == null
            }
            val lastItem = items.findLast {
                it.second.hasVideoPreview() &&
                        getAvailablePreviewPath(it.second) == null
            }.takeIf { it != firstItem }

            if (firstVideoPosition.first != firstItem?.first &&
                firstVideoPosition.first != lastItem?.first
            ) {
                refreshVideoPreview(
                    item = firstVideoPosition.second,
                    position = firstVideoPosition.first
                )
            }

            if (lastVideoPosition.first != firstItem?.first &&
                lastVideoPosition.first != lastItem?.first
            ) {
                refreshVideoPreview(
                    item = lastVideoPosition.second,
                    position = lastVideoPosition.first
                )
            }

            if (firstVideoPosition.first != firstItem?.first &&
                lastVideoPosition.first != firstItem?.first
            ) {
                refreshVideoPreview(
                    item = firstItem?.second,
                    position = firstItem?.first
                )
            }

            if (firstVideoPosition.first != lastItem?.first &&
                lastVideoPosition.first != lastItem?.first
            ) {
                refreshVideoPreview(
                    item = lastItem?.second,
                    position = lastItem?.first
                )
            }

            // These become the baseline that the next call compares against.
            firstVideoPosition = (firstItem?.first to firstItem?.second)
            lastVideoPosition = (lastItem?.first to lastItem?.second)
        }
    }

    /**
     * Switches the adapter to pendingList and drops ids listed in ExcludedTasks.ids. A list with
     * the same non-empty size is compared index by index, and any other size resets the whole
     * list.
     */
    @SuppressLint("NotifyDataSetChanged")
    open fun updateFilteredList(originList: List<PaintingTaskBrief>) {
        useLocalList = false
        val filteredList =
            originList.filterNot { it.id in ExcludedTasks.ids }
        if (filteredList.size == pendingList.size && filteredList.isNotEmpty()) {
            val needUpdateIndices = mutableListOf<Int>()

            // An index is notified when its item differs, when it is UGC, or when its preview
            // file's lastModified time (0 with no file) differs from the cached one. A task seen
            // for the first time always counts as changed. For example, three unchanged items
            // where one preview file was rewritten notify only that index. A SecurityException
            // also marks the index as changed.
            filteredList.forEachIndexed { index, newItem ->
                if (newItem != pendingList[index]) {
                    needUpdateIndices.add(index)
                    return@forEachIndexed
                }

                if (newItem.isUgc) {
                    needUpdateIndices.add(index)
                } else {
                    try {
                        val path = getAvailablePreviewPath(newItem)
                        val currentModifyTime = path?.let { File(it).lastModified() } ?: 0L

                        val previousTime = fileModifiedTimes[newItem.id]
                        if (previousTime == null || previousTime != currentModifyTime) {
                            fileModifiedTimes[newItem.id] = currentModifyTime
                            needUpdateIndices.add(index)
                        }
                    } catch (e: SecurityException) {
                        e.message
                        needUpdateIndices.add(index)
                    }
                }
            }

            pendingList.clear()
            pendingList.addAll(filteredList)
            // Indexes equal adapter positions here because the filtered mode has no header offset.
            needUpdateIndices.forEach { position -> notifyItemChanged(position) }
        } else {
            pendingList.clear()
            pendingList.addAll(filteredList)
            notifyDataSetChanged()
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setUnlockTasks(list: List<UnlockTaskInfo>) {
        this.unlockTasks = list
        notifyDataSetChanged()
    }


    /**
     * Only with a header is the observer wrapped, which is the case in which paged-list indexes
     * and adapter positions differ by one.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        if (hasHeader) {
            super.registerAdapterDataObserver(ObserverWrapper(observer))
        } else {
            super.registerAdapterDataObserver(observer)
        }
    }

    /**
     * Returns to paged mode and empties pendingList; fileModifiedTimes is kept.
     */
    final override fun submitList(pagedList: PagedList<PaintingTaskBrief>?) {
        super.submitList(pagedList)
        pendingList.clear()
        useLocalList = true
    }

    /**
     * Shared by onBindViewHolder and createPreviewView. It fills card content only, sets no
     * listeners, and does nothing for other holders or positions that have no item.
     */
    open fun bindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        if (viewHolder !is PaintingTaskViewHolder) return

        // The promotion layout loads previewFinish, or an empty path when that is null, and sets
        // nothing else.
        if (layoutType == 4) {
            viewHolder.loadPreview(
                item.previewFinish ?: "", position, loadedPositions
            )
        } else {
            viewHolder.brief = item
            val available = getAvailablePreviewPath(item)

            if (showDailyTag) {
                //展示 New 标签和 Music 标签
                val isNew = item.isNew
                viewHolder.newLabel?.apply {
                    viewHolder.setShimmerState(
                        viewHolder.newTagShimmerImage,
                        viewHolder.newShimmer,
                        this,
                        isNew,
                    )
                    visibility = if (isNew) View.VISIBLE else View.GONE
                }

                val hasMusic = item.music != null
                viewHolder.musicLabel?.apply {
                    visibility = if (hasMusic) View.VISIBLE else View.GONE
                }
            }
            // 隐藏 New 和 Music 标签
            else {
                viewHolder.setShimmerState(
                    viewHolder.newTagShimmerImage,
                    viewHolder.newShimmer,
                    viewHolder.newLabel,
                    false,
                )
                viewHolder.newLabel?.visibility = View.GONE
                viewHolder.musicLabel?.visibility = View.GONE
            }


            // The border view is found by the name "border_img", using the resources from
            // mainFragmentWeak, ContextHolder or the app context, in that order. A result of 0
            // leaves borderView null, so the lookup is retried on the next bind. The background is
            // cleared on every bind.
            if (showBorder) run border@{
                if (viewHolder.borderView == null) {
                    val resources =
                        (mainFragmentWeak?.get() ?: ContextHolder.get() ?: PaintingApplication.appContext!!).resources
                    val packageContext =
                        mainFragmentWeak?.get() ?: ContextHolder.get() ?: PaintingApplication.appContext!!
                    val resId = resources.getIdentifier(
                        "border_img", "id",
                        packageContext.packageName
                    )
                    if (resId == 0) return@border
                    viewHolder.borderView = viewHolder.itemView.findViewById<FrameLayout>(resId)
                }

                viewHolder.borderView?.setBackgroundResource(0)
            }

            // Preview order: a finished task shows previewFinish or else the remote preview, when
            // settings show completed pictures in the library.
            // Otherwise a task that is not finished uses its local preview or contour file, and failing that the blind
            // placeholder or the remote preview. Only this last case may add a GIF preview.
            if (item.executeStatus == ExecuteStatus.Done && PreferenceHelper.getBoolean(context, "prefShowCompleteInLibrary", false)) {
                viewHolder.loadPreview(
                    item.previewFinish ?: item.getPreview(useFullPreview, !isSpecialAt(position)),
                    position,
                    loadedPositions
                )
            } else if (available != null && item.executeStatus != ExecuteStatus.Done) {
                // Marked loaded immediately, before the posted loader runs; radius is true only
                // for Processing tasks. A Done task with the setting off falls through to the last
                // branch even when a local file exists.
                val radius = item.executeStatus == ExecuteStatus.Processing
                viewHolder.previewImage.setImageResource(android.R.color.transparent)
                viewHolder.loadingView?.visibility = View.VISIBLE
                if (viewHolder.previewImage.context.isAlive()) {
                    viewHolder.previewImage.post(
                        ProcessingPreviewLoader(viewHolder, available, radius)
                    )
                }
                // Each bind launches another shimmer coroutine for this holder.
                viewHolder.startShimmer()
                loadedPositions.add(position)
            } else {
                if (item.isBlind) {
                    viewHolder.previewImage.setImageResource(R.drawable.img_blind_preview)
                    viewHolder.loadingView?.visibility = View.GONE
                    viewHolder.startShimmer()
                    loadedPositions.add(position)
                } else {
                    viewHolder.loadPreview(
                        item.getPreview(
                            useFullPreview,
                            !isSpecialAt(position)
                        ), position, loadedPositions
                    )
                }

                if (!PaintingApplication.isPreviewDisabled) {
                    item.gifPreview?.let {
                        val gifLoadedPositions = loadedPositions
                        if (viewHolder.previewImage.context.isAlive()) {
                            viewHolder.previewImage.post(
                                GifPreviewLoader(
                                    viewHolder,
                                    it,
                                    gifLoadedPositions,
                                    9
                                )
                            )
                        }
                    }
                }
            }

            // A completed task that has a local animation GIF also posts AnimGifLoader, which runs
            // after any preview load posted above.
            val localAnimGif = PaintingTask.getAnimGif(context, item.id)
            if (item.executeStatus == ExecuteStatus.Done && FileUtils.exists(localAnimGif)) {
                if (viewHolder.previewImage.context.isAlive()) {
                    viewHolder.previewImage.post(AnimGifLoader(28, viewHolder, localAnimGif))
                }
            }

            // Done tasks show progress 100, Processing tasks show their percentage, and all others
            // show 0. Only tasks that have not been started can get a corner tag.
            if (item.executeStatus == ExecuteStatus.Done) {
                val thumb = item.jigsawPiecesResId
                val gif = item.jigsawIsRotate

                viewHolder.setProgress(100)
                viewHolder.setTagIcon(0, 0, false)
            } else if (item.executeStatus == ExecuteStatus.Processing) {
                val progress = item.percentage

                val thumb = item.jigsawPiecesResId
                val gif = item.jigsawIsRotate

                viewHolder.setProgress(progress)
                viewHolder.setTagIcon(0, 0, false)
            } else {
                val thumb = item.jigsawPiecesResId
                val gif = item.jigsawIsRotate
                viewHolder.setProgress(0)
                // Ranks by adapter position, so positions 0, 1 and 2 get top1, top2 and top3.
                if (highlightTop3 && position < 3) {
                    val tagResId = when (position) {
                        0 -> R.drawable.tag_top1
                        1 -> R.drawable.tag_top2
                        2 -> R.drawable.tag_top3
                        else -> 0
                    }
                    viewHolder.setTagIcon(tagResId, 0, false)
                } else if (showDailyTag) {
                    // dailyTag values 1, 2 and 4 show the daily tag, and 3 shows VIP. Any other
                    // value falls back to subScript: -1 shows the new tag, which is the only case
                    // with a shimmer. Values 2 to 11 map to the listed tags, -8 shows the music
                    // mark only when audio is enabled, and anything else hides the tag.
                    when (item.dailyTag) {
                        1 -> viewHolder.setTagIcon(R.drawable.tag_daily, 0, false)
                        2 -> viewHolder.setTagIcon(R.drawable.tag_daily, 0, false)
                        3 -> viewHolder.setTagIcon(
                            R.drawable.tag_vip,
                            0,
                            false
                        )

                        4 -> viewHolder.setTagIcon(R.drawable.tag_daily, 0, false)
                        else -> {
                            if (item.subScript == -1) {
                                viewHolder.setTagIcon(R.drawable.tag_new, 0f.roundToInt(), true)
                            } else {
                                val tagResId = when (item.subScript) {
                                    7 -> R.drawable.tag_gift
                                    4 -> R.drawable.tag_wallpaper
                                    2 -> R.drawable.tag_hot
                                    3 -> R.drawable.tag_special
                                    5 -> R.drawable.tag_featured
                                    6 -> R.drawable.tag_vip
                                    9 -> R.drawable.tag_animated
                                    10 -> R.drawable.tag_blend
                                    11 -> R.drawable.tag_mystery
                                    -8 -> if (AudioConfig.isEnabled()) R.drawable.img_mark_music else 0
                                    else -> 0
                                }
                                viewHolder.setTagIcon(tagResId, 0, false)
                            }
                        }
                    }
                } else {

                    viewHolder.setTagIcon(0, 0, false)
                }
            }

            val spanCount = spanCount
            // The collect icon is handled only when touch is enabled and long press is off.
            // Otherwise the icon keeps its layout default or its previous bind state. Finished
            // tasks hide it.
            if (touchEnabled && !longPressEnabled) {
                if (AppConfig.collectEnabled && item.executeStatus != ExecuteStatus.Done) {
                    viewHolder.collectImage?.visibility = View.VISIBLE
                    if (item.isCollect == 0) {
                        viewHolder.collectImage?.setImageResource(R.drawable.ic_collect_inactivated)
                    } else {
                        viewHolder.collectImage?.setImageResource(R.drawable.ic_collect_activated)
                    }
                    viewHolder.collectImage?.setOnTouchListener(CollectTouchListener(viewHolder, item, spanCount))
                } else {
                    viewHolder.collectImage?.visibility = View.GONE
                }
            }
            // The fb label shows exactly when the adapter has a header.
            val showFbLabel = hasHeader
            viewHolder.fbLabel?.visibility =
                if (showFbLabel) View.VISIBLE else View.GONE
            // A null unlockTasks list counts as the task not being in the pool.
            val isPoolTask =
                unlockTasks?.any {
                    it.taskId == item.id
                } == true
            // Prices apply only to tasks in ExecuteStatus.None that are outside the pool. With an
            // active discount, a price of 30 becomes 15, and 25 becomes 12 through integer
            // division.
            if (!isPoolTask &&
                !disablePrices &&
                item.executeStatus == ExecuteStatus.None
            ) {
                if (halloweenMode && item.isCertainTask("Halloween")) {
                    viewHolder.setDiamondPrice(0)
                } else {
                    val salePrice = if (discountEnabled && isDiscountActive()) {
                        item.diamondPrice / 2
                    } else item.diamondPrice
                    viewHolder.setDiamondPrice(salePrice)
                }
            } else {
                viewHolder.setDiamondPrice(0)
            }
            // When AppConfig.showVideoAdLabel is off, the label keeps its previous state. This
            // call must follow setDiamondPrice, because a visible price hides the label.
            if (AppConfig.showVideoAdLabel) {
                viewHolder.setVideoLabelVisible(
                    !isPoolTask &&
                            !discountEnabled &&
                            !hideVideoLabel &&
                            item.showVideoLabel
                )

            }

            // With the flag off, the badge view is not touched at all. Otherwise Glide loads the
            // URL, or the badge is hidden when there is no URL or the context is dead.
            if (AppConfig.enableBadgeQuest) {
                val badgeUrl = item.badgeUrl
                if (badgeUrl != null && viewHolder.itemView.context.isAlive()) {
                    viewHolder.badgeQuestImage?.apply {
                        visibility = View.VISIBLE
                        Glide.with(viewHolder.itemView.context).load(badgeUrl)
                            .into(this)
                    }
                } else {
                    viewHolder.badgeQuestImage?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Prefers the local preview over the contour image, and returns null when neither path is set
     * and existing.
     */
    fun getAvailablePreviewPath(item: PaintingTaskBrief): String? {
        val preview = PaintingTask.getPreviewPath(context, item.id)
        val contourImage = PaintingTask.getContourImagePath(context, item.id)
        return when {
            !preview.isNullOrEmpty() && FileUtils.exists(preview) -> preview
            !contourImage.isNullOrEmpty() && FileUtils.exists(contourImage) -> contourImage
            else -> null
        }
    }

    /**
     * Types 12, 17 and 18 are the ad banner and the two transfer rows.
     */
    fun isAdOrTransfer(position: Int): Boolean {
        return getItemViewType(position) in listOf(12, 17, 18)
    }

    open fun isStaggeredLayout(): Boolean {
        return staggeredLayout
    }

    companion object {
        @JvmField
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PaintingTaskBrief>() {
            override fun areContentsTheSame(oldItem: PaintingTaskBrief, newItem: PaintingTaskBrief): Boolean {
                return if (!newItem.isUgc &&
                    !newItem.isCertainTask("Halloween") &&
                    !newItem.isCertainTask("StoryEvent") &&
                    newItem.badgeUrl == null
                ) {
                    oldItem == newItem
                } else {
                    false
                }
            }

            override fun areItemsTheSame(oldItem: PaintingTaskBrief, newItem: PaintingTaskBrief): Boolean {
                return oldItem.isSame(newItem)
            }
        }
    }
}
