/*
 * Extends e44 with a single accessor returning an sk3 provider.
 */
package com.ixvonix.lib;

public interface ProviderSource extends e44 {

    sk3 getProvider();
}
