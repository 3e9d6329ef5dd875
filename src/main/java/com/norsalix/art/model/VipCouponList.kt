package com.norsalix.art.model

import com.ixvonix.lib.PrefsStore
import com.norsalix.art.PaintingApplication

/** The VIP coupons the user holds, kept in the preferences under prefVipCouponList. */
class VipCouponList(val couponList: List<String>) {
    companion object {
        const val PREF_VIP_COUPON_LIST = "prefVipCouponList"

        @JvmStatic
        val vipCouponList: VipCouponList
            get() = VipCouponList(PaintingApplication.appContext?.let { PrefsStore.getStringSet(it, PREF_VIP_COUPON_LIST).sorted() }.orEmpty())
    }
}
