// Temporary (branch myworks): entry points of screens that my works opens and that are not in the
// build yet: SettingsActivity.kt (first commit, issue 14's) and the upload screen ShareActivity (no
// first-commit file). Drop each when its class comes in.
package com.norsalix.art.activity

import androidx.appcompat.app.AppCompatActivity

class SettingsActivity : AppCompatActivity()
