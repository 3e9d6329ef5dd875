// Stand-in for Smaato's network request: only the body type and body writer CallbackAdapter calls.
package com.smaato.sdk.core.network;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class Request {
    public interface Body {
        void writeTo(OutputStream outputStream);
    }

    /** Writes a byte body to the request's stream. */
    public static void a(OutputStream outputStream, byte[] body) {
        try {
            outputStream.write(body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
