// Temporary (branch myworks): the upload screen that my works' upload tab opens; no file of it is in
// the first commit. Drop it when its class comes in.
package com.ixvonix.lib

import androidx.appcompat.app.AppCompatActivity

class ShareActivity : AppCompatActivity()
