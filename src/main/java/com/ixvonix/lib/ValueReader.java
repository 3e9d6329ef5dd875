/*
 * Reads one value of type V from a JSON token reader, given a float scale.
 */
package com.ixvonix.lib;

import java.io.IOException;

public interface ValueReader<V> {

    V readValue(JsonTokenReader reader, float scale) throws IOException;
}
