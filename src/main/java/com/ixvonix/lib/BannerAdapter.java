/*
 * Feeds a looping banner carousel in a RecyclerView from a list of BannerItem entries. setBanners
 * replaces the list, starts task loading for category banners, drops the last type 10 and type 1
 * entries when in-app billing is disabled, and redraws everything. With more than one banner,
 * getItemCount reports Integer.MAX_VALUE and getBanner reduces each position modulo the list size,
 * so scrolling never reaches an end. The banner's type serves as the view type. onCreateViewHolder
 * picks a layout and holder class from it, and onBindViewHolder loads the image, GIF or default
 * picture and attaches a click listener chosen by holder class.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.coloring.book.color.by.numbers.painting.R;
import com.norsalix.art.PaintingApplication;
import com.norsalix.art.common.domain.entities.BannerInfo;
import com.norsalix.art.common.domain.entities.BannerInfoTheme;
import com.norsalix.art.model.PaintingTaskBrief;
import com.norsalix.art.view.ItemLoadingView;

import java.util.ArrayList;

/**
 * Raw Adapter type: onBindViewHolder casts every holder to BannerViewHolder, which holds because
 * onCreateViewHolder returns only its subclasses.
 */
public final class BannerAdapter extends RecyclerView.Adapter {
    /**
     * The activity passed in, used only as the inflater's context.
     */
    public final Context context;
    /**
     * Owner scope for the category view models and lifecycle owner for their LiveData observers.
     */
    public final Fragment fragment;
    /**
     * Backing list, replaced in place by setBanners; getItems hands out this same list, not a
     * copy.
     */
    public final ArrayList<BannerItem> banners;

    /**
     * Null until setListener is called.
     */
    public BannerCallbacks callbacks;
    /**
     * Drawable shown for type -1 banners whose image URL is empty.
     */
    public int defaultImage;

    public BannerAdapter(FragmentActivity parentActivity, Fragment parentFragment) {
        NullChecks.checkParameter(parentFragment, "fragment");
        context = parentActivity;
        fragment = parentFragment;
        banners = new ArrayList<>();
        defaultImage = R.drawable.img_default_banner;
    }

    /**
     * Logs "Gallery_Banner_onClick" with the banner key under "banner_key".
     */
    public static void logBannerClick(String bannerId) {
        Bundle bundle = BundleFactory.create("banner_key", bannerId);
        Analytics.tracker.logEvent(bundle, "Gallery_Banner_onClick");
    }

    /** Positions wrap around the banner list so that it can scroll endlessly. */
    public final BannerItem getBanner(int position) {
        // Negative positions give null; otherwise the index wraps, so with three banners position
        // 7 gives 7 % 3 = 1. The list must be non-empty here, because a zero size makes the modulo
        // throw ArithmeticException. getItemCount returns 0 for an empty list, so the RecyclerView
        // binds no positions then.
        if (position < 0) {
            return null;
        }
        return banners.get(position % banners.size());
    }

    /**
     * Key of the banner at the wrapped position, or null for a negative position.
     */
    public final String getBannerUrl(int position) {
        BannerItem item = getBanner(position);
        if (item == null) {
            return null;
        }
        return item.bannerInfo.key;
    }

    /**
     * Real number of banners, unlike getItemCount, which reports Integer.MAX_VALUE once there are
     * two or more.
     */
    public final int bannerCount() {
        return banners.size();
    }

    // The library fragment's names for the members above.
    public final int getRealCount() {
        return bannerCount();
    }

    public final String getBannerKey(int position) {
        return getBannerUrl(position);
    }

    public final ArrayList<BannerItem> getItems() {
        return banners;
    }

    public final void setItems(java.util.List<BannerItem> items) {
        // Copies first because setBanners clears the backing list before adding, so passing
        // getItems() straight to it would leave the list empty.
        setBanners(new ArrayList<>(items));
    }

    public final void setListener(BannerCallbacks listener) {
        callbacks = listener;
    }

    public final void setBanners(ArrayList<BannerItem> newData) {
        // Replaced in place, so callers holding the list from getItems() see the new entries.
        banners.clear();
        banners.addAll(newData);
        BannerItem lastCatInfo = null;
        BannerItem lastAdInfo = null;
        for (BannerItem bannerItem : newData) {
            int bannerType = bannerItem.bannerInfo.type;
            // Category banners (type 0) get a view model keyed by its class name, a colon and the
            // category key, so each category has its own instance within the fragment. Its tasks
            // are requested here, ahead of binding, and onBindViewHolder later observes the same
            // instance through the same key.
            if (bannerType == 0) {
                String url = bannerItem.bannerInfo.categoryKey;
                Activity parentActivity = fragment.getActivity();
                // A fragment no longer attached to an activity has no Application for the factory,
                // so that category is skipped.
                if (parentActivity == null) {
                    continue;
                }
                Fragment parentFragment = fragment;
                Application application = parentActivity.getApplication();
                NullChecks.checkExpression(application, "parentActivity.application");
                CategoryTasksViewModel subscriptionViewModel = (CategoryTasksViewModel) ViewModelProviders.of(parentFragment, new CategoryTasksViewModelFactory(application, url, null, 12)).get(CategoryTasksViewModel.class.getName() + ":" + url, CategoryTasksViewModel.class);
                CategoryTasksViewModel.getTasks(subscriptionViewModel);
            } else if (bannerType == 10) {
                lastCatInfo = bannerItem;
            } else if (bannerType == 1) {
                lastAdInfo = bannerItem;
            }
        }
        Boolean disableIAB = AppConfig.disableIAB;
        NullChecks.checkExpression(disableIAB, "disableIAB");
        // With disableIAB set, those two entries are dropped. ArrayList.remove takes out the first
        // equal entry, and passing null when no such type was seen removes nothing unless the list
        // holds a null.
        if (disableIAB) {
            MutableCollections.requireMutable(banners);
            banners.remove(lastCatInfo);
            MutableCollections.requireMutable(banners);
            banners.remove(lastAdInfo);
        }
        // Whole-list refresh; no item-level change events are sent.
        notifyDataSetChanged();
    }

    /** More than one banner makes the list loop endlessly. */
    @Override
    public final int getItemCount() {
        // Zero banners give 0, exactly one gives 1, and two or more give Integer.MAX_VALUE, so
        // positions run far past the list and getBanner wraps them. The else-if branch runs only
        // for size 0, so it always yields 0.
        int size = banners.size();
        int count = 1;
        if (size > 1) {
            count = Integer.MAX_VALUE;
        } else if (banners.size() != 1) {
            count = banners.size() > 0 ? banners.size() : 0;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int i) {
        BannerItem info = getBanner(i);
        if (info == null) {
            return 0;
        }
        return info.bannerInfo.type;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        NullChecks.checkParameter(viewGroup, "parent");
        // Only type 0 gets the category layout. Every other type, -1 included, inflates the image
        // layout, so both layouts must contain the views that BannerViewHolder looks up.
        int layoutResId = i == 0 ? R.layout.layout_banner_category : R.layout.layout_banner_image;
        View itemView = LayoutInflater.from(context).inflate(layoutResId, viewGroup, false);
        switch (i) {
            case 0:
                NullChecks.checkExpression(itemView, "itemView");
                return new CategoryViewHolder(itemView);
            case 1:
                NullChecks.checkExpression(itemView, "itemView");
                return new ImageBannerViewHolder(itemView);
            case 2:
                NullChecks.checkExpression(itemView, "itemView");
                return new GifBannerViewHolder(itemView);
            case 3:
                NullChecks.checkExpression(itemView, "itemView");
                return new VideoBannerViewHolder(itemView);
            case 4:
                NullChecks.checkExpression(itemView, "itemView");
                return new PromoBannerViewHolder(itemView);
            case 5:
                NullChecks.checkExpression(itemView, "itemView");
                return new LinkBannerViewHolder(itemView);
            case 10:
                NullChecks.checkExpression(itemView, "itemView");
                return new TaskBannerViewHolder(itemView);
            case 11:
                NullChecks.checkExpression(itemView, "itemView");
                return new AppBannerViewHolder(itemView);
            case 13:
            case 14:
                NullChecks.checkExpression(itemView, "itemView");
                return new ThemeBannerViewHolder(itemView);
            case 15:
                NullChecks.checkExpression(itemView, "itemView");
                return new CollectionViewHolder(itemView);
            case 16:
                NullChecks.checkExpression(itemView, "itemView");
                return new EventBannerViewHolder(itemView);
            case -1:
                NullChecks.checkExpression(itemView, "itemView");
                return new BlankViewHolder(itemView);
            // Unlisted types fall back to the plain image holder.
            default:
                NullChecks.checkExpression(itemView, "itemView");
                return new ImageBannerViewHolder(itemView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        boolean defaultImg;
        BannerViewHolder holder = (BannerViewHolder) viewHolder;
        NullChecks.checkParameter(holder, "holder");
        BannerItem info = getBanner(i);
        if (info != null) {
            // A type -1 banner without an image URL shows the default drawable at once, hides the
            // loading view and is marked defaultImg for the click handling at the end.
            if (info.bannerInfo.type == -1 && TextUtils.isEmpty(info.bannerInfo.imgUrl)) {
                int defaultResId = defaultImage;
                DefaultBannerCallback loadCallback = new DefaultBannerCallback(info);
                holder.loadingView.setVisibility(View.GONE);
                holder.bannerImage.setImageResource(defaultResId);
                defaultImg = true;
            } else {
                // A GIF URL takes precedence over the still image. The loading view is shown, but
                // Glide starts only when the view's context is an Activity that ContextUtils
                // reports alive, because Glide.with rejects a destroyed activity. Otherwise the
                // spinner stays visible.
                if (!TextUtils.isEmpty(info.bannerInfo.gifUrl)) {
                    BannerInfo bannerInfo = info.bannerInfo;
                    String gifUrl = bannerInfo.gifUrl;
                    String imgUrl = bannerInfo.imgUrl;
                    GifBannerCallback loadCallback2 = new GifBannerCallback(info);
                    NullChecks.checkParameter(gifUrl, "gifUrl");
                    NullChecks.checkParameter(imgUrl, "imgUrl");
                    Context context = holder.bannerImage.getContext();
                    Activity parentActivity = context instanceof Activity ? (Activity) context : null;
                    holder.loadingView.setVisibility(View.VISIBLE);
                    if (parentActivity != null && ContextUtils.isAlive(parentActivity)) {
                        Glide.with(parentActivity).asGif().addListener(new GifRequestListener(holder, imgUrl, loadCallback2)).load(gifUrl).into(holder.bannerImage);
                    }
                } else {
                    // Without a GIF the still image is loaded as a bitmap through the holder.
                    holder.loadImage(info.bannerInfo.imgUrl, new ImageBannerCallback(info));
                }
                defaultImg = false;
            }
            // At most one branch matches, since each holder class is final and none extends
            // another. Branches that re-read the banner skip the listener when it is null.
            if (holder instanceof ThemeBannerViewHolder) {
                ThemeBannerViewHolder holder2 = (ThemeBannerViewHolder) holder;
                BannerItem info2 = getBanner(i);
                if (info2 != null) {
                    holder2.setClickListener(new ThemeBannerClickListener(this, info2, i));
                }
            } else if (holder instanceof CollectionViewHolder) {
                CollectionViewHolder holder3 = (CollectionViewHolder) holder;
                holder3.setClickListener(new CollectionBannerClickListener(this, i));
            } else if (holder instanceof EventBannerViewHolder) {
                EventBannerViewHolder holder4 = (EventBannerViewHolder) holder;
                BannerItem info3 = getBanner(i);
                if (info3 != null) {
                    holder4.setClickListener(new EventBannerClickListener(this, info3, i, 0));
                }
            } else if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder holder5 = (CategoryViewHolder) holder;
                BannerItem info4 = getBanner(i);
                CategoryBannerItem category = null;
                if (info4 instanceof CategoryBannerItem) {
                    category = (CategoryBannerItem) info4;
                }
                // The category item keeps a reference to the holder's reference image and
                // subscribes once. The tasks LiveData is observed with the fragment as owner, then
                // subscribed is set so that a rebind of the same item adds no second observer.
                if (category != null) {
                    category.referenceImage = holder5.referenceImage;
                    if (!category.subscribed) {
                        Fragment fragment = this.fragment;
                        NullChecks.checkParameter(fragment, "fragment");
                        String url = category.categoryKey;
                        if (url != null) {
                            Activity parentActivity2 = fragment.getActivity();
                            // When the fragment is detached, subscribed stays false and the
                            // subscription is tried again on the next bind.
                            if (parentActivity2 != null) {
                                Application application2 = parentActivity2.getApplication();
                                NullChecks.checkExpression(application2, "parentActivity.application");
                                CategoryTasksViewModel subscriptionViewModel2 = (CategoryTasksViewModel) ViewModelProviders.of(fragment, new CategoryTasksViewModelFactory(application2, url, null, 12)).get(CategoryTasksViewModel.class.getName() + ":" + url, CategoryTasksViewModel.class);
                                CategoryTasksViewModel.getTasks(subscriptionViewModel2).observe(fragment, new CategoryTasksObserver(category, url, fragment));
                                category.subscribed = true;
                            }
                        } else {
                            // Without a category key the item is marked subscribed anyway, so the
                            // check is not repeated on every bind.
                            category.subscribed = true;
                        }
                    }
                    holder5.setClickListener(new BannerClickListener(category, this, i));
                }
            } else if (holder instanceof ImageBannerViewHolder) {
                ImageBannerViewHolder holder6 = (ImageBannerViewHolder) holder;
                holder6.setClickListener(new ImageBannerClickListener(this, i));
            } else if (holder instanceof GifBannerViewHolder) {
                GifBannerViewHolder holder7 = (GifBannerViewHolder) holder;
                BannerItem info5 = getBanner(i);
                if (info5 != null) {
                    holder7.setClickListener(new GifBannerClickListener(this, info5, i));
                }
            } else if (holder instanceof VideoBannerViewHolder) {
                VideoBannerViewHolder holder8 = (VideoBannerViewHolder) holder;
                BannerItem info6 = getBanner(i);
                if (info6 != null) {
                    holder8.setClickListener(new VideoBannerClickListener(this, info6, i));
                }
            } else if (holder instanceof PromoBannerViewHolder) {
                PromoBannerViewHolder holder9 = (PromoBannerViewHolder) holder;
                BannerItem info7 = getBanner(i);
                if (info7 != null) {
                    holder9.setClickListener(new PromoBannerClickListener(i, this, info7, 0));
                }
            } else if (holder instanceof LinkBannerViewHolder) {
                LinkBannerViewHolder holder10 = (LinkBannerViewHolder) holder;
                BannerItem info8 = getBanner(i);
                if (info8 != null) {
                    holder10.setClickListener(new BannerClickListener(this, info8, i));
                }
            } else if (holder instanceof TaskBannerViewHolder) {
                TaskBannerViewHolder holder11 = (TaskBannerViewHolder) holder;
                holder11.setClickListener(new TaskBannerClickListener(this, i));
            } else if (holder instanceof PlaceholderViewHolder) {
                PlaceholderViewHolder holder12 = (PlaceholderViewHolder) holder;
                holder12.setClickListener(new PlaceholderBannerClickListener(this, i));
            } else if (holder instanceof AppBannerViewHolder) {
                AppBannerViewHolder holder13 = (AppBannerViewHolder) holder;
                BannerItem info9 = getBanner(i);
                if (info9 != null) {
                    // The app banner logs "AppTransfer_Entrance_onCreate" with the app name on
                    // every bind, so scrolling back to it logs again.
                    holder13.setClickListener(new AppBannerClickListener(i, info9, this));
                    Bundle bundle = BundleFactory.create("type", "banner");
                    bundle.putString("app", info9.bannerInfo.app.name);
                    Analytics.tracker.logEvent(bundle, "AppTransfer_Entrance_onCreate");
                }
            }
            // For non-VIP users a default-image banner gets the image click listener. It is set
            // last, so it replaces any listener chosen above, because a view keeps only one click
            // listener.
            if (defaultImg && !PaintingApplication.isVipUser) {
                holder.setClickListener(new ImageBannerClickListener(this, i));
            }
        }
    }

    /**
     * The library fragment implements these; the kinds of banner it has no handler for do nothing.
     */
    public interface BannerCallbacks {
        void onCategoryClick(String categoryId);

        default void onTagClick(String tagId) {}

        default void onGroupClick(String groupId) {}

        void onThemeClick(String url, String imgUrl, BannerInfoTheme theme);

        default void onEventClick(String url) {}

        void onUrlClick(String redirectUrl);

        void onTaskClick(PaintingTaskBrief paintingTask);

        default void onCollectionClick(String url) {}

        void onAppTransferClick(String pkg, String name, String icon, String link, String banner);

        void onMoreClick();

        default void onRefresh() {}

        void onCloseClick();

        void onPurchaseClick(String sku);

        void onPromotionClick();

        void onCategoryDetailClick(String key);

        void onTaskListClick(String key);

        void onBannerShow(String key);

        default void onBannerClick() {}
    }

    /**
     * Holder for type -1. No type-specific branch in onBindViewHolder matches it, so only the
     * default-image rule can give it a listener.
     */
    public final static class BlankViewHolder extends BannerViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 0, the only one built on the category layout.
     */
    public final static class CategoryViewHolder extends BannerViewHolder {
        public final AppCompatImageView referenceImage;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The category layout must contain iv_reference_img, which binding hands to the
            // category item.
            View view = itemView.findViewById(R.id.iv_reference_img);
            NullChecks.checkExpression(view, "itemView.findViewById(R.id.iv_reference_img)");
            referenceImage = (AppCompatImageView) view;
        }
    }

    /**
     * Holder for types 13 and 14.
     */
    public final static class ThemeBannerViewHolder extends BannerViewHolder {
        public ThemeBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base of every banner holder. Its constructor needs iv_banner_img and animation_view in the
     * inflated layout, while iv_mask is optional.
     */
    public static abstract class BannerViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_TYPE;

        static {
            DEFAULT_TYPE = 0;
        }

        public final AppCompatImageView bannerImage;
        public final ItemLoadingView loadingView;
        /**
         * Starts true; while it is false, setClickListener ignores calls.
         */
        public boolean clickable;

        public BannerViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.iv_banner_img);
            NullChecks.checkExpression(view, "itemView.findViewById(R.id.iv_banner_img)");
            bannerImage = (AppCompatImageView) view;
            AppCompatImageView ivMask = (AppCompatImageView) itemView.findViewById(R.id.iv_mask);
            View view2 = itemView.findViewById(R.id.animation_view);
            NullChecks.checkExpression(view2, "itemView.findViewById(R.id.animation_view)");
            loadingView = (ItemLoadingView) view2;
            clickable = true;
            // The mask, when the layout has one, gets the img_banner_bottom background.
            if (ivMask != null) {
                ivMask.setBackgroundResource(R.drawable.img_banner_bottom);
            }
        }

        /**
         * Wraps the listener in a DispatchingClickListener of kind 1 before installing it on the
         * whole item view, so a later call replaces the earlier listener.
         */
        public final void setClickListener(View.OnClickListener onClick) {
            if (clickable) {
                itemView.setOnClickListener(new DispatchingClickListener(onClick, 1));
            }
        }

        /**
         * Loads the URL as a bitmap into bannerImage only when the view's context is a live
         * Activity. The loading view is hidden only once the bitmap is ready and stays visible
         * after a failure. Both callbacks return false, so Glide still delivers the bitmap or the
         * error to the target itself.
         */
        public final void loadImage(final String imgUrl, kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onComplete) {
            NullChecks.checkParameter(imgUrl, "imgUrl");
            Context context = bannerImage.getContext();
            Activity parentActivity = context instanceof Activity ? (Activity) context : null;
            loadingView.setVisibility(View.VISIBLE);
            if (parentActivity != null && ContextUtils.isAlive(parentActivity)) {
                Glide.with(parentActivity).asBitmap().load(imgUrl).addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bannerImage);
            }
        }

    }


    /**
     * Holder for type 15.
     */
    public final static class CollectionViewHolder extends BannerViewHolder {
        public CollectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 16.
     */
    public final static class EventBannerViewHolder extends BannerViewHolder {
        public EventBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 11.
     */
    public final static class AppBannerViewHolder extends BannerViewHolder {
        public AppBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 1 and for any type not listed in onCreateViewHolder.
     */
    public final static class ImageBannerViewHolder extends BannerViewHolder {
        public ImageBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 2.
     */
    public final static class GifBannerViewHolder extends BannerViewHolder {
        public GifBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 3.
     */
    public final static class VideoBannerViewHolder extends BannerViewHolder {
        public VideoBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 4.
     */
    public final static class PromoBannerViewHolder extends BannerViewHolder {
        public PromoBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 5.
     */
    public final static class LinkBannerViewHolder extends BannerViewHolder {
        public LinkBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 10.
     */
    public final static class TaskBannerViewHolder extends BannerViewHolder {
        public TaskBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class PlaceholderViewHolder extends BannerViewHolder {
        protected PlaceholderViewHolder() {
            super(null);
        }
    }
}
