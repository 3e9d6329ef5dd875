// Temporary (branch library): entry points of first-commit screens that are not in the build yet
// (PaintingTaskActivity.kt, ThemeDetailActivity.kt, ChristmasPromotionActivity.kt), with only the
// intent factories the library tab calls. Drop each when its first-commit file comes in.
package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class PaintingTaskActivity : AppCompatActivity() {
    companion object {
        val hintAdLocationList = com.ixvonix.lib.getAdConfigsForLocation("ad_location_hint")

        fun newIntent(
            context: Context, id: String, from: String?, themeKey: String = "", themeName: String = "",
            themeBrief: String = "", themePreview: String = "", moduleKey: String = ""
        ): Intent = Intent(context, PaintingTaskActivity::class.java).putExtra("extra_id", id).putExtra("extra_from", from)
    }
}

class ThemeDetailActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context, themeId: String): Intent =
            Intent(context, ThemeDetailActivity::class.java).putExtra("extra_theme_id", themeId)
    }
}

class ChristmasPromotionActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context, disableBack: Boolean, highlightSku: String?, extra: String?, from: String): Intent =
            Intent(context, ChristmasPromotionActivity::class.java).putExtra("extra_from", from)
    }
}
