package com.ixvonix.lib

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norsalix.art.common.domain.entities.BannerInfo
import com.norsalix.art.model.PaintingTaskBrief

/** A banner of the carousel; banners that show pictures step through their briefs. */
open class BannerItem(@JvmField val bannerInfo: BannerInfo) {
    val info: BannerInfo get() = bannerInfo
    var briefs = ArrayList<PaintingTaskBrief>()
    var currentIndex = 0
    var previewType = 0
    open val imageView: ImageView? get() = null

    fun showNext(fragment: Fragment) {
        if (briefs.isEmpty()) return
        currentIndex = (currentIndex + 1) % briefs.size
        val view = imageView ?: return
        if (isActivityAlive(fragment.activity)) {
            Glide.with(fragment).load(briefs[currentIndex].getPreview(previewType, true)).into(view)
        }
    }
}

/** A category banner: it previews the category's first pictures. */
class CategoryBannerItem(bannerInfo: BannerInfo) : BannerItem(bannerInfo) {
    @JvmField val categoryKey: String? = bannerInfo.categoryKey
    @JvmField var referenceImage: AppCompatImageView? = null
    @JvmField var subscribed = false
    override val imageView: ImageView? get() = referenceImage
}

/** Shows a category's first picture on its banner once the tasks arrive. */
class CategoryTasksObserver(private val item: CategoryBannerItem, private val url: String, private val fragment: Fragment) :
    Observer<List<PaintingTaskBrief>> {
    override fun onChanged(value: List<PaintingTaskBrief>) {
        item.briefs = ArrayList(value)
        item.currentIndex = 0
        val view = item.referenceImage ?: return
        if (value.isNotEmpty() && isActivityAlive(fragment.activity)) {
            Glide.with(fragment).load(value[0].getPreview(item.previewType, true)).into(view)
        }
    }
}

/** Banners from the server become carousel items; category banners preview their pictures. */
class BannerListObserver(private val activity: androidx.fragment.app.FragmentActivity, private val fragment: PaintingTaskListContainerFragment) :
    Observer<List<BannerInfo>> {
    override fun onChanged(value: List<BannerInfo>) {
        if (!fragment.enableBanner || fragment.view == null) return
        val items = ArrayList(value.map { if (it.type == 0) CategoryBannerItem(it) else BannerItem(it) })
        fragment.bannerPagerAdapter.setBanners(items)
        if (fragment.bannerPagerAdapter.getRealCount() == 0) {
            fragment.hideBannerPager()
        } else {
            fragment.bannerPager.visibility = View.VISIBLE
            fragment.setBannerPosition(PaintingTaskListContainerFragment.savedBannerPosition % items.size, false)
            fragment.restartBannerRotation()
        }
    }
}

/** Told when a banner's image has loaded (0) or failed (1). */
open class BannerLoadCallback(private val item: BannerItem) : Mapper<Int, UnitValue> {
    var result = -1
    override fun invoke(value: Int): UnitValue {
        result = value
        return UnitValue
    }
}

class DefaultBannerCallback(item: BannerItem) : BannerLoadCallback(item)
class GifBannerCallback(item: BannerItem) : BannerLoadCallback(item)
class ImageBannerCallback(item: BannerItem) : BannerLoadCallback(item)

/** A GIF banner that fails to load falls back to its still image. */
class GifRequestListener(
    private val holder: BannerAdapter.BannerViewHolder,
    private val imgUrl: String,
    private val callback: Mapper<Int, UnitValue>
) : RequestListener<GifDrawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
        holder.loadImage(imgUrl, callback)
        return false
    }

    override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.loadingView.visibility = View.GONE
        callback.invoke(0)
        return false
    }
}

private fun BannerAdapter.banner(position: Int): BannerInfo? = getBanner(position)?.bannerInfo

class ThemeBannerClickListener(private val adapter: BannerAdapter, private val item: BannerItem, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val info = item.bannerInfo
        val theme = info.theme ?: return
        adapter.callbacks?.onThemeClick(theme.key ?: info.key ?: return, info.moduleKey, theme)
    }
}

class CollectionBannerClickListener(private val adapter: BannerAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.banner(position)?.categoryKey?.let { adapter.callbacks?.onCategoryDetailClick(it) }
    }
}

class EventBannerClickListener(private val adapter: BannerAdapter, private val item: BannerItem, private val position: Int, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter.callbacks?.onEventClick(item.bannerInfo.key)
    }
}

/** A category banner opens its category; a link banner its URL. */
class BannerClickListener private constructor(private val adapter: BannerAdapter, private val item: BannerItem) : View.OnClickListener {
    constructor(category: CategoryBannerItem, adapter: BannerAdapter, position: Int) : this(adapter, category)
    constructor(adapter: BannerAdapter, item: BannerItem, position: Int) : this(adapter, item)

    override fun onClick(v: View) {
        val callbacks = adapter.callbacks ?: return
        if (item is CategoryBannerItem) {
            item.categoryKey?.let { callbacks.onCategoryClick(it) }
        } else {
            callbacks.onUrlClick(item.bannerInfo.url)
        }
    }
}

class GifBannerClickListener(private val adapter: BannerAdapter, private val item: BannerItem, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.callbacks?.onUrlClick(item.bannerInfo.url)
    }
}

class VideoBannerClickListener(private val adapter: BannerAdapter, private val item: BannerItem, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.callbacks?.onUrlClick(item.bannerInfo.url)
    }
}

class PromoBannerClickListener(private val position: Int, private val adapter: BannerAdapter, private val item: BannerItem, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter.callbacks?.onPromotionClick()
    }
}

/** A task banner opens its task. */
class TaskBannerClickListener(private val adapter: BannerAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val key = adapter.banner(position)?.key ?: return
        adapter.callbacks?.onTaskClick(PaintingTaskBrief(id = key))
    }
}

class AppBannerClickListener(private val position: Int, private val item: BannerItem, private val adapter: BannerAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        val app = item.bannerInfo.app ?: return
        adapter.callbacks?.onAppTransferClick(app.name ?: "", app.gpUrl ?: "", app.promoteImage ?: "", app.brief ?: "", app.description ?: "")
    }
}

/** A purchase banner starts buying its item. */
class ImageBannerClickListener(private val adapter: BannerAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.callbacks?.onPurchaseClick(adapter.banner(position)?.sku)
    }
}
