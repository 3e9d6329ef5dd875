package com.norsalix.art.activity

import android.os.Parcel
import android.os.Parcelable

/** What a store row gives: its product (null for the watch-an-ad row) and its hints. */
class Merchandise(val productId: String?, val hintCount: Int) : Parcelable {
    /** Whether it can be had now: the ad row always, a product while the billing service sells it. */
    val isAvailable: Boolean
        get() = productId == null || com.norsalix.billing.BillingService.products.containsKey(productId)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeInt(hintCount)
    }

    override fun describeContents() = 0

    companion object {
        /** The hint count of the unlimited-hints products. */
        const val UNLIMITED = -1

        @JvmField
        val CREATOR = object : Parcelable.Creator<Merchandise> {
            override fun createFromParcel(source: Parcel) = Merchandise(source.readString(), source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Merchandise>(size)
        }
    }
}
