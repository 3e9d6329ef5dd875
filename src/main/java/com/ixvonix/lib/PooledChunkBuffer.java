/*
 * Abstract packet input built from a head chunk, a remaining count and a chunk pool, adding
 * nothing to its superclass.
 */
package com.ixvonix.lib;

public abstract class PooledChunkBuffer extends PacketInput {

    public PooledChunkBuffer(BufferChunk head, long remaining, InstancePool<BufferChunk> pool) {
        super(head, remaining, pool);
        Intrinsics.f(head, "head");
        Intrinsics.f(pool, "pool");
    }
}
