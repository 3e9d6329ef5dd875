/*
 * Wraps a subclass's compute step in a Future that one thread runs and other threads block on. run
 * claims the task under lock, releases startLatch, stores any exception thrown by compute, and
 * then releases doneLatch. get waits on doneLatch and then reports, in this order, cancellation,
 * the stored exception, or the result. cancel and run share lock, so a task is either cancelled
 * before it starts or cancelled while its runner is recorded.
 */
package com.ixvonix.lib;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class BlockingTask<R, E extends Exception> implements RunnableFuture<R> {
    public final a70 startLatch = new a70();
    public final a70 doneLatch = new a70();
    public final Object lock = new Object();
    /**
     * Set only by cancel under lock, and run checks it under the same lock, so a cancelled task
     * never reaches compute.
     */
    public boolean cancelled;
    @Nullable
    public Thread runnerThread;
    @Nullable
    public R result;
    @Nullable
    public Exception exception;

    public abstract void compute() throws Exception;

    public abstract void onCancelled();

    /**
     * Returns false when the task is already cancelled or done. With no runner recorded the task
     * has not started, so both latches are released here and get ends at once. Otherwise the
     * runner's finally block releases doneLatch after compute stops.
     */
    @Override
    public final boolean cancel(final boolean interruptIfRunning) {
        synchronized (this.lock) {
            if (this.cancelled || this.isDone()) {
                return false;
            }
            this.cancelled = true;
            this.onCancelled();
            if (this.runnerThread != null) {
                if (interruptIfRunning) {
                    this.runnerThread.interrupt();
                }
            } else {
                this.startLatch.b();
                this.doneLatch.b();
            }
            return true;
        }
    }

    @Override
    public final R get() throws ExecutionException, InterruptedException {
        this.doneLatch.a();
        if (this.cancelled) {
            throw new CancellationException();
        }
        if (this.exception != null) {
            throw new ExecutionException(this.exception);
        }
        return this.result;
    }

    @Override
    public final boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public final boolean isDone() {
        final a70 latch = this.doneLatch;
        synchronized (latch) {
            return latch.a;
        }
    }

    @Override
    public final void run() {
        synchronized (this.lock) {
            if (this.cancelled) {
                return;
            }
            this.runnerThread = Thread.currentThread();
        }
        // Released only after runnerThread is set, so a cancel arriving from here on finds the
        // runner and interrupts it instead of releasing the latches itself.
        this.startLatch.b();
        try {
            try {
                this.compute();
            } catch (Exception exc) {
                this.exception = exc;
            }
        } finally {
            synchronized (this.lock) {
                this.doneLatch.b();
                this.runnerThread = null;
                // Clears any interrupt that cancel delivered, so the thread leaves run with no
                // pending interrupt.
                Thread.interrupted();
            }
        }
    }

    @Override
    public final R get(long timeout, final TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        // For example, 2 seconds becomes 2000 milliseconds; zero or a negative value checks the
        // done flag once without waiting.
        final long convert = TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
        final a70 latch = this.doneLatch;
        boolean done;
        synchronized (latch) {
            if (convert <= 0L) {
                done = latch.a;
            } else {
                long now = SystemClock.elapsedRealtime();
                final long deadline = convert + now;
                if (deadline < now) {
                    // the deadline overflowed, so wait without one
                    latch.a();
                } else {
                    // Re-reads the clock after each wakeup, so an early or spurious wakeup keeps
                    // waiting only for the time that remains.
                    while (!latch.a && now < deadline) {
                        latch.wait(deadline - now);
                        now = SystemClock.elapsedRealtime();
                    }
                }
                done = latch.a;
            }
        }

        if (!done) {
            throw new TimeoutException();
        }
        if (this.cancelled) {
            throw new CancellationException();
        }
        if (this.exception != null) {
            throw new ExecutionException(this.exception);
        }
        return this.result;
    }
}
