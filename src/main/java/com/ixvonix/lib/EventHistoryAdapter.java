/*
 * RecyclerView adapter that shows a header at position 0 followed by one card per entry in events,
 * so adapter positions run one ahead of list indexes. getItemViewType picks -1 for the header and
 * 0 otherwise; onCreateViewHolder turns that type into a header or item holder, and
 * onBindViewHolder fills it. The header's back button wraps the listener value current at bind
 * time.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.coloring.book.color.by.numbers.painting.R;
import com.norsalix.art.model.EventItem;
import com.norsalix.art.model.EventState;
import com.norsalix.art.view.ItemLoadingView;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EventHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public final Context context;
  /**
   * Replaced as a whole from outside; starts as an empty immutable list, which gives a header-only
   * count of 1.
   */
  public List<EventItem> events;
  public OnEventClickListener listener;

  public EventHistoryAdapter(FragmentActivity context) {
    this.context = context;
    events = CollectionsKt.emptyList();
  }

  @Override
  public int getItemViewType(int position) {
    // Only the first position is the header; every other position is an item row.
    if (position == 0) {
      return -1;
    } else {
      return 0;
    }
  }

  @Override
  public int getItemCount() {
    // One extra slot for the header: three events give a count of 4.
    return events.size() + 1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    Intrinsics.f(viewHolder, "viewHolder");
    int viewType = getItemViewType(position);
    if (viewType == -1) {
      // A holder of the wrong class is left unbound instead of throwing.
      HeaderViewHolder holder = viewHolder instanceof HeaderViewHolder ? (HeaderViewHolder) viewHolder : null;
      if (holder == null) {
        return;
      }
      // Wraps the listener held right now; replacing listener later does not reach this
      // already-bound button.
      holder.itemView.findViewById(R.id.iv_back).setOnClickListener(new CouponsAndHistoryBackClickListener(listener, 17));
      return;
    }
    // Item rows sit one after the header, so position 3 reads events[2]; getOrNull yields null
    // outside the list and the row is left as is.
    EventItem item = CollectionsKt.getOrNull(events, position - 1);
    if (item == null) {
      return;
    }

    EventItemViewHolder holder = viewHolder instanceof EventItemViewHolder ? (EventItemViewHolder) viewHolder : null;
    if (holder == null) {
      return;
    }
    // Shows the loading view before the image request starts; the holder goes to the cw request
    // listener.
    holder.loading.setVisibility(View.VISIBLE);
    TextView textView = holder.title;
    String string = item.getName();
    if (string == null) {
      string = "";
    }
    textView.setText(string);
    holder.duration.setText(holder.context.getString(R.string.string_dash_string, item.getStartDate(), item.getEndDate()));
    Glide.with(holder.banner.getContext())
            .load(item.getBanner())
            .addListener(new cw(holder))
            .into(holder.banner);
    EventState eventState = item.getEventState();
    // Any other state leaves stateInProgress with whatever visibility the recycled view last had.
    switch (eventState) {
      case IN_PROGRESS:
        holder.stateInProgress.setVisibility(View.VISIBLE);
        break;
      case NOT_START:
      case END:
        holder.stateInProgress.setVisibility(View.GONE);
        break;
      default:
        break;
    }
    // Set on every bind so a recycled row's click carries the item it shows now.
    holder.itemView.setOnClickListener(new bh(1, this, item));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.f(parent, "parent");
    // Type -1 gets the header layout; any other type, not just 0, gets the item layout and holder.
    if (viewType == -1) {
      Context context = this.context;
      View view = ResourceUtil.d(
              context, R.layout.layout_card_event_history_list_header, parent,
              false,
              "from(context).inflate(R.…st_header, parent, false)");
      return new HeaderViewHolder(context, view);
    } else {
      Context context = this.context;
      View view = ResourceUtil.d(
              context, R.layout.layout_card_event_history_list_item, parent,
              false,
              "from(context).inflate(R.…list_item, parent, false)");
      return new EventItemViewHolder(context, view);
    }
  }

  public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(Context context, View itemView) {
      super(itemView);
      Intrinsics.f(context, "context");
    }
  }

  public static final class EventItemViewHolder extends RecyclerView.ViewHolder {

    public final AppCompatImageView banner;
    public final AppCompatTextView stateInProgress;
    public final AppCompatTextView title;
    public final AppCompatTextView duration;
    public final ItemLoadingView loading;
    public final Context context;

    /**
     * Looks up the five child views once per holder so binding does not search again; a view of
     * another type fails its cast with ClassCastException.
     */
    public EventItemViewHolder(Context context, View itemView) {
      super(itemView);
      Intrinsics.f(context, "context");
      this.context = context;
      View viewById = itemView.findViewById(R.id.iv_image);
      Intrinsics.e(viewById, "itemView.findViewById(R.id.iv_image)");

      this.banner = (AppCompatImageView) viewById;
      viewById = itemView.findViewById(R.id.tv_state_in_progress);
      Intrinsics.e(viewById, "itemView.findViewById(R.id.tv_state_in_progress)");

      this.stateInProgress = (AppCompatTextView) viewById;
      viewById = itemView.findViewById(R.id.tv_title);
      Intrinsics.e(viewById, "itemView.findViewById(R.id.tv_title)");

      this.title = (AppCompatTextView) viewById;
      viewById = itemView.findViewById(R.id.tv_duration);
      Intrinsics.e(viewById, "itemView.findViewById(R.id.tv_duration)");

      this.duration = (AppCompatTextView) viewById;
      viewById = itemView.findViewById(R.id.loading);
      Intrinsics.e(viewById, "itemView.findViewById(R.id.loading)");

      this.loading = (ItemLoadingView) viewById;
    }
  }


  public interface OnEventClickListener {
    void onEventClick(EventItem event);
    void onBackClick();
  }
}
