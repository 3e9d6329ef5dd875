package com.norsalix.art.model

/** A module's group of pictures, and how many of them are finished. */
class Group(val name: String, val finishCount: Int, val taskCount: Int)
