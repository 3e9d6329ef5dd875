/*
 * Packs a deferred call and its arguments into a Runnable. The constructor stores a kind code and
 * four untyped arguments, and run casts them to the types its branch expects, so each kind must be
 * paired with arguments in the matching order or run fails with a ClassCastException. Kind 2 hands
 * a loaded result to the ad helper, and kind 4 loads a GIF file into an image view. The other
 * kinds forward to SDK helpers.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.norsalix.art.view.ItemLoadingView;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.BaseAdLoader;
import com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1;

import java.io.File;

import org.json.JSONObject;

// Runs one of several deferred actions, chosen by kind, with up to four captured arguments.
public final class DispatchRunnable implements Runnable {
  /**
   * Selects the branch in run. Any value other than 0 to 4 reaches the default branch, which
   * expects a File, the asset-download listener, a DownloadRequest and a BaseAdLoader.
   */
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;

  public DispatchRunnable(Object first, Object second, Object third, Object fourth, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        com.applovin.impl.adview.q view = (com.applovin.impl.adview.q)first;
        ViewGroup container = (ViewGroup)second;
        com.applovin.impl.adview.q.a(view, (Context)third, (AppLovinFullscreenAdViewObserver)fourth, container);
      }
      break;
      case 1: {
        com.chartboost.sdk.impl.d.b((Ad)first, (AdCallback)second, (String)third, (com.chartboost.sdk.impl.d)fourth);
      }
      break;
      case 2: {
        RequestLoader.Callback callback = (RequestLoader.Callback)first;
        Pair pair = (Pair)second;
        ResultData result = (ResultData)third;
        Options options = (Options)fourth;
        // The Pair must hold an Integer and a Request2.Entry; the Integer is unboxed, so a null
        // first element fails here.
        callback.outer.adHelper.handleResult((Integer)pair.first, (Request2.Entry)pair.second, result, options);
      }
      break;
      case 3: {
        IronSourceNativeAdAdapter.a((IronSourceNativeAdAdapter)first, (JSONObject)second, (NativeAdSmashListener)third, (String)fourth);
      }
      break;
      case 4: {
        GroupIdAdapter.ViewHolder holder = (GroupIdAdapter.ViewHolder)first;
        AppCompatImageView imageView = (AppCompatImageView)second;
        String path = (String)third;
        ItemLoadingView loadingView = (ItemLoadingView)fourth;
        RequestBuilder builder;
        int defaultPosition = GroupIdAdapter.ViewHolder.DEFAULT_POSITION;
        // Each check throws if its captured argument is null, before any view or Glide work
        // begins.
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(imageView, "$iv");
        Intrinsics.checkNotNullParameter(path, "$path");
        Intrinsics.checkNotNullParameter(loadingView, "$ivLoading");
        View rootView = holder.rootView;
        // Nothing is loaded when the holder has no root view or ActivityUtil does not accept the
        // root view's context.
        if (ActivityUtil.isActivityValid(rootView != null ? rootView.getContext() : null)) {
          builder = (RequestBuilder)Glide.with(imageView.getContext()).asGif().load(new File(path)).addListener(new GifLoadListener(loadingView));
          Intrinsics.checkNotNullExpressionValue(builder, "ivLoading: ItemLoadingVi\u2026 }\n                    })");
          int min = imageView.getWidth();
          // A width of 0 means the view has no measured size yet; then the request is built but
          // never started.
          if (min > 0) {
            // Caps the size at 512 pixels and reuses it as the height, so a 700-pixel-wide view
            // requests 512 by 512 and a 300-pixel one 300 by 300.
            min = Math.min(imageView.getWidth(), 512);
            float f = min * 1.0F;
            ((RequestBuilder)builder.override(min, (int)f)).into(imageView);
          }
        } 
      }
      break;
      default: {
        BaseAdLoader$assetDownloadListener$1.b((File) first, (BaseAdLoader$assetDownloadListener$1)second, (DownloadRequest)third, (BaseAdLoader) fourth);
      }
      break;
    }
  }
}
