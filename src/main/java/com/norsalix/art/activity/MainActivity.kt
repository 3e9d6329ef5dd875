/*
 * Builds the home screen's pager of three pages (library, events, my works) with tabs over it, and
 * keeps the task view model's source and the guide checks in step with the selected page. Action
 * intents are handled both in onCreate and in onNewIntent, so a home screen that is already
 * running follows them too. onStart may show the splash ad when the app first enters this screen.
 */
package com.norsalix.art.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.coloring.book.color.by.numbers.painting.R
import com.google.android.material.tabs.TabLayout
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.EventGuideChecker
import com.ixvonix.lib.EventPageFragment
import com.ixvonix.lib.MyWorksFragment
import com.ixvonix.lib.PaintingTaskListContainerFragment
import com.ixvonix.lib.TabType
import com.ixvonix.lib.getAdConfigsForLocation
import com.norsalix.art.PaintingApplication

/** The home screen: the library, events and my-works tab pages. */
class MainActivity : PaintingTaskListActivity() {

    /**
     * tabTitles, tabSources and createPage share one page order: index 1 is the events title,
     * source "event" and EventPageFragment. Reordering one of them alone mismatches the others.
     */
    private val tabTitles = intArrayOf(R.string.tab_library, R.string.tab_events, R.string.tab_my_works)
    private val tabSources = arrayOf("gallery", "event", "my_works")
    lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pager = findViewById(R.id.main_pager)
        // With three pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
        // not rebuild them.
        pager.offscreenPageLimit = tabTitles.size
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabTitles.size
            override fun getItem(position: Int) = createPage(position)
            override fun getPageTitle(position: Int): CharSequence = getString(tabTitles[position])
        }
        findViewById<TabLayout>(R.id.main_tabs).setupWithViewPager(pager)
        guideTasks.add(EventGuideChecker(this))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                taskViewModel.source = tabSources[position]
                showGuideIfNeeded()
            }
        })
        handleActionIntent(intent)
        // The Halloween page's launch check: when it answers yes, the page opens from "openscreen".
        if (HalloweenPromotionActivity.LaunchPromotionChecker.shouldShowOnLaunch(this)) {
            startActivity(ChristmasPromotionActivity.createIntent(this, false, from = "openscreen"))
        }
    }

    /**
     * The page index picks a TabType by ordinal, so TabType's constant order must match the page
     * order.
     */
    override val currentTab: TabType
        get() = TabType.values()[pager.currentItem]

    /** Entering the library as the app starts or comes back from the background shows the app-open ad. */
    override fun onStart() {
        super.onStart()
        // Any count other than 1 returns early. So does an application without an appOpenManager,
        // because null compares unequal to 1.
        if ((application as? PaintingApplication)?.appOpenManager?.startedActivities != 1) return
        val units = getAdConfigsForLocation("ad_location_enter_list_activity")
        // When no ad is ready, one is requested, and showAd is still called right after.
        if (!AdManager.canShowAd(this, "splash", units)) AdManager.loadAdPlace(this, "splash", units, false)
        AdManager.showAd(this, "splash", units, null)
    }

    override fun onResume() {
        super.onResume()
        showGuideIfNeeded()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleActionIntent(intent)
    }

    /** ACTION_FROM_INTENT: the "theme" extra opens that theme; ACTION_KEY may start auto painting. */
    private fun handleActionIntent(intent: Intent?) {
        // The theme and the auto-paint action are checked separately, so one intent can do both.
        if (intent?.action != ACTION_FROM_INTENT) return
        val theme = intent.getStringExtra("theme")
        if (!theme.isNullOrEmpty()) {
            startActivity(ThemeDetailActivity.newIntent(this, theme))
        }
        if (intent.getStringExtra(ACTION_KEY) == ACTION_KEY_START_AUTO_MANUAL_ACCOMPLISH) {
            // start marks auto painting as running only while its testSwitch is on.
            MyAutoPaintManager.getInstance().start()
        }
    }

    private fun createPage(position: Int): Fragment = when (position) {
        // Any position past 1 gets the my-works page.
        0 -> PaintingTaskListContainerFragment()
        1 -> EventPageFragment()
        else -> MyWorksFragment()
    }
}
