/*
 * Coroutine body that builds two bitmap region decoders over a painting task's finished image, a
 * main one and a backup, and then creates the tile grid and tile cache. For task type 1 both
 * decoders open the finished image file by path. For any other type the finished content is
 * decrypted into memory and both decoders read the same bytes. invoke makes a fresh instance
 * through create and runs it immediately.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.BitmapRegionDecoder;

import com.norsalix.art.model.PaintingTask;

@DebugMetadata(
        c = "com.norsalix.art.utils.TaskDrawingFacility$prepareDrawingResourcesAsync$1$jobPrepareRegionDecoder$1",
        f = "TaskDrawingFacility.kt",
        l = {},
        m = "invokeSuspend")
public final class PrepareRegionDecoderCoroutine extends SuspendLambda implements Function2 {
  public final Context context;
  public final TaskDrawingFacility facility;

  @Override
  public final Object invoke(Object value, Object completion) {
    return ((PrepareRegionDecoderCoroutine)create((CoroutineScope)value, (Continuation)completion)).invokeSuspend(UnitValue.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    try {
      // Throws if the resumed result carries a failure, before any decoder is opened.
      DimensionUtils.throwOnFailure($result);
      System.currentTimeMillis();
      if (this.facility.task.getType() == 1) {
        String str = this.facility.task.getFinishedImagePath(this.context);
        this.facility.regionDecoder = BitmapRegionDecoder.newInstance(str, false);
        this.facility.backupRegionDecoder = BitmapRegionDecoder.newInstance(str, false);
      } else {
        ContentCrypt contentCrypt = ContentCrypt.INSTANCE;
        Context context = this.context;
        String taskId = this.facility.task.getId();
        contentCrypt.getClass();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(taskId, "taskId");
        byte[] bytes = ContentCrypt.decrypt(PaintingTask.Companion.getContentCryptPath(context, taskId), "finished");
        // A null result from decrypt fails here with an exception rather than reaching the
        // decoder.
        Intrinsics.checkNotNull(bytes);
        this.facility.regionDecoder = BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, false);
        this.facility.backupRegionDecoder = BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, false);
      }
      this.facility.tileGrid = this.facility.createTileGrid();
      this.facility.tileCache = this.facility.createTileCache();
      int defaultSize = TaskDrawingFacility.DEFAULT_SIZE;
      System.currentTimeMillis();
      return UnitValue.INSTANCE;
    } catch (Throwable thrown) {
      // Any failure propagates unchanged to the coroutine's caller, and then the grid and cache
      // are not rebuilt.
      throw rethrow(thrown);
    }
  }

  public PrepareRegionDecoderCoroutine(TaskDrawingFacility facility, Context context, Continuation<? super PrepareRegionDecoderCoroutine> continuation) {
    super(2, continuation);
    this.facility = facility;
    this.context = context;
  }

  @Override
  public final Continuation<UnitValue> create(Object value, Continuation<?> completion) {
    // Each call binds a new instance to the same facility and context, so every run has its own
    // continuation.
    return (Continuation<UnitValue>)new PrepareRegionDecoderCoroutine(this.facility, this.context, (Continuation)completion);
  }

  // Rethrows checked exceptions from the decoders without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
