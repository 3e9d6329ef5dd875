/*
 * Builds the ordered list of media extractors to try against a stream. getExtractors puts first
 * the extractor for the type inferred from response headers, then the one for the URI's type, then
 * every remaining type in the fixed EXTRACTOR_ORDER sequence, each added through addExtractorFor.
 * Two types depend on classes loaded reflectively through ExtensionLoader, which stops trying for
 * good once a class is missing. Both public entry points synchronize on the factory.
 */
package com.ixvonix.lib;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public static final ExtensionLoader primaryLoader;
    public static final ExtensionLoader secondaryLoader;
    /**
     * Options handed to the payload reader factory of each new TS extractor. The list starts
     * empty.
     */
    public ImmutableList defaultOptions;

    /**
     * Fallback order for every type not already chosen from the headers or the URI. It lists 16
     * types and omits 13, which maps to no extractor.
     */
    public static final int[] EXTRACTOR_ORDER;

    static {
        EXTRACTOR_ORDER = new int[]{5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 16, 15, 14};
        // Type 4 tries primaryLoader before falling back to the built-in FLAC extractor, while
        // type 15 relies on secondaryLoader and has no fallback.
        primaryLoader = new ExtensionLoader(new ExtensionConstructorLookup(11));
        secondaryLoader = new ExtensionLoader(new OptionalConstructorLookup(6));
    }

    public DefaultExtractorsFactory() {
        com.google.common.collect.f.b builder = com.google.common.collect.f.c;
        this.defaultOptions = ImmutableList.EMPTY;
    }

    /** Lazily resolves an optional extractor constructor; stops trying once the class is missing. */
    public static final class ExtensionLoader {
        public final ConstructorSupplier constructorSupplier;
        /**
         * Set once a ClassNotFoundException is seen and never cleared. It also serves as the lock
         * that guards constructor lookup.
         */
        public final AtomicBoolean loadFailed;

        public interface ConstructorSupplier {
            @Nullable
            Constructor<? extends Extractor> getConstructor() throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException;
        }

        public ExtensionLoader(ConstructorSupplier constructor) {
            this.constructorSupplier = constructor;
            this.loadFailed = new AtomicBoolean(false);
        }

        @Nullable
        public final Extractor createInstance(Object... args) {
            Constructor constructor = null;
            synchronized (this.loadFailed) {
                if (!this.loadFailed.get()) {
                    try {
                        constructor = this.constructorSupplier.getConstructor();
                    } catch (ClassNotFoundException e) {
                        // A missing class is treated as an absent extension, so later calls skip
                        // the lookup and return null.
                        this.loadFailed.set(true);
                    } catch (Exception e2) {
                        // Any other lookup failure propagates as an unchecked exception and leaves
                        // loadFailed unset, so the next call retries.
                        throw new RuntimeException("Error instantiating extension", e2);
                    }
                }
            }
            if (constructor == null) {
                return null;
            }
            // Instantiation happens outside the lock, so concurrent callers can build extractors
            // in parallel.
            try {
                return (Extractor) constructor.newInstance(args);
            } catch (Exception e3) {
                throw new IllegalStateException("Unexpected error creating extractor", e3);
            }
        }
    }

    @Override
    public final synchronized Extractor[] getExtractors(Uri uri, Map<String, List<String>> map) {
        int[] order = EXTRACTOR_ORDER;
        ArrayList arrayList = new ArrayList(16);
        // -1 means no type could be inferred, and that value is skipped both here and in the URI
        // check.
        int headerType = ContentTypes.fromHeaders(map);
        if (headerType != -1) {
            addExtractorFor(headerType, arrayList);
        }
        int uriType = ContentTypes.fromUri(uri);
        // The URI type is added only if it differs from the header type, so no type is added
        // twice. If headers and URI both give 7, one MP3 extractor leads the list and the loop
        // then skips 7.
        if (uriType != -1 && uriType != headerType) {
            addExtractorFor(uriType, arrayList);
        }
        // Walks all 16 entries of EXTRACTOR_ORDER, and the bound is hardcoded to that length.
        for (int i2 = 0; i2 < 16; i2++) {
            int num = order[i2];
            if (num != headerType && num != uriType) {
                addExtractorFor(num, arrayList);
            }
        }
        return (Extractor[]) arrayList.toArray(new Extractor[arrayList.size()]);
    }

    /**
     * Appends zero, one or two extractors for type i. Type 13 and unknown types add nothing.
     */
    public final void addExtractorFor(int i, ArrayList arrayList) {
        switch (i) {
            case 0:
                arrayList.add(new Ac3Extractor());
                return;
            case 1:
                arrayList.add(new Ac4Extractor());
                return;
            case 2:
                arrayList.add(new AdtsExtractor());
                return;
            case 3:
                arrayList.add(new AmrExtractor());
                return;
            case 4:
                // Prefers the extension extractor, constructed with argument 0, and uses the
                // built-in FlacExtractor when the extension is unavailable.
                Extractor instance = primaryLoader.createInstance(0);
                if (instance != null) {
                    arrayList.add(instance);
                    return;
                } else {
                    arrayList.add(new FlacExtractor());
                    return;
                }
            case 5:
                arrayList.add(new FlvExtractor());
                return;
            case 6:
                arrayList.add(new MatroskaExtractor());
                return;
            case 7:
                arrayList.add(new Mp3Extractor(0));
                return;
            case 8:
                // Type 8 contributes two extractors, with the fragmented variant first.
                arrayList.add(new FragmentedMp4Extractor());
                arrayList.add(new Mp4Extractor(0));
                return;
            case 9:
                arrayList.add(new OggExtractor());
                return;
            case 10:
                arrayList.add(new PsExtractor());
                return;
            case 11:
                // A fresh TimestampAdjuster is created on each call, so no two TS extractors share
                // one.
                arrayList.add(new TsExtractor(new TimestampAdjuster(0L), new PayloadReaderFactory(this.defaultOptions)));
                return;
            case 12:
                arrayList.add(new WavExtractor());
                return;
            case 13:
            default:
                return;
            case 14:
                arrayList.add(new JpegExtractor());
                return;
            case 15:
                // Without the extension nothing is added, so the result leaves out type 15.
                Extractor instance2 = secondaryLoader.createInstance(new Object[0]);
                if (instance2 != null) {
                    arrayList.add(instance2);
                    return;
                }
                return;
            case 16:
                arrayList.add(new AviExtractor());
                return;
        }
    }

    @Override
    public final synchronized Extractor[] createExtractors() {
        return getExtractors(Uri.EMPTY, new HashMap());
    }
}
