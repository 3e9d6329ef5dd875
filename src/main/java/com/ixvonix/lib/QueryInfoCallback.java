/*
 * Handles one query-info generation result and counts it against a batch's shared latch. Success
 * records the query string under queryKey in the batch result, and also the QueryInfo itself when
 * a store exists. Failure writes the error into the shared result, replacing any earlier error.
 * Both paths decrement the latch under its lock and run the completion runnable once the count
 * falls to zero or below.
 */
package com.ixvonix.lib;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import java.util.Map;

public final class QueryInfoCallback extends QueryInfoGenerationCallback {
    public QueryInfoBatch counter;
    public String queryKey;

    public QueryInfoCallback(String queryKey, QueryInfoBatch counter) {
        this.queryKey = queryKey;
        this.counter = counter;
    }

    @Override
    public void onFailure(String error) {
        QueryInfoBatch counter = this.counter;
        // All callbacks of a batch share one error field, so the last failure to arrive is the one
        // kept.
        counter.result.error = error;
        CompletionCounter latch = counter.latch;
        synchronized (latch) {
            // Decrement and test happen under the latch lock. For example, with count 2 the first
            // callback leaves 1 and the second reaches 0 and runs onComplete.
            if (--latch.count <= 0) {
                Runnable onComplete = latch.onComplete;
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        QueryInfoBatch counter = this.counter;
        String query = queryInfo.getQuery();
        ((Map) counter.result.queries).put(queryKey, query);
        QueryInfoStore store = counter.queryInfoStore;
        // The store is optional; without it only the query string is kept.
        if (store != null) {
            ((Map) store.entries).put(queryKey, queryInfo);
        }
        CompletionCounter latch = counter.latch;
        synchronized (latch) {
            if (--latch.count <= 0) {
                Runnable onComplete = latch.onComplete;
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }
    }
}
