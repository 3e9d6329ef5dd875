// The module event's and the Halloween journey's "colour the next picture" screens, which the
// finished-picture screen starts. They only hand the next picture to the painting screen: the
// module's next one, or the journey stage's first picture not yet finished.
package com.norsalix.art.activity

import android.os.Bundle
import com.ixvonix.lib.JourneyStageInfo
import com.ixvonix.lib.PrefsStore

class ModuleEventColorNextActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("extra_next_task_id")?.let { startActivity(PaintingTaskActivity.newIntent(this, it, "module_detail")) }
        finish()
    }
}

class JourneyColorNextActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val finished = PrefsStore.getStringSet(this, "prefJourneyFinishedIds") + intent.getStringExtra("EXTRA_LAST_TASK_ID")
        JourneyStageInfo.getStage(intent.getIntExtra("extra_journey_stage", 0))?.taskIds?.firstOrNull { it !in finished }
            ?.let { startActivity(PaintingTaskActivity.newIntent(this, it, "journey")) }
        finish()
    }
}
