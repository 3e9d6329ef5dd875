// Temporary (branch finished): the module event's and the Halloween journey's "colour the next
// picture" screens, which the finished-picture screen starts; neither is in the first commit. They
// only hand the next picture to the painting screen.
package com.norsalix.art.activity

import android.os.Bundle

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
        finish()
    }
}
