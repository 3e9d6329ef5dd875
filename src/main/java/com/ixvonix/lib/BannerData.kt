package com.ixvonix.lib

/** The picture a local push shows large; none when imageUrl is null or blank. */
class BannerData(val imageUrl: String?)
