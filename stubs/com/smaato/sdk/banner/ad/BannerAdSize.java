// Stand-in for Smaato, which is not served here: a banner size.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
