/*
 * Builds the ordered list of ad items this banner loads from the remote-config JSON
 * "mediation_banner_order_and_type", and falls back to the inherited BannerAdView list when that
 * JSON is empty or malformed, or yields no usable entries. The "ads" array is tried first and is
 * strict. The "concurrent" array is read only when "ads" is missing or empty, and it is lenient.
 * Errors go to Crashlytics through reportNonFatal, sampled by a remote ratio.
 */
package com.norsalix.art.ad

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvonix.lib.AdType
import com.ixvonix.lib.ProductItem
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import org.json.JSONException
import org.json.JSONObject
import kotlin.random.Random

class PaintingTaskBannerAdView(context: Context, attrs: AttributeSet?) : BannerAdView(context, attrs, 0) {
    override val adList: List<ProductItem>
        get() {
        val config = FirebaseRemoteConfigManager.getInstance()
        // The bundled default is the fallback value. This line sits outside the try, so if that
        // default is missing or not a String, the cast throws out of the getter.
        val mediationOrder: String =
                config.getString("mediation_banner_order_and_type",
                    config.defaults["mediation_banner_order_and_type"] as String
                )
        if (!TextUtils.isEmpty(mediationOrder)) {
            try {
                // Falls back to the built-in mediation config when the remote one can't be parsed
                val effect = try {
                    BannerAdView.parseEffect(mediationOrder)
                } catch (ignore: Exception) {
                    BannerAdView.parseEffect(FirebaseRemoteConfigManager.DEFAULT_MEDIATION_CONFIG)
                }
                // The same string is parsed again as JSON. If it is malformed, the JSONException
                // is reported below and the getter returns super.adList, even though parseEffect
                // already fell back.
                val jsonObject = JSONObject(mediationOrder)
                if (jsonObject.has("ads")) {
                    val jsonArray = jsonObject.getJSONArray("ads")
                    if (jsonArray.length() > 0) {
                        val result = java.util.ArrayList<ProductItem>()
                        for (i in 0 until jsonArray.length()) {
                            val ad = jsonArray.getJSONObject(i)
                            val adType = ad.getString("type")
                            val adId = ad.getString("id")
                            if (!AdType.isSupported(adType)) {
                                // The outer catch takes this throw, so one unsupported type in
                                // "ads" discards the whole list, skips "concurrent", and returns
                                // super.adList.
                                throw java.lang.IllegalArgumentException("Wrong adType $adType")
                            }
                            val productType = AdType.fromTypeName(adType)
                            val productItem = ProductItem(adId, productType)
                            // Only native AdMob entries carry the parsed effect. For example, ads
                            // [{type admob_native_ad, id a}] yields one item with its effect set.
                            if ("admob_native_ad" == adType) {
                                productItem.effect = effect
                            }
                            result.add(productItem)
                        }
                        if (result.isNotEmpty()) {
                            return result
                        }
                    }
                }
                // Reached only when "ads" is absent or an empty array. Here unsupported entries
                // are reported and skipped, so the fallback happens only if every entry is
                // rejected.
                if (jsonObject.has("concurrent")) {
                    val jsonArray = jsonObject.getJSONArray("concurrent")
                    if (jsonArray.length() > 0) {
                        val result = java.util.ArrayList<ProductItem>()
                        for (i in 0 until jsonArray.length()) {
                            val ad = jsonArray.getJSONObject(i)
                            val adType = ad.getString("type")
                            val adId = ad.getString("id")
                            if (AdType.isSupported(adType)) {
                                val productType = AdType.fromTypeName(adType)
                                val productItem = ProductItem(adId, productType)
                                if ("admob_native_ad" == adType) {
                                    productItem.effect = effect
                                }
                                result.add(productItem)
                            } else {
                                reportNonFatal(java.lang.Exception("Wrong adType $adType"))
                            }
                        }
                        if (result.isNotEmpty()) {
                            return result
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                reportNonFatal(e)
            } catch (e: Exception) {
                reportNonFatal(e)
            }
        }
        return super.adList
    }

    // Sends the error to Crashlytics for the share of sessions set by the remote report ratio
    private fun reportNonFatal(e: Throwable) {
        val config = FirebaseRemoteConfigManager.getInstance()
        var ratio = config.getLong(config.defaults["non_fatal_report_ratio"] as Long, "non_fatal_report_ratio")
        // A ratio of zero or less becomes 100, so every error is recorded.
        if (ratio <= 0L) {
            ratio = 100L
        }
        // nextInt(0, 100) returns 0 to 99, so a ratio of 30 records on 30 of the 100 values, about
        // 30% of calls. A ratio of 100 or more always records.
        if (ratio.toInt() > Random.nextInt(0, 100)) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // DetectTouchUtils sees each touch first. The event then goes on unchanged, and the result
        // comes from super.
        DetectTouchUtils.viewOnTouch("bolts", this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (1 == 0) {
            setMeasuredDimension(0, 0)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
