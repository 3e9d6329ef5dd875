// Stand-in for Smaato's VAST macro injector: only the replacement step CallbackAdapter calls.
package com.smaato.sdk.video.vast.tracking.macro;

import java.util.Map;

public class MacroInjector {
    /** Replaces the macro named by the entry's key with its value in the url. */
    public static String a(MacroInjector injector, Map.Entry entry, String url) {
        return url.replace(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
    }
}
