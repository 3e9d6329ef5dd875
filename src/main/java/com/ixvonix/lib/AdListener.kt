package com.ixvonix.lib

/** The common type of the placement-keyed ad listeners (AdEventListener, AdInterstitialListener). */
interface AdListener
