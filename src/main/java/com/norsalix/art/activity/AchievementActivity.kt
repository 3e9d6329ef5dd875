/*
 * Lists the badges in a vertical RecyclerView backed by AchievementAdapter, and redraws whenever
 * the repository's items LiveData emits.
 */
package com.norsalix.art.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.AchievementAdapter
import com.ixvonix.lib.AchievementRepository

/** All the badges, each shown selected once reached. */
class AchievementActivity : AppCompatActivity() {
    val adapter by lazy { AchievementAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievement)
        findViewById<RecyclerView>(R.id.rv_achievement).apply {
            layoutManager = LinearLayoutManager(this@AchievementActivity)
            adapter = this@AchievementActivity.adapter
        }
        // Each emission sets numberOfItems to Int.MAX_VALUE; the emitted list itself is not read
        // here.
        AchievementRepository.instance.items.observe(this) { adapter.numberOfItems = Int.MAX_VALUE }
        // Refresh comes after observe, so whatever it posts already has an observer bound to this
        // screen's lifecycle.
        AchievementRepository.instance.refresh()
    }
}
