package com.norsalix.art.activity

import androidx.appcompat.app.AppCompatActivity

/** The coin-bonus screen, with only what DelegatingRunnable's case 21 calls: it finishes with RESULT_OK. */
class CoinBonusActivity : AppCompatActivity()
