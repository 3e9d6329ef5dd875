// Temporary: the first-commit TaskFinishedWithRecommendListActivity.kt is not in the build yet; this
// holds only the members the painting screen calls. Drop it when that file comes in.
package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import com.ixvonix.lib.AdLocation
import com.ixvonix.lib.AdLocationLists

class TaskFinishedWithRecommendListActivity : BaseActivity() {
    companion object {
        @JvmField
        val CONTINUE_AD_LOCATIONS: List<AdLocation> = AdLocationLists.create("ad_location_continue")

        fun newIntent(
            context: Context, id: String, from: String?, type: Int, themeKey: String?, themeName: String?,
            themeBrief: String?, themePreview: String?, moduleKey: String?
        ): Intent = Intent(context, TaskFinishedWithRecommendListActivity::class.java)
            .putExtra("extra_id", id).putExtra("extra_type", type).putExtra("from", from)
    }
}
