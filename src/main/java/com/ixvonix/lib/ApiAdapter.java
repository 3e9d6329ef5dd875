/*
 * Implements many callback interfaces in one class, and the int kind fixed at construction chooses
 * which branch of each multi-purpose method runs. createFromBundle rebuilds media entries, percent
 * ratings or timeline snapshots from a Bundle. apply maps one object to another (update counts,
 * cursor steps, JSON bytes, strings) or throws. subscribe feeds a SingleEmitter with either recent
 * item ids or a sorted achievement list. Several methods ignore kind and behave the same for every
 * instance.
 */
package com.ixvonix.lib;

import android.database.Cursor;
import android.os.Bundle;

import androidx.arch.core.util.Function;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.j.c;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.norsalix.art.activity.SearchActivity;
import com.norsalix.art.database.entity.AchievementInfo;
import com.norsalix.art.database.entity.ExecuteState;
import com.norsalix.art.database.entity.ResourceState;
import com.norsalix.art.model.Achievement;
import com.smaato.sdk.core.errorreport.Report;
import com.smaato.sdk.core.remoteconfig.publisher.Param;
import com.smaato.sdk.video.fi.CheckedFunction;
import com.smaato.sdk.video.fi.CheckedFunctionUtils;
import com.smaato.sdk.video.vast.parser.RegistryXmlParser;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.Executable;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shared implementation of several callback interfaces; {@code kind} selects which behaviour is used.
 */
public final class ApiAdapter implements ListenerList.Event, SubscribeHandler, Interpolator, Function,
        com.applovin.exoplayer2.l.p.b, g_2.a, EventStore.Function, BundleSerializable.Creator,
        com.google.android.exoplayer2.drm.f.b, PayloadTransformer, com.smaato.sdk.core.util.fi.Function,
        CheckedFunction, Executable, io.bidmachine.Function {
    /**
     * Never changes after construction. Each method reads only the values it branches on (for
     * example 3 in fromBundle and 0 in subscribe), and any other value takes that method's default
     * branch.
     */
    public final int kind;

    public ApiAdapter(int i) {
        this.kind = i;
    }

    @Override // BundleSerializable.Creator
    public final BundleSerializable createFromBundle(Bundle bundle) {
        int i = this.kind;
        int i2 = 0;
        switch (i) {
            case 8:
                // A missing media id becomes the empty string. Each missing nested bundle below
                // falls back to the UNSET or EMPTY constant of its type instead of failing.
                String string = bundle.getString(MediaEntry.KEY_MEDIA_ID, "");
                string.getClass();
                Bundle bundle2 = bundle.getBundle(MediaEntry.KEY_LIVE_CONFIG);
                MediaEntry.LiveConfig liveConfig = bundle2 == null ? MediaEntry.LiveConfig.UNSET
                        : (MediaEntry.LiveConfig) MediaEntry.LiveConfig.CREATOR.createFromBundle(bundle2);
                Bundle bundle3 = bundle.getBundle(MediaEntry.KEY_METADATA);
                Metadata metadata = bundle3 == null ? Metadata.EMPTY
                        : (Metadata) Metadata.CREATOR.createFromBundle(bundle3);
                Bundle bundle4 = bundle.getBundle(MediaEntry.KEY_CLIPPING);
                // The clipping bundle is decoded with ClippingConfig's creator and the result is
                // cast to ClippingProps.
                MediaEntry.ClippingProps clipping = bundle4 == null ? MediaEntry.ClippingProps.UNSET
                        : (MediaEntry.ClippingProps) MediaEntry.ClippingConfig.CREATOR.createFromBundle(bundle4);
                Bundle bundle5 = bundle.getBundle(MediaEntry.KEY_REQUEST_METADATA);
                MediaEntry.RequestInfo requestInfo = bundle5 == null ? MediaEntry.RequestInfo.EMPTY
                        : (MediaEntry.RequestInfo) MediaEntry.RequestInfo.CREATOR.createFromBundle(bundle5);
                // The third constructor argument is always passed as null here.
                return new MediaEntry(string, clipping, null, liveConfig, metadata, requestInfo);
            case 9:
                String str = PercentRating.KEY_PERCENT;
                // Rejects bundles whose rating type is not 1. A missing type is read as -1, so it
                // also fails the check.
                PrefsStore.checkArgument(bundle.getInt(Rating.KEY_RATING_TYPE, -1) == 1);
                float f = bundle.getFloat(PercentRating.KEY_PERCENT, -1.0f);
                // -1.0f marks an absent percentage, so such a bundle yields the no-argument rating
                // rather than one holding -1.
                return f == -1.0f ? new PercentRating() : new PercentRating(f);
            default:
                TimelineData empty = TimelineData.EMPTY;
                // Windows and periods arrive as binders and are decoded into lists with the
                // creator for each element type.
                ImmutableList windows = TimelineData.readList(TimelineData.Window.CREATOR,
                        PrefsStore.getBinder(bundle, TimelineData.KEY_WINDOWS));
                ImmutableList periods = TimelineData.readList(TimelineData.Period.CREATOR,
                        PrefsStore.getBinder(bundle, TimelineData.KEY_PERIODS));
                int[] intArray = bundle.getIntArray(TimelineData.KEY_SHUFFLED_ORDER);
                // Without a stored shuffle order, the identity order is used: 3 windows give {0,
                // 1, 2}, and zero windows give an empty array.
                if (intArray == null) {
                    int i3 = windows.size;
                    int[] iArr = new int[i3];
                    while (i2 < i3) {
                        iArr[i2] = i2;
                        i2++;
                    }
                    intArray = iArr;
                }
                return new TimelineData.Snapshot(windows, periods, intArray);
        }
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        if (i == 5) {
            Encoding encoding = EventStore.DEFAULT_ENCODING;
            // Kind 5 never returns. It wraps obj as the cause of a timeout exception, so obj must
            // be a Throwable or the cast throws.
            throw new DatabaseTimeoutException("Timed out while trying to open db.", (Throwable) obj);
        }
        if (i != 6) {
            if (i != 12) {
                if (i == 14) {
                    return CheckedFunctionUtils.c(obj);
                }
                if (i != 15) {
                    switch (i) {
                        case 1:
                            // Kind 1 runs the statement and returns the number of affected rows,
                            // boxed.
                            return Integer.valueOf(((SupportSQLiteStatement) obj).executeUpdateDelete());
                        case 13:
                            return Report.b((Param) obj);
                        default:
                            // Every unlisted kind falls back to toString, which throws
                            // NullPointerException when obj is null.
                            return obj.toString();
                    }
                }
                return RegistryXmlParser.b((String) obj);
            }
            // Kind 12 serialises a crash report to JSON and encodes that string as UTF-8 bytes.
            return ReportJsonTransform.TRANSFORM.reportToJson((CrashlyticsReport) obj).getBytes(Charset.forName("UTF-8"));
        }
        // Kind 6 advances the cursor by one row. The Boolean is false once the cursor moves past
        // the last row.
        return Boolean.valueOf(((Cursor) obj).moveToNext());
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        // Kind is not consulted, so every instance interpolates the same way.
        return Transition.e(f);
    }

    @Override // io.bidmachine.Executable
    public final void execute(Object obj) {
        ((AdProcessCallback) obj).processClicked();
    }

    @Override // com.applovin.exoplayer2.l.p.b
    public final void invoke(Object obj, com.applovin.exoplayer2.l.m flags) {
        com.applovin.exoplayer2.a.a.i0((com.applovin.exoplayer2.a.b) obj, flags);
    }

    /**
     * Does nothing for any kind.
     */
    @Override
    public final void release() {
    }

    @Override // com.applovin.exoplayer2.g_2.a
    public final g_2 fromBundle(Bundle bundle) {
        int i = this.kind;
        // Kind 3 selects one bundle decoder, and every other kind uses the other one.
        if (i != 3) {
            return c.e.a(bundle);
        }
        return com.applovin.exoplayer2.h.a.a.a(bundle);
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        int i = this.kind;
        if (i != 0) {
            int i2 = AchievementPage.REQUEST_CODE;
            LinkedHashMap linkedHashMap = AchievementRegistry.ENTRIES;
            TaskManager taskManager = TaskManager.INSTANCE;
            // getAll returns its list directly, so the database query runs synchronously inside
            // subscribe, on whichever thread subscribes.
            ArrayList achievementInfos = ((AchievementDao) AppDatabase.Companion.getInstance().achievementDao()).getAll();
            ArrayList achievements = new ArrayList();
            for (AchievementInfo info : (ArrayList<AchievementInfo>) achievementInfos) {
                LinkedHashMap entries = AchievementRegistry.ENTRIES;
                info.getClass();
            }
            ArrayList elements = new ArrayList();
            for (Achievement achievement : (ArrayList<Achievement>) achievements) {
                Integer achievementId = achievement.getAchievementId();
                if (!((Object) achievementId instanceof Void)) {
                    continue;
                }
                NullChecks.checkNotNullParameter((Void) (Object) achievementId, "element");
            }
            // The sorted result is copied into a mutable list before it is emitted.
            ArrayList sorted = CollectionTransforms.toMutableList(
                    CollectionTransforms.sortedWith(new AchievementComparator<>(), elements));
            // An empty result goes to onError with a plain Throwable rather than arriving as an
            // empty success, so subscribers must handle the error path.
            if (sorted.isEmpty()) {
                Throwable error = new Throwable("achievement list is empty");
                ((CreateSingle.Subscription) emitter).onError(error);
            } else {
                ((CreateSingle.Subscription) emitter).onSuccess(sorted);
            }
            // Returning here stops the kind-0 recent-items path below from also running.
            return;
        }
        int i3 = SearchActivity.REQUEST_CODE;
        ArrayList arrayList = new ArrayList();
        TaskManager executeManager = TaskManager.INSTANCE;
        // Execute states and resource states are merged into one list of id and timestamp pairs
        // before sorting.
        List<ExecuteState> executeStates = TaskManager.getExecuteStates();
        ArrayList arrayList2 = new ArrayList(CollectionUtils.collectionSizeOrDefault(executeStates, 10));
        for (ExecuteState executeState : executeStates) {
            arrayList2.add(new IndexedItem(executeState.id, Long.valueOf(executeState.timestamp)));
        }
        arrayList.addAll(arrayList2);
        TaskManager resourceManager = TaskManager.INSTANCE;
        List resourceStates = TaskManager.getResourceStates(1);
        ArrayList arrayList3 = new ArrayList(CollectionUtils.collectionSizeOrDefault(resourceStates, 10));
        Iterator it = resourceStates.iterator();
        while (it.hasNext()) {
            ResourceState resourceState = (ResourceState) it.next();
            Long l = resourceState.timestamp;
            // A resource without a timestamp is recorded with 0.
            arrayList3.add(new IndexedItem(resourceState.id, Long.valueOf(l != null ? l.longValue() : 0)));
        }
        arrayList.addAll(arrayList3);
        // Empty and single-element lists are already in order, so the sort is skipped for them.
        if (arrayList.size() > 1) {
            ListSorter.sortWith(arrayList, new RecentItemComparator());
        }
        ArrayList arrayList4 = new ArrayList();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            arrayList4.add(((IndexedItem) it2.next()).id);
            // The size check comes after the add, so at most 30 ids are emitted. For example, 45
            // merged items yield the first 30 in sorted order.
            if (arrayList4.size() >= 30) {
                break;
            }
        }
        ((CreateSingle.Subscription) emitter).onSuccess(arrayList4);
    }

    /**
     * Only the third argument is stored as kind. The event time and the second int are ignored.
     */
    public ApiAdapter(PlaybackAnalyticsListener.EventTime eventTime, int i, int i2) {
        this.kind = i2;
    }

    @Override
    public final void invoke(Object obj) {
        // Both branches only call getClass on the listener, so the only effect is a
        // NullPointerException when obj is null.
        switch (this.kind) {
            case 0:
                ((PlaybackAnalyticsListener) obj).getClass();
                return;
            default:
                ((PlaybackAnalyticsListener) obj).getClass();
                return;
        }
    }
}
