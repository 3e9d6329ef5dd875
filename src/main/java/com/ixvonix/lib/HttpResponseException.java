/*
 * An IOException that keeps the cause and the response header map; only those two of the
 * constructor's arguments are stored.
 */
package com.ixvonix.lib;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class HttpResponseException extends IOException {
    public final Map<String, List<String>> headerFields;

    public HttpResponseException(DataRequestSpec dataSpec, Uri uri, Map headerFields, long length, Exception cause) {
        super(cause);
        this.headerFields = headerFields;
    }
}
