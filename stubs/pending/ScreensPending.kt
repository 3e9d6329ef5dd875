// Temporary: entry points of first-commit screens that are not in the build yet (ChristmasPromotionActivity.kt), with only the intent factories the screens in the build call. Drop each
// when its first-commit file comes in.
package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class ChristmasPromotionActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context, disableBack: Boolean, highlightSku: String?, extra: String?, from: String): Intent =
            Intent(context, ChristmasPromotionActivity::class.java).putExtra("extra_from", from)
    }
}
