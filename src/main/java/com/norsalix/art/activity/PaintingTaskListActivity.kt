package com.norsalix.art.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.ixvonix.lib.FeatureFlags
import com.ixvonix.lib.GuideTask
import com.ixvonix.lib.MainViewModel
import com.ixvonix.lib.PreferenceHelper
import com.ixvonix.lib.TabType
import com.ixvonix.lib.TaskViewModel
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.model.GoToThemeIntentType
import com.norsalix.art.model.Module

/**
 * The screens that list pictures: the home screen (MainActivity) hosts the library here; started
 * by itself with a category or theme key, it lists that category's pictures.
 */
open class PaintingTaskListActivity : AppCompatActivity() {

    /** Whether a category page starts the double-hints countdown (remote config; off here). */
    class HintRewardGate {
        fun shouldStartCountdown(taskListId: String): Boolean = false
    }

    val hintRewardGate = HintRewardGate()

    val mainViewModel = lazy { MainViewModel(supportFragmentManager) }
    val taskViewModel = TaskViewModel()

    /** The guides this screen may pop; one shows at a time, as its task decides. */
    val guideTasks = ArrayList<GuideTask>()

    open val currentTab: TabType
        get() = TabType.TAB_INFO_LIBRARY

    /** Shows the guide of highest priority that applies now, if any. */
    fun showGuideIfNeeded() {
        guideTasks.sortedByDescending { it.getPriority() }.firstOrNull { it.shouldShowGuide(false) }?.showPendingGuide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getStringExtra(EXTRA_KEY)
        if (javaClass == PaintingTaskListActivity::class.java && key != null) {
            val container = FrameLayout(this).apply { id = android.R.id.content + 1 }
            setContentView(container)
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().add(container.id, PaintingTaskListFragment.newInstance(key)).commit()
            }
        }
    }

    /** Called each time the library's banner carousel steps on. */
    open fun onBannerRotated() {}

    /** The sign-in step that PreferenceHelper starts from the activity answers here; the pages (my works) handle it. */
    @Deprecated("Activity results")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PreferenceHelper.REQUEST_SIGN_IN) {
            supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    companion object {
        const val EXTRA_FROM = "extra_from"
        const val EXTRA_KEY = "extra_category_key"

        fun newIntent(context: Context, from: String, key: String?): Intent =
            Intent(context, PaintingTaskListActivity::class.java).putExtra(EXTRA_FROM, from).putExtra(EXTRA_KEY, key)

        fun newCategoryIntent(context: Context, from: String, key: String): Intent = newIntent(context, from, key)

        /** A theme opens its detail screen; otherwise its key lists like a category's. */
        fun newThemeIntent(context: Context, from: String, key: String, isTheme: Boolean): Intent =
            if (isTheme) ThemeDetailActivity.newIntent(context, key) else newIntent(context, from, key)

        fun createIntent(context: Context, from: String, key: String?, size: Int): Intent = newIntent(context, from, key)

        /** Without modules a theme opens directly; within a module, after the module's data loads. */
        fun buildThemeIntents(context: Context, modules: List<Module>, id: String, moduleKey: String?): Map<GoToThemeIntentType, Intent> {
            val module = modules.firstOrNull { it.key == moduleKey }
            return if (!FeatureFlags.enableModule || module == null || module.themeKeys?.contains(id) == true) {
                mapOf(GoToThemeIntentType.Direct to ThemeDetailActivity.newIntent(context, id))
            } else {
                mapOf(
                    GoToThemeIntentType.Process to ThemeDetailActivity.newIntent(context, id)
                        .putExtra("extra_module_key", module.key).putExtra("extra_theme_key", id).putExtra("extra_module_type", module.type)
                )
            }
        }
    }
}
