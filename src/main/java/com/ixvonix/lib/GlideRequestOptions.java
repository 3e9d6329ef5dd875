/*
 * Subclasses Glide's RequestOptions so that every chained option call returns this subclass and
 * callers can keep chaining without casts. Each override delegates to the superclass and casts its
 * result. The casts succeed because Glide's option methods return either this instance or a clone
 * of it, and Java object cloning keeps the runtime class.
 */
package com.ixvonix.lib;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {
  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
    // Copies each option that is set on other into this object, and those options override any
    // values already set here.
    return (GlideRequestOptions) super.apply(other);
  }

  @Override
  @NonNull
  public final GlideRequestOptions autoClone() {
    // With autoClone set, changing a locked instance makes Glide modify a copy rather than throw.
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  @CheckResult
  public final GlideRequestOptions clone() {
    // The copy is made by Object cloning, which keeps the runtime class, so the cast cannot fail.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions decode(@NonNull Class resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    // The strategy decides how far a large source is scaled down before it is decoded for the
    // target size.
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions error(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions fallback(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.fallback(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions format(@NonNull DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  @Override
  @NonNull
  public final GlideRequestOptions lock() {
    // Once locked, further changes are refused by Glide unless autoClone was set first.
    return (GlideRequestOptions) super.lock();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    // With true, a load that finds no cached copy fails instead of fetching from the source.
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalCenterCrop() {
    // Optional transforms apply only where a transformation exists for the resource type and skip
    // other types without failing.
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions override(int width, int height) {
    // Fixes the decode size in pixels, so Glide does not wait for the target view's measured size.
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions set(@NonNull Option option, @NonNull Object value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions signature(@NonNull Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
    // Scales the target size; 0.5 on a 400 by 300 target loads at 200 by 150.
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions skipMemoryCache(boolean flag) {
    // With true, the result is neither read from nor written to the in-memory cache, but disk
    // caching still applies.
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions transform(@NonNull Transformation transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public final GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }
}
