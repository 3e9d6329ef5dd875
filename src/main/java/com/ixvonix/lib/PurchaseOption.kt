package com.ixvonix.lib

import com.norsalix.art.activity.Merchandise

/** A product row's purchase: the product id, the type it is sold under and what it gives. */
open class PurchaseOption(val productId: String?, val type: String, val merchandise: Merchandise?)

/** A purchase the screens ask billing for. */
typealias PurchaseRequest = PurchaseOption

/** The watch-an-ad row: the hints that the rewarded ad gives. */
class RewardOption(val merchandise: Merchandise)
