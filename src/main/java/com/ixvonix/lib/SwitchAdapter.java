/*
 * Implements many single-method callback interfaces in one class, with the kind fixed at
 * construction choosing which branch the shared methods run. The bundle methods rebuild metadata,
 * track selections, item lists or other objects from Bundle fields, and apply maps a cursor,
 * database, statement or display metrics to a value. The remaining methods ignore kind and each
 * perform one fixed action, such as a reflective extractor lookup or a completion callback. An
 * instance must be built with the kind matching the interface it is used through, since any other
 * value falls into each switch's default branch.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.arch.core.util.Function;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.applovin.exoplayer2.g_2;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.norsalix.art.view.PaintingTaskView;
import com.smaato.sdk.core.util.UIUtils;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.Executable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Objects;

public final class SwitchAdapter implements Interpolator,
    Function, g_2.a, ConfigHolder.Mapper, Bundleable.Creator,
    Operation, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier,
    Dispatcher.Handler, Source.Handler, SuccessContinuation, Resolver, com.smaato.sdk.core.util.fi.Function, Executable {
  /**
   * Selects branches: 7 and 9 in createFromBundle, 3 and 4 in fromBundle, 6, 1 and 2 in apply; any
   * other value takes each method's default branch.
   */
  public final int kind;

  public SwitchAdapter(final int kind) {
    this.kind = kind;
  }

  /**
   * Loads the FLAC extension by name; if its static isAvailable returns TRUE, returns the
   * extractor's int-argument constructor, otherwise null. A missing class propagates
   * ClassNotFoundException.
   */
  @Override
  public final Constructor<? extends Extractor> getConstructor()
      throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    final int[] extractorOrder = DefaultExtractorsFactory.EXTRACTOR_ORDER;

    final Class<?> flacLibraryClass = Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary");
    if (Boolean.TRUE.equals(flacLibraryClass.getMethod("isAvailable").invoke(null))) {
      final Class<? extends Extractor> extractClass = Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor").asSubclass(Extractor.class);
      return extractClass.getConstructor(Integer.TYPE);
    }
    return null;
  }

  @Override
  public final float getInterpolation(final float v) {
    // Passes the fraction straight to Transition.d and ignores kind.
    return Transition.d(v);
  }

  /**
   * Reads the current value of PaintingTaskView's static colorFilter holder; the cast throws if
   * that value is not a ColorFilter.
   */
  @Override
  public final Object getValue() {
    return (ColorFilter) PaintingTaskView.colorFilter.getValue();
  }

  /**
   * Returns the app's minSdkVersion as text, e.g. 21 becomes "21", or an empty string when no
   * ApplicationInfo is available.
   */
  @Override
  public final String extract(final Context context) {
    final ApplicationInfo appInfo = context.getApplicationInfo();
    if (appInfo != null) {
      return String.valueOf(appInfo.minSdkVersion);
    }

    return "";
  }

  /**
   * The cast rejects results of any other type with ClassCastException; otherwise the continuation
   * ends with an already completed task holding null.
   */
  @Override
  public final Task then(final Object result) {
    final TaskResult taskResult = (TaskResult) result;
    return Tasks.forResult(null);
  }

  @Override
  public final Bundleable createFromBundle(final Bundle bundle) {
    // Any kind other than 7 or 9, not just the item-list kind, reads ItemList fields.
    switch (kind) {
      case 7: {
        final Metadata.Builder builder = new Metadata.Builder();
        builder.title = bundle.getCharSequence(Metadata.FIELD_TITLE);
        builder.artist = bundle.getCharSequence(Metadata.FIELD_ARTIST);
        builder.albumTitle = bundle.getCharSequence(Metadata.FIELD_ALBUM_TITLE);
        builder.albumArtist = bundle.getCharSequence(Metadata.FIELD_ALBUM_ARTIST);
        builder.displayTitle = bundle.getCharSequence(Metadata.FIELD_DISPLAY_TITLE);
        builder.subtitle = bundle.getCharSequence(Metadata.FIELD_SUBTITLE);
        builder.description = bundle.getCharSequence(Metadata.FIELD_DESCRIPTION);
        final byte[] artworkData = bundle.getByteArray(Metadata.FIELD_ARTWORK_DATA);
        // getInt would give 0 for a missing key, so presence is checked first and absence is kept
        // as null.
        final Integer artworkDataType =
            bundle.containsKey(Metadata.FIELD_ARTWORK_DATA_TYPE) ? bundle.getInt(Metadata.FIELD_ARTWORK_DATA_TYPE) : null;
        // Cloned so the built Metadata does not share the array held by the Bundle.
        builder.artworkData = artworkData == null ? null : artworkData.clone();
        builder.artworkDataType = artworkDataType;
        builder.artworkUri = (Uri) bundle.getParcelable(Metadata.FIELD_ARTWORK_URI);
        builder.writer = bundle.getCharSequence(Metadata.FIELD_WRITER);
        builder.composer = bundle.getCharSequence(Metadata.FIELD_COMPOSER);
        builder.conductor = bundle.getCharSequence(Metadata.FIELD_CONDUCTOR);
        builder.genre = bundle.getCharSequence(Metadata.FIELD_GENRE);
        builder.compilation = bundle.getCharSequence(Metadata.FIELD_COMPILATION);
        builder.station = bundle.getCharSequence(Metadata.FIELD_STATION);
        builder.extras = bundle.getBundle(Metadata.FIELD_EXTRAS);

        // Ratings arrive as nested bundles; a key present with a null bundle leaves the rating
        // unset.
        if (bundle.containsKey(Metadata.FIELD_USER_RATING)) {
          final Bundle bundlePosition = bundle.getBundle(Metadata.FIELD_USER_RATING);
          if (bundlePosition != null) {
            builder.userRating = (Rating) Rating.CREATOR.createFromBundle(bundlePosition);
          }
        }
        if (bundle.containsKey(Metadata.FIELD_OVERALL_RATING)) {
          final Bundle bundlePosition = bundle.getBundle(Metadata.FIELD_OVERALL_RATING);
          if (bundlePosition != null) {
            builder.overallRating = (Rating) Rating.CREATOR.createFromBundle(bundlePosition);
          }
        }
        // Each number or flag is set only when its key is present, so an absent field keeps the
        // builder's default rather than becoming 0 or false.
        if (bundle.containsKey(Metadata.FIELD_TRACK_NUMBER)) {
          builder.trackNumber = bundle.getInt(Metadata.FIELD_TRACK_NUMBER);
        }
        if (bundle.containsKey(Metadata.FIELD_TOTAL_TRACK_COUNT)) {
          builder.totalTrackCount = bundle.getInt(Metadata.FIELD_TOTAL_TRACK_COUNT);
        }
        if (bundle.containsKey(Metadata.FIELD_FOLDER_TYPE)) {
          builder.folderType = bundle.getInt(Metadata.FIELD_FOLDER_TYPE);
        }
        if (bundle.containsKey(Metadata.FIELD_IS_BROWSABLE)) {
          builder.isBrowsable = bundle.getBoolean(Metadata.FIELD_IS_BROWSABLE);
        }
        if (bundle.containsKey(Metadata.FIELD_IS_PLAYABLE)) {
          builder.isPlayable = bundle.getBoolean(Metadata.FIELD_IS_PLAYABLE);
        }
        if (bundle.containsKey(Metadata.FIELD_RECORDING_YEAR)) {
          builder.recordingYear = bundle.getInt(Metadata.FIELD_RECORDING_YEAR);
        }
        if (bundle.containsKey(Metadata.FIELD_RECORDING_MONTH)) {
          builder.recordingMonth = bundle.getInt(Metadata.FIELD_RECORDING_MONTH);
        }
        if (bundle.containsKey(Metadata.FIELD_RECORDING_DAY)) {
          builder.recordingDay = bundle.getInt(Metadata.FIELD_RECORDING_DAY);
        }
        if (bundle.containsKey(Metadata.FIELD_RELEASE_YEAR)) {
          builder.releaseYear = bundle.getInt(Metadata.FIELD_RELEASE_YEAR);
        }
        if (bundle.containsKey(Metadata.FIELD_RELEASE_MONTH)) {
          builder.releaseMonth = bundle.getInt(Metadata.FIELD_RELEASE_MONTH);
        }
        if (bundle.containsKey(Metadata.FIELD_RELEASE_DAY)) {
          builder.releaseDay = bundle.getInt(Metadata.FIELD_RELEASE_DAY);
        }
        if (bundle.containsKey(Metadata.FIELD_DISC_NUMBER)) {
          builder.discNumber = bundle.getInt(Metadata.FIELD_DISC_NUMBER);
        }
        if (bundle.containsKey(Metadata.FIELD_TOTAL_DISC_COUNT)) {
          builder.totalDiscCount = bundle.getInt(Metadata.FIELD_TOTAL_DISC_COUNT);
        }
        if (bundle.containsKey(Metadata.FIELD_MEDIA_TYPE)) {
          builder.mediaType = bundle.getInt(Metadata.FIELD_MEDIA_TYPE);
        }
        return new Metadata(builder);
      }
      case 9: {
        final String trackCountsKey = Tracks.TrackSelection.FIELD_TRACK_COUNTS;
        final BundleCreator trackCountsCreator = TrackCounts.CREATOR;
        Bundle trackCountsBundle = bundle.getBundle(Tracks.TrackSelection.FIELD_TRACK_COUNTS);
        // Track counts are required: a missing bundle throws NullPointerException here.
        Objects.requireNonNull(trackCountsBundle);
        final TrackCounts trackCounts = (TrackCounts) trackCountsCreator.createFromBundle(trackCountsBundle);

        int[] tracks = bundle.getIntArray(Tracks.TrackSelection.FIELD_TRACKS);
        // Missing arrays default to the track count's length, e.g. length 3 gives tracks {0, 0, 0}
        // and mask {false, false, false}.
        if (tracks == null) {
          tracks = new int[trackCounts.length];
        }

        boolean[] mask = bundle.getBooleanArray(Tracks.TrackSelection.FIELD_MASK);
        if (mask == null) {
          mask = new boolean[trackCounts.length];
        }

        final boolean lockedToTracks = bundle.getBoolean(Tracks.TrackSelection.FIELD_LOCKED_TO_TRACKS, false);

        return new Tracks.TrackSelection(trackCounts, lockedToTracks, tracks, mask);
      }
      default: {
        // An absent item list becomes the empty list, and an absent duration reads as 0 because
        // getLong defaults to 0.
        final ArrayList<Bundle> itemBundleList = bundle.getParcelableArrayList(ItemList.FIELD_ITEMS);
        final ImmutableList items =
            itemBundleList == null
                ? ImmutableList.EMPTY
                : ListUtils.fromBundleList(ItemConverter.CREATOR, itemBundleList);

        final long durationMs = bundle.getLong(ItemList.FIELD_DURATION_MS);

        return new ItemList(items, durationMs);
      }
    }
  }

  @Override
  public final g_2 fromBundle(final Bundle bundle) {
    // Dispatches to a different static factory for kind 3, kind 4, or any other value.
    switch (this.kind) {
      case 3:
        return com.applovin.exoplayer2.ac.a(bundle);
      case 4:
        return com.applovin.exoplayer2.ax.b(bundle);
      default:
        return com.applovin.exoplayer2.h.ad.a(bundle);
    }
  }

  /**
   * Always returns false, whatever the arguments.
   */
  @Override
  public final boolean evaluate(final int i, final int i1, final int i2, final int i3, final int i4) {
    return false;
  }

  @Override
  public final Object apply(final Object input) {
    switch (this.kind) {
      // Reads column 0 of the next row as a Long, or null once the cursor has no more rows; each
      // call advances the cursor.
      case 6: {
        final Cursor cursor = (Cursor) input;
        final StoreFormat format = ConfigHolder.defaultFormat;
        return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
      }
      case 1:
        // The database version comes back boxed as an Integer.
        return ((SupportSQLiteDatabase) input).getVersion();
      case 2:
        // Runs the statement and returns its single long result, boxed.
        return ((SupportSQLiteStatement) input).simpleQueryForLong();
      default:
        // Any other kind treats the input as DisplayMetrics.
        return UIUtils.b((DisplayMetrics) input);
    }
  }

  /**
   * Ignores kind; an observer of any other type throws ClassCastException.
   */
  @Override
  public void accept(Object observer) {
    ((com.google.android.exoplayer2.drm.e.a) observer).b();
  }

  /**
   * Ignores kind and reports to the callback that processing closed.
   */
  @Override
  public void execute(Object callback) {
    ((AdProcessCallback) callback).processClosed();
  }
}
