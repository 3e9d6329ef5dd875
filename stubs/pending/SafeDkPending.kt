// Temporary (branch library): foundation's SafeDK stand-ins, smallest form; replaced on merge.
package com.safedk.android.analytics.brandsafety

import android.content.Intent

object BrandSafetyUtils {
    @JvmStatic fun detectAdClick(intent: Intent, sdk: String) {}
}
