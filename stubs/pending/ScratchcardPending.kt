// Temporary (branch events): the scratch-card event screen the events tab starts; it has no file in
// the first commit and no data on the content server.
package com.norsalix.art.activity

import androidx.appcompat.app.AppCompatActivity

class ScratchcardEventActivity : AppCompatActivity()
