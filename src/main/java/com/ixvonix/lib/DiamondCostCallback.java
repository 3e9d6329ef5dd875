/*
 * Receives a TaskManager result and shows on a list row the summed diamond price of the brief's
 * colors whose ids are absent from that result; on error the row's diamond badge is hidden.
 */
package com.ixvonix.lib;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.art.model.ColorPrice;
import com.norsalix.art.model.PaintingTaskBrief;

import java.util.List;

public final class DiamondCostCallback implements TaskManager.Callback {
    
    public final PaintingTaskBrief brief;
    
    public final RecyclerView.ViewHolder holder;
    
    public final PaintingTaskAdapter adapter;
    
    public final SpanConfig spanConfig;
    
    public DiamondCostCallback(PaintingTaskBrief paintingTaskBrief, RecyclerView.ViewHolder viewHolder, PaintingTaskAdapter paintingTaskAdapter, SpanConfig spanConfig) {
        this.brief = paintingTaskBrief;
        this.holder = viewHolder;
        this.adapter = paintingTaskAdapter;
        this.spanConfig = spanConfig;
    }
    
    @Override
    public final void onSuccess(Object result) {
        List<String> result2 = (List) result;
        Intrinsics.checkNotNullParameter(result2, "result");
        Iterable<ColorPrice> list = brief.getColorPriceList();
        if (list != null) {
            // Prices are added onto spanConfig.total, so the shown count depends on each callback
            // getting its own SpanConfig, as the adapter's bind does.
            SpanConfig config = this.spanConfig;
            // Sum the prices of the colors not yet in the result.
            for (ColorPrice colorPrice : list) {
                if (!result2.contains(colorPrice.getId())) {
                    config.total += colorPrice.getDiamondPrice();
                }
            }
        }
        ((PaintingTaskAdapter.ProgressViewHolder) holder).bindDiamondCount(adapter.discounted ? spanConfig.total / 2 : spanConfig.total);
    }
    
    @Override
    public final void onError(Throwable th) {
        ((PaintingTaskAdapter.ProgressViewHolder) holder).bindDiamondCount(0);
    }
}
