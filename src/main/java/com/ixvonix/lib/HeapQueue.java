/*
 * An array-backed min-heap in which every node records its owning heap and index, so removeAt can
 * remove any element without searching. add appends and sifts up. removeAt moves the last element
 * into the freed slot, then sifts it up or down. swap keeps each node's stored index in step with
 * its slot. The size sits in a volatile field read and written through an atomic field updater.
 */
package com.ixvonix.lib;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// Binary min-heap; each node keeps track of its own position in the array.
public class HeapQueue<T extends HeapNode & Comparable<? super T>> {
    /**
     * The updater finds "_size" by name through reflection, so renaming that field fails when the
     * class loads.
     */
    public static final AtomicIntegerFieldUpdater sizeUpdater =
            AtomicIntegerFieldUpdater.newUpdater(com.ixvonix.lib.HeapQueue.class, "_size");
    private volatile int _size;

    public T[] heap;

    public final int size() {
        return sizeUpdater.get(this);
    }

    public final void add(TaskLoop.DelayedTask task) {
        // The cast throws ClassCastException unless this heap is a TaskLoop.DelayedTaskQueue.
        task.setHeap((TaskLoop.DelayedTaskQueue) this);
        HeapNode[] heap = this.heap;
        // Storage is created lazily with capacity 4 and doubles when full; for example, adding a
        // fifth element copies 4 slots into an array of 8.
        if (heap == null) {
            heap = new HeapNode[4];
            this.heap = (T[]) heap;
        } else if (size() >= heap.length) {
            Object[] copyOf = Arrays.copyOf(heap, size() * 2);
            Intrinsics.checkNotNullExpressionValue(copyOf, "copyOf(this, newSize)");
            heap = (HeapNode[]) copyOf;
            this.heap = (T[]) heap;
        }
        int size = size();
        // The old size becomes the new slot's index, so a heap of 3 stores the task at slot 3 and
        // then sifts up from there.
        sizeUpdater.set(this, size + 1);
        heap[size] = task;
        task.index = size;
        siftUp(size);
    }

    public final T removeAt(int index) {
        T[] heap = this.heap;
        Intrinsics.checkNotNull(heap);
        // Shrinking first makes size() the last slot. For example, removing index 1 from 5
        // elements gives size 4 and swaps slot 4 into slot 1.
        sizeUpdater.set(this, size() - 1);
        // If the removed element is already last, no reordering is needed.
        if (index < size()) {
            swap(index, size());
            int parent = (index - 1) / 2;
            // A moved element smaller than its parent is sifted upward; the root has no parent, so
            // it is skipped.
            if (index > 0) {
                HeapNode node = heap[index];
                Intrinsics.checkNotNull(node);
                HeapNode parentNode = heap[parent];
                Intrinsics.checkNotNull(parentNode);
                if (((Comparable) node).compareTo(parentNode) < 0) {
                    swap(index, parent);
                    siftUp(parent);
                }
            }
            while (true) {
                // Sift down: choose the smaller child and swap while the current node is larger.
                // Ties stop the loop, so equal keys are not moved.
                int child = (index * 2) + 1;
                if (child >= size()) {
                    break;
                }
                T[] currentHeap = this.heap;
                Intrinsics.checkNotNull(currentHeap);
                int right = child + 1;
                if (right < size()) {
                    HeapNode rightNode = currentHeap[right];
                    Intrinsics.checkNotNull(rightNode);
                    HeapNode leftNode = currentHeap[child];
                    Intrinsics.checkNotNull(leftNode);
                    if (((Comparable) rightNode).compareTo(leftNode) < 0) {
                        child = right;
                    }
                }
                HeapNode current = currentHeap[index];
                Intrinsics.checkNotNull(current);
                HeapNode childNode = currentHeap[child];
                Intrinsics.checkNotNull(childNode);
                if (((Comparable) current).compareTo(childNode) <= 0) {
                    break;
                }
                swap(index, child);
                index = child;
            }
        }
        // After the swaps the removed element sits in the slot just past the new size; it is
        // unlinked, its index is set to -1, and the slot is cleared.
        T removed = heap[size()];
        Intrinsics.checkNotNull(removed);
        HeapNode removedNode = (HeapNode) removed;
        removedNode.setHeap(null);
        removedNode.setIndex(-1);
        heap[size()] = null;
        return removed;
    }

    public final void siftUp(int index) {
        // Climbing stops at the root or when the parent is less than or equal to the node.
        while (index > 0) {
            T[] heap = this.heap;
            Intrinsics.checkNotNull(heap);
            int parent = (index - 1) / 2;
            HeapNode parentNode = heap[parent];
            Intrinsics.checkNotNull(parentNode);
            HeapNode node = heap[index];
            Intrinsics.checkNotNull(node);
            if (((Comparable) parentNode).compareTo(node) <= 0) {
                return;
            }
            swap(index, parent);
            index = parent;
        }
    }

    /**
     * Both slots must be non-null. The indices are rewritten after the exchange, so each node's
     * index names its new slot.
     */
    public final void swap(int first, int second) {
        T[] heap = this.heap;
        Intrinsics.checkNotNull(heap);
        Intrinsics.checkNotNull(heap[second]);
        Intrinsics.checkNotNull(heap[first]);
        T temp = heap[first];
        heap[first] = heap[second];
        heap[second] = temp;
        ((HeapNode) heap[first]).setIndex(first);
        ((HeapNode) heap[second]).setIndex(second);
    }
}
