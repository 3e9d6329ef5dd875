package com.ixvonix.lib;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Node of a concurrent doubly-linked list. {@link #remove()} unlinks a removed
 * node from its alive neighbours.
 *
 * @param <N> the type of this node
 */
public abstract class LinkedNode<N extends LinkedNode<N>> {
    /**
     * Atomic access to the volatile fields below. The field names here must match their
     * declarations.
     */
    public static final AtomicReferenceFieldUpdater NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "_next");
    public static final AtomicReferenceFieldUpdater PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "_prev");

    private volatile Object _next;
    private volatile Object _prev;

    public LinkedNode(final N prev) {
        this._prev = prev;
    }

    public abstract boolean isRemoved();

    public final void clearPrev() {
        // Ordered write that other threads may see later.
        PREV_UPDATER.lazySet(this, null);
    }

    public final N getNext() {
        final Object next = NEXT_UPDATER.get(this);
        // CLOSED marks the end of the list and is reported as no next node.
        return next == BannerUtil.CLOSED ? null : (N) next;
    }

    /**
     * Unlinks this node from its neighbours. The last node stays linked.
     */
    public final void remove() {
        // The last node is never unlinked.
        if (getNext() == null) {
            // the last node is never unlinked
            return;
        }

        // Retry while a concurrent removal changes the neighbours.
        retry:
        while (true) {
            N prev = (N) PREV_UPDATER.get(this);

            // Walks backward past removed nodes. It can run off the front and leave prev null.
            while (prev != null && prev.isRemoved()) {
                // Skip removed nodes in backward direction.
                prev = (N) PREV_UPDATER.get(prev);
            }

            N next = getNext();
            Intrinsics.checkNotNull(next);

            // Skip removed next nodes for forward direction, stopping at the last node.
            while (next.isRemoved()) {
                N afterNext = next.getNext();
                if (afterNext == null) {
                    break;
                }
                next = afterNext;
            }

            while (true) {
                final Object oldPrev = PREV_UPDATER.get(next);
                // A cleared `prev` stays cleared.
                final N newPrev = oldPrev == null ? null : prev;

                boolean isUpdated;
                do {
                    isUpdated = PREV_UPDATER.compareAndSet(next, oldPrev, newPrev);
                } while (!isUpdated && PREV_UPDATER.get(next) == oldPrev);

                // manually clear backward direction.
                if (isUpdated) {
                    if (prev != null) {
                        NEXT_UPDATER.set(prev, next);
                    }

                    // A neighbour was removed during relinking. Start over so that no removed node
                    // stays linked.
                    if (next.isRemoved() && next.getNext() != null || prev != null && prev.isRemoved()) {
                        continue retry;
                    }
                    return;
                }
            }
        }
    }
}
