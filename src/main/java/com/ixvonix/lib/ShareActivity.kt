package com.ixvonix.lib

import androidx.appcompat.app.AppCompatActivity

/** The upload screen that my works' upload tab opens. */
class ShareActivity : AppCompatActivity()
