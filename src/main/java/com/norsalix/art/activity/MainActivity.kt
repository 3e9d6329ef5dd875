package com.norsalix.art.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.coloring.book.color.by.numbers.painting.R
import com.google.android.material.tabs.TabLayout
import com.ixvonix.lib.EventPageFragment
import com.ixvonix.lib.PaintingTaskListContainerFragment

/** The home screen: the library, events and my-works tab pages. */
class MainActivity : PaintingTaskListActivity() {

    private val tabTitles = intArrayOf(R.string.tab_library, R.string.tab_events, R.string.tab_my_works)
    lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pager = findViewById(R.id.main_pager)
        pager.offscreenPageLimit = tabTitles.size
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabTitles.size
            override fun getItem(position: Int) = createPage(position)
            override fun getPageTitle(position: Int): CharSequence = getString(tabTitles[position])
        }
        findViewById<TabLayout>(R.id.main_tabs).setupWithViewPager(pager)
    }

    private fun createPage(position: Int): Fragment =
        when (position) {
            0 -> PaintingTaskListContainerFragment()
            1 -> EventPageFragment()
            else -> TitlePage().apply { arguments = Bundle().apply { putInt("title", tabTitles[position]) } }
        }

    /** Shows a tab's title until the tab's own page is in the build. */
    class TitlePage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                setText(requireArguments().getInt("title"))
            }
    }
}
