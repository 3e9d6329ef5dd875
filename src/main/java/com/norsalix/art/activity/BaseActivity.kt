package com.norsalix.art.activity

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's screens; they use only what AppCompatActivity gives. */
open class BaseActivity : AppCompatActivity()
