/*
 * Packet type with one shared EMPTY instance, built once in the static block. readInto only checks
 * its argument for null, discard does nothing, and nextChunk returns null, so no further chunk is
 * ever handed out. toString reports the remaining count from r().
 */
package com.ixvonix.lib;

import java.nio.ByteBuffer;

/**
 * Packet whose discarding, chunk fetching and reading into a buffer do nothing.
 */
public final class EmptyBytePacket extends PooledChunkBuffer {

    public EmptyBytePacket(BufferChunk head, long lastIndex, aw2<BufferChunk> pool) {
        super(head, lastIndex, pool);
        Intrinsics.f(head, "head");
        Intrinsics.f(pool, "pool");
        d = true;
    }

    @Override
    public void readInto(ByteBuffer destination) {
        Intrinsics.f(destination, "destination");
    }

    @Override
    public String toString() {
        return "ByteReadPacket(" + r() + " bytes remaining)";
    }

    @Override
    public void discard() {
    }

    @Override
    public BufferChunk nextChunk() {
        return null;
    }

    public static final EmptyBytePacket EMPTY;

    static {
        BufferChunk.g.getClass();
        EMPTY = new EmptyBytePacket(ur1.o, 0, BufferChunk.l);
    }
}
