/*
 * Writes one value into a MediaFile.Builder. Mode 0 treats the value as an Integer bitrate, and
 * any other mode treats it as a String codec. The cast throws ClassCastException if the value's
 * type does not match the mode.
 */
package com.ixvonix.lib;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.model.MediaFile;

public final class MediaFileConsumer implements Consumer {
    public final int mode;
    public final MediaFile.Builder builder;

    public MediaFileConsumer(MediaFile.Builder builder, int i) {
        this.mode = i;
        this.builder = builder;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                this.builder.setBitrate((Integer) obj);
                return;
            default:
                this.builder.setCodec((String) obj);
                return;
        }
    }
}
