/*
 * Loads a ConfigData through a ConfigStore on a supplied executor and keeps the resulting Task, so
 * that repeated callers share one load. fetchTask reuses the cached task while it is pending or
 * has succeeded, and starts a fresh load once it has failed or been canceled. updateCache writes a
 * new value on the same executor and runs the cache-update continuation only after the write
 * succeeds. awaitResult lets a thread block on any of these tasks for up to five units of the
 * given time unit.
 */
package com.ixvonix.lib;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Keeps the task that loads the config from its {@link ConfigStore} and writes updates through it. */
@AnyThread
public final class ConfigCacheClient {

    public final ExecutorService executor;
    public final ConfigStore store;

    /**
     * Null until the first fetchTask; read and replaced only under the instance lock.
     */
    @GuardedBy("this")
    @Nullable
    public Task<ConfigData> cachedTask;

    @GuardedBy("ConfigCacheClient.class")
    public static final HashMap instances = new HashMap<>();
    public static final CallbackExecutor taskExecutor;

    static {
        taskExecutor = new CallbackExecutor(3);
    }

    public ConfigCacheClient(ExecutorService executor, ConfigStore configStorageClient) {
        this.executor = executor;
        this.store = configStorageClient;
        this.cachedTask = null;
    }

    /**
     * Counts down its single-count latch on success, failure or cancellation, so any outcome wakes
     * the waiter.
     */
    public static final class CompletionLatch<TResult>
            implements OnSuccessListener<TResult>, OnFailureListener, OnCanceledListener {

        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onSuccess(TResult result) {
            latch.countDown();
        }

        @Override
        public final void onFailure(@NonNull Exception e) {
            latch.countDown();
        }

        @Override
        public final void onCanceled() {
            latch.countDown();
        }

    }

    /** Waits up to five units of {@code timeUnit} for the task and returns its result. */
    public static Object awaitResult(Task task, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        CompletionLatch completionLatch = new CompletionLatch<>();
        CallbackExecutor executor = taskExecutor;
        //noinspection unchecked
        task.addOnSuccessListener(executor, completionLatch);
        task.addOnFailureListener(executor, completionLatch);
        task.addOnCanceledListener(executor, completionLatch);
        // With TimeUnit.SECONDS this waits at most five seconds. A timeout throws
        // TimeoutException, and a failed or canceled task throws ExecutionException wrapping
        // task.getException().
        if (completionLatch.latch.await(5L, timeUnit)) {
            Object result;
            boolean isSuccessful = task.isSuccessful();
            if (isSuccessful) {
                result = task.getResult();
                return result;
            } else {
                throw new ExecutionException(task.getException());
            }
        } else {
            throw new TimeoutException("Task await timed out.");
        }
    }

    /** Returns the cached load task, starting a new one if there is none or the last one failed. */
    public final synchronized Task<ConfigData> fetchTask() {
        // A pending or successful task is shared by all callers. A canceled task counts as
        // complete and unsuccessful, so it is replaced like a failed one.
        if (cachedTask == null || (cachedTask.isComplete() && !cachedTask.isSuccessful())) {
            cachedTask = Tasks.call(executor, new LoadConfigCallable(store));
        }
        return cachedTask;
    }

    /** Writes the value on the executor, then continues with the cache update for it. */
    public final Task<ConfigData> updateCache(ConfigData newValue) {
        // onSuccessTask skips the continuation when the write fails, and the returned task then
        // fails with the write's exception.
        return Tasks.call(executor, new WriteConfigCallable(this, newValue))
                .onSuccessTask(
                        executor,
                        new CacheUpdateContinuation(this, newValue));
    }
}
