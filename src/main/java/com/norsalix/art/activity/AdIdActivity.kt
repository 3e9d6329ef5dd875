/*
 * Shows the id once a coroutine tied to this screen's lifecycle fetches it; leaving the screen
 * cancels a lookup still running.
 */
package com.norsalix.art.activity

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.coloring.book.color.by.numbers.painting.R
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shows the device's advertising id, which is read off the main thread. */
class AdIdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_id)
        val tvAdId = findViewById<AppCompatTextView>(R.id.tv_ad_id)
        lifecycleScope.launch {
            // getAdvertisingIdInfo is a blocking call to Google Play services, hence the IO
            // dispatcher; withContext then resumes on the main thread to set the text.
            tvAdId.text = withContext(Dispatchers.IO) { AdvertisingIdClient.getAdvertisingIdInfo(applicationContext).id }
        }
    }
}
