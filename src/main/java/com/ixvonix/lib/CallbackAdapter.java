/*
 * Combines many unrelated single-method callbacks in one class: an instance holds a target and an
 * int type, and whichever interface method is called casts target to the class that method needs
 * and works on it. Only invoke and execute branch on type; the other methods ignore it. A target
 * of the wrong class for the interface the instance is called through fails at the cast with a
 * ClassCastException.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.norsalix.art.activity.fragment.PaintingTaskListFragment;
import com.norsalix.art.utils.FirebaseRemoteConfigManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.smaato.sdk.core.network.Request;
import com.smaato.sdk.core.util.fi.BiFunction;
import com.smaato.sdk.core.util.fi.Predicate;
import com.smaato.sdk.rewarded.csm.SMARewardedNetworkEvent;
import com.smaato.sdk.rewarded.model.csm.RewardedCsmAdLoader;
import com.smaato.sdk.video.vast.tracking.macro.MacroInjector;
import com.vungle.ads.BannerView;
import com.vungle.ads.internal.ImpressionTracker;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class CallbackAdapter implements ListenerRegistry.Event, ConfigHolder.Operation, SyncGuard.CriticalSection, DeferredWork.Action, Continuation, RefreshCallback, Request.Body, Predicate, BiFunction, ImpressionTracker.ImpressionListener {
    /**
     * Picks the branch in invoke (3 versus any other value) and in execute (0 versus any other
     * value).
     */
    public final int type;
    /**
     * The object each interface method casts and works on; its required class depends on which
     * interface the instance is called through.
     */
    public final Object target;

    public CallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Clears every row of log_event_dropped, then writes the holder's date.getTime() value into
     * last_metrics_upload_ms on the database passed in; the UPDATE has no WHERE clause, so every
     * state row gets it. Returns null.
     */
    @Override
    public final Object apply(Object obj) {
        ConfigHolder configHolder = (ConfigHolder) target;
        SQLiteDatabase db = (SQLiteDatabase)obj;
        LogEncoding encoding = ConfigHolder.logger;
        configHolder.getClass();
        SQLiteStatement prepare = db.compileStatement("DELETE FROM log_event_dropped");
        prepare.execute();
        long time = configHolder.date.getTime();
        SQLiteStatement prepare2 = db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + time);
        prepare2.execute();
        return null;
    }

    @Override
    public final void onRefresh(SmartRefreshLayout it) {
        PaintingTaskListFragment fragment = (PaintingTaskListFragment) target;
        List<ProductItem> list = PaintingTaskListFragment.productItems;
        Intrinsics.f(fragment, "this$0");
        Intrinsics.f(it, "it");
        fragment.isRefreshing = true;

        TaskListModel model = fragment.model;
        // A null model ends the refresh with an exception after isRefreshing has already been set
        // to true.
        if (model == null) {
            Intrinsics.n("model");
            throw null;
        }
        model.reload();
        Context context = AnalyticsHolder.appContext;
        AnalyticsHolder analyticsHolder = AnalyticsHolder.instance;
        // This event is logged on every refresh; the card-name event below is logged only when the
        // feature gate allows this fragment's event key.
        analyticsHolder.logEvent("NoData_Refresh_onCreate");
        FeatureGate featureGate = fragment.getFeatureGate();
        String eventKey = fragment.getEventKey();
        featureGate.getClass();
        if (FeatureGate.isEnabled(eventKey)) {
            Bundle bundle = new Bundle();
            FirebaseRemoteConfigManager manager = FirebaseRemoteConfigManager.instance;
            FirebaseRemoteConfigManager firebaseRemoteConfigManager = FirebaseRemoteConfigManager.Companion.getInstance();
            bundle.putString("cardName", firebaseRemoteConfigManager.getCardName());
            analyticsHolder.logEvent(bundle, "Pagerefresh_TextContent_show");
        }
    }

    /**
     * On success the cached task is replaced by a finished null result and the stored file is
     * deleted, each under its owner's lock, before experiments are forwarded; the result is true
     * on success and false otherwise.
     */
    @Override
    public final Object then(Task task) {
        boolean shouldUpdate;
        RemoteConfigImpl remoteConfigImpl = (RemoteConfigImpl)target;
        remoteConfigImpl.getClass();
        if (task.isSuccessful()) {
            ConfigCacheClient cacheClient = remoteConfigImpl.cache;
            synchronized (cacheClient) {
                cacheClient.cachedTask = Tasks.forResult(null);
            }

            ConfigStore configStore = cacheClient.store;
            synchronized (configStore) {
                configStore.context.deleteFile(configStore.fileName);
            }

            // Experiment parse or update failures are only logged, so a successful task still
            // returns true even when experiments were not replaced.
            if (task.getResult() != null) {

                JSONArray experimentDescriptions = ((Result)task.getResult()).experiments;
                if (remoteConfigImpl.abtListener != null) {
                    try {
                        ArrayList experimentInfos = RemoteConfigImpl.parseExperiments(experimentDescriptions);

                        remoteConfigImpl.abtListener.replaceAllExperiments(experimentInfos);
                    } catch (JSONException e) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
                    } catch (AbtException e2) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e2);
                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
            }

            shouldUpdate = true;
        } else {
            shouldUpdate = false;
        }

        return shouldUpdate;
    }

    /**
     * Type 3 delivers the target list to the listener's onCues; every other type only casts obj,
     * which throws for a wrong class, and does nothing else.
     */
    @Override
    public final void invoke(Object obj) {
        switch (type) {
            case 3:
                ItemList itemList = (ItemList)target;
                ((PlayerCallbacks.Listener)obj).onCues(itemList);
                break;
            default:
                ((AnalyticsEventListener)obj).getClass();
                break;
        }
    }

    @Override
    public final Object apply(Object t, Object u) {
        return MacroInjector.a((MacroInjector)target, (Map.Entry)t, (String)u);
    }

    /**
     * Type 0 returns the uploader's result; every other type treats target as a MetricsCollector,
     * so a mismatched type causes a ClassCastException.
     */
    @Override
    public final Object execute() {
        switch (type) {
            case 0:
                return ((EventUploader)target).upload();
            default:
                return ((MetricsCollector)target).collect();
        }
    }

    /**
     * This method and the ones after it only cast target and the argument and pass them to a
     * static helper, ignoring type.
     */
    @Override
    public final void onImpression(View view) {
        BannerView.a((BannerView)target, view);
    }

    @Override
    public final boolean test(Object obj) {
        return RewardedCsmAdLoader.c((String)target, (SMARewardedNetworkEvent)obj);
    }

    @Override
    public final void writeTo(OutputStream outputStream) {
        Request.a(outputStream, (byte[])target);
    }
}
