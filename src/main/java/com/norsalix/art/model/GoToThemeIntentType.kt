package com.norsalix.art.model

/** How a theme opens: straight away, or after its module's data has loaded. */
enum class GoToThemeIntentType { Direct, Process }
