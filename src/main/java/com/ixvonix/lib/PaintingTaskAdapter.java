/*
 * Shows a list of PaintingTaskBrief items in a RecyclerView, using one row layout and holder class
 * for the whole list, chosen from the viewType given to the constructor. Every holder class
 * extends ProgressViewHolder, so each bind first fills the title and progress, posts an
 * ItemPostRunnable, starts a DiamondCostCallback through TaskManager and sets the click listener.
 * Banner, designer or event details are then added according to the holder's class. discounted is
 * read when a diamond callback finishes, and listener when a designer row binds.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.coloring.book.color.by.numbers.painting.R;
import com.norsalix.art.model.Designer;
import com.norsalix.art.model.ModuleBannerPreview;
import com.norsalix.art.model.PaintingTask;
import com.norsalix.art.model.PaintingTaskBrief;
import com.norsalix.art.view.ItemLoadingView;
import com.norsalix.art.view.SubscribeDesignerButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PaintingTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row-kind codes matched against the constructor's viewType; 0 and any unlisted value get the
     * square item layout and a plain ProgressViewHolder.
     */
    public static final int DEFAULT_TYPE = 0;
    private static final int TYPE_EVENT = 10;
    private static final int TYPE_APK = 8;
    private static final int TYPE_DIAMOND = 6;
    private static final int TYPE_DESIGNER = 9;
    private static final int TYPE_BANNER = 2;
    private static final int TYPE_CLASSIC = 1;
    /**
     * Shares the classic square layout and the plain holder.
     */
    private static final int TYPE_FREE = 10000;
    
    /**
     * Callbacks for row taps and designer actions; the adapter keeps at most one listener, and it
     * may be null.
     */
    public interface OnItemActionListener {
        void onItemClick(PaintingTaskBrief brief);

        void onDesignerClick();
    }

    /**
     * Base holder for every row kind; views absent from the inflated layout come back null from
     * findViewById, so each binder checks them before use.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView previewImage;
        public final AppCompatTextView titleText;
        public final ItemLoadingView loadingView;
        public final AppCompatTextView diamondCountText;
        public final ConstraintLayout diamondContainer;
        public final AppCompatTextView progressText;
        public final ProgressBar progressBar;

        /**
         * Views are looked up once per holder and reused on every bind of that holder.
         */
        public ProgressViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_preview);
            titleText = itemView.findViewById(R.id.tv_title);
            progressText = itemView.findViewById(R.id.tv_complete_progress);
            loadingView = itemView.findViewById(R.id.animation_view);
            progressBar = itemView.findViewById(R.id.pb_complete_progress);
            diamondCountText = itemView.findViewById(R.id.tv_diamond_count);
            diamondContainer = itemView.findViewById(R.id.cl_diamond_container);
        }

        /**
         * Shows the m_over_n text with current and total, plus a percentage bar, only when 0 <=
         * current <= total and total > 0; for example 7 of 20 sets the bar to 35. Otherwise both
         * views become INVISIBLE, which keeps their space in the layout.
         */
        public final void bindProgress(int currentProgress, int totalProgress) {
            if (currentProgress >= 0 && totalProgress > 0 && currentProgress <= totalProgress) {
                if (progressText != null) {
                    progressText.setText(itemView.getContext().getString(
                            R.string.m_over_n, currentProgress, totalProgress));
                }
                if (progressText != null) {
                    progressText.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    // Multiplying before dividing keeps small ratios from truncating to 0: 7 * 100
                    // / 20 gives 35, while 7 / 20 * 100 would give 0.
                    progressBar.setProgress(currentProgress * 100 / totalProgress);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (progressText != null) {
                    progressText.setVisibility(View.INVISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * A positive count shows the badge with that number. Zero or less hides the container with
         * GONE so it takes no space, and its old text is left unchanged.
         */
        public final void bindDiamondCount(int diamondCount) {
            if (diamondCount > 0) {
                if (diamondContainer != null) {
                    diamondContainer.setVisibility(View.VISIBLE);
                }
                if (diamondCountText != null) {
                    diamondCountText.setText(String.valueOf(diamondCount));
                }
            } else {
                if (diamondContainer != null) {
                    diamondContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Event rows add a part count and a last-update date to the progress row.
     */
    public final static class EventViewHolder extends ProgressViewHolder {
        public final AppCompatTextView partText;
        public final AppCompatTextView lastUpdateText;

        public EventViewHolder(View itemView) {
            super(itemView);
            partText = itemView.findViewById(R.id.tv_part);
            lastUpdateText = itemView.findViewById(R.id.tv_last_update_time);
        }
    }

    public final static class DesignerViewHolder extends ProgressViewHolder {
        public final AppCompatImageView avatarImage;
        public final AppCompatTextView designerNameText;
        /**
         * Looked up by resource name at runtime rather than through a generated id constant.
         */
        public SubscribeDesignerButton subscribeButton;

        public DesignerViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_designer_image);
            designerNameText = itemView.findViewById(R.id.tv_designer_name);
            final Resources res = itemView.getContext().getResources();
            int id = res.getIdentifier("subscribe_button", "id",
                    itemView.getContext().getPackageName());
            subscribeButton = itemView.findViewById(id);
        }
    }

    /**
     * Banner rows reuse the base views; their extra preview and loading views are looked up by
     * name on every bind.
     */
    public final static class BannerViewHolder extends ProgressViewHolder {
        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final Context context;
    /**
     * The row kind for the whole adapter. It decides layout and holder in onCreateViewHolder,
     * while the viewType argument RecyclerView passes there is ignored.
     */
    public final int viewType;

    /**
     * Backing list for getItemCount and onBindViewHolder. The adapter never edits it itself, so
     * callers must notify the adapter after changing it.
     */
    public final ArrayList<PaintingTaskBrief> items;
    public final LinkedHashMap cache;

    /**
     * When true, DiamondCostCallback shows half the summed diamond price; the flag is read when
     * each callback finishes, not when the row binds.
     */
    public boolean discounted;

    /**
     * May be null; each designer row wraps the value current at its bind.
     */
    public OnItemActionListener listener;

    public PaintingTaskAdapter(Context context, int viewType) {
        super();
        this.context = context;
        this.viewType = viewType;
        this.items = new ArrayList<>();
        this.cache = new LinkedHashMap<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default covers DEFAULT_TYPE and any code not listed below.
        int layoutRes = R.layout.layout_module_theme_list_square_item;
        switch (this.viewType) {
            case TYPE_CLASSIC:
                layoutRes = R.layout.layout_module_theme_list_square_item;
                break;
            case TYPE_DIAMOND:
                layoutRes = R.layout.layout_module_theme_list_square_diamond_item;
                break;
            case TYPE_BANNER:
                layoutRes = R.layout.layout_module_theme_list_banner_item;
                break;
            case TYPE_APK:
                layoutRes = R.layout.layout_module_theme_list_apk_item;
                break;
            case TYPE_DESIGNER:
                layoutRes = R.layout.layout_module_theme_list_designer_item;
                break;
            case TYPE_EVENT:
                layoutRes = R.layout.layout_module_theme_list_event_item;
                break;
            case TYPE_FREE:
                layoutRes = R.layout.layout_module_theme_list_square_item;
                break;
        }
        final View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // The holder class must match the layout picked above: event, designer and banner rows
        // need their extra views, and all other kinds use the plain holder.
        switch (this.viewType) {
            case TYPE_EVENT:
                return new EventViewHolder(itemView);
            case TYPE_DESIGNER:
                return new DesignerViewHolder(itemView);
            case TYPE_BANNER:
                return new BannerViewHolder(itemView);
        }
        return new ProgressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions yield null and the bind is skipped, leaving the holder's previous
        // content in place.
        final PaintingTaskBrief briefItem = position >= 0 && position < items.size()
                ? items.get(position) : null;
        if (briefItem == null) return;

        // True for every holder this adapter creates, since all its holder classes extend
        // ProgressViewHolder; the class-specific blocks below add to this common binding.
        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;

            String title = briefItem.getTitle();
            Intrinsics.checkNotNullParameter(title, "title");
            final AppCompatTextView textView = progressViewHolder.titleText;
            if (textView != null) {
                textView.setText(title);
            }

            progressViewHolder.bindProgress(briefItem.getCompleteCount(), briefItem.getResourceTotal());

            // Posted to the view's message queue, so it runs after this bind returns rather than
            // inside it.
            holder.itemView.post(new ItemPostRunnable(15, holder, briefItem));
            // A fresh accumulator per bind, because DiamondCostCallback adds prices onto its
            // total; sharing one would carry sums from earlier rows.
            final SpanConfig spanConfig = new SpanConfig();

            // The diamond badge is filled in when TaskManager reports back, not during this call.
            TaskManager.submit(new DiamondCostCallback(briefItem, holder, this, spanConfig));

            holder.itemView.setOnClickListener(new ItemClickListener(14,
                    PaintingTaskAdapter.this, briefItem));
        }

        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

            // Preview views 1 to 3 pair with loading views 1 to 3, so each image load drives its
            // own loading view.
            final Resources res1 = bannerViewHolder.itemView.getContext().getResources();
            int id1 = res1.getIdentifier("iv_preview1", "id",
                    bannerViewHolder.itemView.getContext().getPackageName());
            AppCompatImageView previewImage1 = bannerViewHolder.itemView.findViewById(id1);

            final Resources res2 = bannerViewHolder.itemView.getContext().getResources();
            int id2 = res2.getIdentifier("iv_preview2", "id",
                    bannerViewHolder.itemView.getContext().getPackageName());
            AppCompatImageView previewImage2 = bannerViewHolder.itemView.findViewById(id2);

            final Resources res3 = bannerViewHolder.itemView.getContext().getResources();
            int id3 = res3.getIdentifier("iv_preview3", "id",
                    bannerViewHolder.itemView.getContext().getPackageName());
            AppCompatImageView previewImage3 = bannerViewHolder.itemView.findViewById(id3);

            final Resources res4 = bannerViewHolder.itemView.getContext().getResources();
            int id4 = res4.getIdentifier("animation_view1", "id",
                    bannerViewHolder.itemView.getContext().getPackageName());
            ItemLoadingView animationItem1 = bannerViewHolder.itemView.findViewById(id4);

            final Resources res5 = bannerViewHolder.itemView.getContext().getResources();
            int id5 = res5.getIdentifier("animation_view2", "id",
                    bannerViewHolder.itemView.getContext().getPackageName());
            ItemLoadingView animationItem2 = bannerViewHolder.itemView.findViewById(id5);

            final Resources res6 = bannerViewHolder.itemView.getContext().getResources();
            int id6 = res6.getIdentifier("animation_view3", "id",
                    bannerViewHolder.itemView.getContext().getPackageName());
            ItemLoadingView animationItem3 = bannerViewHolder.itemView.findViewById(id6);

            // Each slot loads its list element through getOrNull, so a list with fewer than three
            // previews, or a null list, starts no load for the remaining slots.
            final List<ModuleBannerPreview> moduleBannerPreviewList1 = briefItem.getModuleBannerPreviewList();
            if (moduleBannerPreviewList1 != null) {
                final ModuleBannerPreview element1 = CollectionsKt.getOrNull(moduleBannerPreviewList1, 0);
                if (element1 != null) {
                    Glide.with(bannerViewHolder.itemView.getContext())
                            .load(element1.getPreviewClean())
                            .addListener(new FirstLoadingListener(animationItem1))
                            .into(previewImage1);
                }
            }
            final List<ModuleBannerPreview> moduleBannerPreviewList2 = briefItem.getModuleBannerPreviewList();
            if (moduleBannerPreviewList2 != null) {
                final ModuleBannerPreview element2 = CollectionsKt.getOrNull(moduleBannerPreviewList2, 1);
                if (element2 != null) {
                    Glide.with(bannerViewHolder.itemView.getContext())
                            .load(element2.getPreviewClean())
                            .addListener(new SecondLoadingListener(animationItem2))
                            .into(previewImage2);
                }
            }
            final List<ModuleBannerPreview> moduleBannerPreviewList3 = briefItem.getModuleBannerPreviewList();
            if (moduleBannerPreviewList3 != null) {
                final ModuleBannerPreview element3 = CollectionsKt.getOrNull(moduleBannerPreviewList3, 2);
                if (element3 != null) {
                    Glide.with(bannerViewHolder.itemView.getContext())
                            .load(element3.getPreviewClean())
                            .addListener(new ThirdLoadingListener(animationItem3))
                            .into(previewImage3);
                }
            }

            // The background cycles through four colors by position: position 5 gives 5 % 4 = 1,
            // the second color, and position 8 wraps back to the first.
            int bgColor;
            switch (position % 4) {
                case 0:
                    bgColor = Color.parseColor("#D6CFFF");
                    break;
                case 1:
                    bgColor = Color.parseColor("#FEFBCD");
                    break;
                case 2:
                    bgColor = Color.parseColor("#FFCAC8");
                    break;
                default:
                    bgColor = Color.parseColor("#E7FABE");
                    break;
            }

            final View itemView = bannerViewHolder.itemView;
            // The color is applied only when the row's root view is a CardView; other roots keep
            // their own background.
            CardView cardView = itemView instanceof CardView ? (CardView) itemView : null;
            if (cardView != null) {
                cardView.setCardBackgroundColor(bgColor);
            }
        }

        if (holder instanceof DesignerViewHolder) {
            final DesignerViewHolder designerViewHolder = (DesignerViewHolder) holder;

            final String taskId = briefItem.getId();
            final OnItemActionListener onItemActionListener = listener;
            Intrinsics.checkNotNullParameter(taskId, "id");
            // Both subscribe-button steps are skipped when the layout has no subscribe_button
            // view.
            final SubscribeDesignerButton subscribeDesignerButton = designerViewHolder.subscribeButton;
            if (subscribeDesignerButton != null) {
                subscribeDesignerButton.d = taskId;
                subscribeDesignerButton.b();
            }
            final SubscribeDesignerButton subscribeDesignerButton1 = designerViewHolder.subscribeButton;
            if (subscribeDesignerButton1 != null) {
                // Wraps the listener current at bind time; a listener set later reaches only rows
                // bound afterwards.
                subscribeDesignerButton1.setListener(new DesignerSubscribeListener(onItemActionListener));
            }
            // Empty string when the brief has no designer or the designer has no avatar.
            String path = "";
            final Designer designer = briefItem.getDesigner();
            if (designer != null) {
                final String avatar = designer.getAvatar();
                if (avatar != null) {
                    path = avatar;
                }
            }
            Glide.with(designerViewHolder.itemView.getContext())
                    .load(path)
                    .fallback(R.drawable.img_account)
                    .into(designerViewHolder.avatarImage);
            // Uses an empty name in the same missing cases; setText always runs, so a recycled row
            // never keeps the previous designer's name.
            String name = null;
            final Designer nameDesigner = briefItem.getDesigner();
            if(nameDesigner != null){
                final String name1 = nameDesigner.getName();
                if (name1 != null) name = name1;
            }
            if(name == null) name = "";
            designerViewHolder.designerNameText.setText(name);
        }

        if (holder instanceof EventViewHolder) {
            EventViewHolder eventViewHolder = (EventViewHolder)holder;

            // Integer quarter of the resource total: 10 resources show 2 and 3 resources show 0.
            int part = briefItem.getResourceTotal() / 4;
            eventViewHolder.partText.setText(String.valueOf(part));
            eventViewHolder.bindProgress(briefItem.getCompleteCount(), briefItem.getResourceTotal());
            final Long lastUpdateTime = briefItem.getModuleEventLastUpdateTime();
            // Null or 0 hides the date line with GONE.
            if(lastUpdateTime != null && lastUpdateTime != 0){
                // The update time is stored in seconds.
                final Calendar cal = Calendar.getInstance();
                // The multiplication runs in long arithmetic because lastUpdateTime is unboxed to
                // long.
                cal.setTimeInMillis(lastUpdateTime * 1000);
                String year = String.valueOf(cal.get(Calendar.YEAR));
                // Calendar.MONTH counts from 0, hence the +1; Calendar.getInstance uses the
                // device's default time zone.
                String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
                String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                // Single-digit parts get a leading zero, so month 3 becomes 03 and day 5 becomes
                // 05 in the year-month-day text.
                final String timeYear = year.length() == 1 ? "0" + year : year;
                final String timeMonth = month.length() == 1 ? "0" + month : month;
                final String timeDay = day.length() == 1 ? "0" + day : day;
                eventViewHolder.lastUpdateText.setText(eventViewHolder.itemView.getContext().getString(R.string.module_event_last_updated_time, timeYear + "-" + timeMonth +"-" + timeDay));
                eventViewHolder.lastUpdateText.setVisibility(View.VISIBLE);
            } else {
                eventViewHolder.lastUpdateText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefers the saved preview file, then the contour image, each only if its path is non-empty
     * and the file exists; returns null when neither is present.
     */
    public final String findImagePath(PaintingTaskBrief briefItem) {
        String previewPath = PaintingTask.Companion.getPreviewPath(context, briefItem.getId());
        String imagePath = PaintingTask.Companion.getContourImagePath(context, briefItem.getId());
        if (!TextUtils.isEmpty(previewPath) && FileUtils.exists(previewPath)) {
            return previewPath;
        } else if (!TextUtils.isEmpty(imagePath) && FileUtils.exists(imagePath)) {
            return imagePath;
        } else {
            return null;
        }
    }

}
