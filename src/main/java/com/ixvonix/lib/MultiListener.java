/*
 * A single callback object that implements many unrelated listener interfaces. Each callback casts
 * the one stored target to the type it expects, so an instance works only for the interface that
 * matches the object it was built with. The callbacks cover closing a rewarded ad, content commits
 * from an input method, logging dropped events from a cursor, finishing a pull-to-refresh,
 * forwarding and cancelling tasks, preparing a module list, and registering an analytics listener.
 * subscribe fills the module list with stored task progress and then completes the emitter.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.norsalix.art.database.entity.ExecuteState;
import com.norsalix.art.model.ExecuteStatus;
import com.norsalix.art.model.ModuleList;
import com.norsalix.art.model.PaintingTaskBrief;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.pubnative.lite.sdk.api.RequestManager;
import net.pubnative.lite.sdk.models.AdRequest;
import net.pubnative.lite.sdk.models.AdRequestFactory;
import net.pubnative.lite.sdk.rewarded.activity.HyBidRewardedActivity;
import net.pubnative.lite.sdk.views.CloseableContainer;

// Shared adapter for many callbacks; each callback casts target to the type it works on.
public final class MultiListener
        implements
            CompletionListener,
            InputConnectionCompat.OnCommitContentListener,
            ConfigHolder.Callback,
            ListenerRegistry.Callback,
            Continuation,
            OnCompleteListener,
            OnSubscribe,
            SwipeRefreshLayout.OnRefreshListener,
            Supplier,
            AdRequestFactory.Callback,
            CloseableContainer.OnCloseListener {
    /**
     * The one object every callback acts on. Its runtime type decides which callbacks can run
     * without a ClassCastException.
     */
    public final Object target;
    
    public MultiListener(Object obj) {
        this.target = obj;
    }

    /**
     * Closing the container dismisses the rewarded activity held as target.
     */
    @Override // net.pubnative.lite.sdk.views.CloseableContainer.OnCloseListener
    public final void onClose() {
        ((HyBidRewardedActivity) this.target).dismiss();
    }

    /**
     * Returns the stored target unchanged and ignores the container.
     */
    @Override
    public final Object getTarget(DependencyContainer container) {
        return this.target;
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, i, bundle);
    }

    @Override // com.ixvonix.lib.ConfigHolder.Callback
    public final Object apply(Object obj) {
        ConfigHolder configHolder = (ConfigHolder) this.target;
        Cursor cursor = (Cursor) obj;
        Logger2 logger2 = ConfigHolder.logger;
        configHolder.getClass();
        // Reads column 0 as an int id and column 1 as a string for each row, and records every row
        // as dropped for reaching the retry limit. The query must return its columns in that
        // order. An empty cursor records nothing.
        while (cursor.moveToNext()) {
            int i = cursor.getInt(0);
            String string = cursor.getString(1);
            configHolder.recordDropped(i, DroppedEvent.Reason.MAX_RETRIES_REACHED, string);
        }
        return null;
    }

    @Override
    public final void finishRefresh(RefreshLayout refreshLayout) {
        boolean z;
        RefreshFragment refreshFragment = (RefreshFragment) this.target;
        int i = RefreshFragment.INIT_FLAG;
        Intrinsics.checkNotNullParameter(refreshFragment, "this$0");
        Intrinsics.checkNotNullParameter(refreshLayout, "it");
        LoadState loadState = refreshFragment.loadState;
        LoadState successState = LoadState.SUCCESS;
        // Calls the layout only once loading has settled: SUCCESS passes true and ERROR passes
        // false. Any other state makes no call.
        if (loadState == successState || loadState == LoadState.ERROR) {
            if (loadState == successState) {
                z = true;
            } else {
                z = false;
            }
            ((SmartRefreshLayout) refreshLayout).i(z);
        }
    }

    /**
     * Cancels the scheduled future when the task completes. Passing false means a run already in
     * progress is not interrupted.
     */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        ((ScheduledFuture) this.target).cancel(false);
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        NoDataFragment noDataFragment = (NoDataFragment) this.target;
        int i = NoDataFragment.INIT_FLAG;
        Intrinsics.checkNotNullParameter(noDataFragment, "this$0");
        // Marks the fragment as refreshing before asking the model to reload without the flag
        // passed as false.
        noDataFragment.refreshing = true;
        DataModel dataModel = noDataFragment.model;
        // model is a late-initialized property, so reaching this line before it is assigned throws
        // UninitializedPropertyAccessException instead of loading.
        if (dataModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
            throw null;
        }
        dataModel.load(false);
        Context context = Analytics.context;
        Analytics.Companion.logEvent("NoData_Refresh_onCreate");
    }

    @Override // com.ixvonix.lib.OnSubscribe
    public final void subscribe(Emitter emitter) {
        ModuleList moduleList = (ModuleList) this.target;
        int i = ModuleLoader.INIT_FLAG;
        Intrinsics.checkNotNullParameter(moduleList, "$moduleList");
        List<com.norsalix.art.model.Module> modulesList = moduleList.getModulesList();
        // Sorts the modules with ModuleLoader's comparator and writes the sorted list back, so the
        // loops below see the new order.
        moduleList.setModulesList(CollectionUtils2.sortedWith(new ModuleLoader.ModuleComparator<>(), modulesList));
        Iterator<com.norsalix.art.model.Module> it = moduleList.getModulesList().iterator();
        while (it.hasNext()) {
            com.norsalix.art.model.Module next = it.next();
            // Every item in a module of type 5 is marked as task type 1.
            if (next.getModuleType() == 5) {
                Iterator<PaintingTaskBrief> it2 = next.getItems().iterator();
                while (it2.hasNext()) {
                    it2.next().setTaskType(1);
                }
            }
        }
        TaskManager taskManager = TaskManager.INSTANCE;
        List<ExecuteState> states = TaskManager.getAllStates();
        // keep only the first state of each task id
        ArrayList arrayList = new ArrayList();
        HashSet hashSet = new HashSet();
        Iterator it3 = ((ArrayList) states).iterator();
        while (it3.hasNext()) {
            Object next2 = it3.next();
            if (hashSet.add(((ExecuteState) next2).taskId)) {
                arrayList.add(next2);
            }
        }
        // arrayList2 is built from Collections.emptyList(), so it stays empty and the check below
        // depends on arrayList alone.
        Iterable emptyList = Collections.emptyList();
        Intrinsics.checkNotNullExpressionValue(emptyList, "emptyList()");
        HashSet hashSet2 = new HashSet();
        ArrayList arrayList2 = new ArrayList();
        for (Object next3 : emptyList) {
            if (hashSet2.add(((ExecuteState) next3).taskId)) {
                arrayList2.add(next3);
            }
        }
        // With no stored task state, the list keeps only its sorted order and the type-5 changes,
        // no item is emitted, and the emitter simply completes.
        if (!arrayList.isEmpty() || !arrayList2.isEmpty()) {
            for (com.norsalix.art.model.Module module : moduleList.getModulesList()) {
                for (PaintingTaskBrief paintingTaskBrief : module.getItems()) {
                    // Items in modules of type 1, 2 and 10000 get completeCount -1. Items in other
                    // modules take their status and last update time from the first state whose
                    // task id matches. Items with no matching state stay as they were.
                    if (module.getModuleType() != 1 && module.getModuleType() != 10000 && module.getModuleType() != 2) {
                        Iterator it4 = arrayList.iterator();
                        while (it4.hasNext()) {
                            ExecuteState executeState = (ExecuteState) it4.next();
                            if (Intrinsics.areEqual(paintingTaskBrief.getId(), executeState.taskId)) {
                                paintingTaskBrief.setExecuteStatus(ExecuteStatus.valueOf(executeState.status));
                                paintingTaskBrief.setLastUpdateTime(executeState.lastUpdateTime);
                                break;
                            }
                        }
                    } else {
                        paintingTaskBrief.setCompleteCount(-1);
                    }
                }
            }
            ((ObservableCreator.CreateEmitter) emitter).next("");
            // By this point the emitter has already received an empty-string item carrying the
            // applied statuses. This second pass fills in completion counts.
            for (com.norsalix.art.model.Module module2 : moduleList.getModulesList()) {
                for (PaintingTaskBrief paintingTaskBrief2 : module2.getItems()) {
                    // Modules of type 1, 2, 6, 9 and 10000 take counts from the achievement
                    // repository. Type 10 counts done states that belong to the item's task group.
                    // Every other type keeps its current count.
                    if (module2.getModuleType() != 1 && module2.getModuleType() != 10000 && module2.getModuleType() != 2 && module2.getModuleType() != 6 && module2.getModuleType() != 9) {
                        if (module2.getModuleType() == 10) {
                            TaskManager taskManager2 = TaskManager.INSTANCE;
                            String id = paintingTaskBrief2.getId();
                            Intrinsics.checkNotNullParameter(id, "id");
                            TaskGroup taskGroup = ((TaskGroupDao) DatabaseProvider.INSTANCE.getDatabase().taskGroupDao()).findById(id);
                            // Counts each match between a done state and a group task id. For
                            // example, a group with ids a, b and c and done states for a and c
                            // gives 2. A group missing from the database gives 0.
                            int i2 = 0;
                            if (taskGroup != null) {
                                Iterator it5 = ((ArrayList) TaskManager.getStatesByStatus(ExecuteStatus.Done)).iterator();
                                while (it5.hasNext()) {
                                    ExecuteState executeState2 = (ExecuteState) it5.next();
                                    Iterator it6 = ((ArrayList) taskGroup.getTaskIds()).iterator();
                                    while (it6.hasNext()) {
                                        if (Intrinsics.areEqual(executeState2.taskId, (String) it6.next())) {
                                            i2++;
                                        }
                                    }
                                }
                            }
                            paintingTaskBrief2.setCompleteCount(i2);
                        }
                    } else {
                        LinkedHashMap cache = AchievementRepository.cache;
                        paintingTaskBrief2.setCompleteCount(AchievementRepository.Companion.getCompleteCount(paintingTaskBrief2.getId()));
                    }
                }
            }
        }
        // Completion is sent only if the subscriber has not disposed. The emitter is disposed even
        // when onComplete throws.
        ObservableCreator.CreateEmitter createEmitter = (ObservableCreator.CreateEmitter) emitter;
        if (!createEmitter.isDisposed()) {
            try {
                createEmitter.observer.onComplete();
            } finally {
                Disposer.dispose(createEmitter);
            }
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Copies the task's outcome into the completion source. The trySet calls return false
        // instead of throwing if the source is already complete. A failed task with no exception
        // makes requireNonNull throw.
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
        ExecutorService executorService = TaskUtils.executor;
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
        } else {
            Exception exception = task.getException();
            Objects.requireNonNull(exception);
            taskCompletionSource.trySetException(exception);
        }
        return null;
    }

    @Override // net.pubnative.lite.sdk.models.AdRequestFactory.Callback
    public final void onRequestCreated(AdRequest adRequest) {
        RequestManager.a((RequestManager) this.target, adRequest);
    }

    @Override
    public final void onAnalyticsReady(AnalyticsProvider analyticsProvider) {
        ListenerHolder listenerHolder = (ListenerHolder) this.target;
        listenerHolder.getClass();
        DimensionUtils dimensionUtils = DimensionUtils.INSTANCE;
        dimensionUtils.debug("AnalyticsConnector now available.");
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) analyticsProvider.get();
        ConnectorWrapper connectorWrapper = new ConnectorWrapper(analyticsConnector);
        ListenerWrapper listenerWrapper = new ListenerWrapper();
        // Tries to register under the "clx" origin first and falls back to "crash" only if that
        // returns no handle.
        AnalyticsConnectorHandle analyticsConnectorHandle = analyticsConnector.registerAnalyticsConnectorListener("clx", listenerWrapper);
        if (analyticsConnectorHandle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            analyticsConnectorHandle = analyticsConnector.registerAnalyticsConnectorListener("crash", listenerWrapper);
            if (analyticsConnectorHandle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        // Once registered, the holder's pending events are copied into a new buffer. The wrapper
        // and the holder then receive the same buffer and timeout inside one block synchronized on
        // the holder.
        if (analyticsConnectorHandle != null) {
            dimensionUtils.debug("Registered Firebase Analytics listener.");
            EventBuffer eventBuffer = new EventBuffer();
            Timeout timeout = new Timeout(connectorWrapper, TimeUnit.MILLISECONDS);
            synchronized (listenerHolder) {
                Iterator it = ((ArrayList) listenerHolder.pendingEvents).iterator();
                while (it.hasNext()) {
                    PendingEvent pendingEvent = (PendingEvent) it.next();
                    eventBuffer.register(pendingEvent);
                }
                listenerWrapper.eventBuffer = eventBuffer;
                listenerWrapper.timeout = timeout;
                listenerHolder.eventBuffer = eventBuffer;
                listenerHolder.timeout = timeout;
            }
            return;
        }
        // Reached only when registration under both origins returns no handle.
        dimensionUtils.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
    }
}
