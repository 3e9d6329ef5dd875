/*
 * Holds one owner's buffer slots and, on release, hands the byte buffer back to the first slot of
 * the shared store.
 */
package com.ixvonix.lib;

public final class BufferAllocator {
  public final BufferStore store;
  public final Object owner;
  public final boolean useCache;

  public byte[] byteBuffer;
  public char[] charBuffer;

  public Recycler recycler;
  public byte[] tempByteBuffer;
  public char[] tempCharBuffer;

  public BufferAllocator(final BufferStore store, final Object resource, final boolean enc) {
    this.store = store;
    this.owner = resource;
    this.useCache = enc;
  }

  /**
   * Guards the alloc methods: a non-null slot means that buffer was already handed out, so a
   * second allocation throws.
   */
  public static void checkNotAllocated(final Object buffer) {
    if (buffer != null) {
      throw new IllegalStateException("Trying to call same allocXxx() method second time");
    }
  }

  /**
   * A different array is accepted only if it is at least as long as the one handed out; the
   * owner's slot is then cleared and the buffer goes into index 0 of store.byteBuffers.
   */
  public final void release(final byte[] buffer) {
    if (buffer != this.byteBuffer) {
      if (buffer.length < this.byteBuffer.length) {
        throw new IllegalArgumentException("Trying to release buffer smaller than original");
      }
    }

    this.byteBuffer = null;
    this.store.byteBuffers.set(0, buffer);
  }
}
