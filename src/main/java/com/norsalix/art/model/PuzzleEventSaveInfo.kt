package com.norsalix.art.model

/** What the user did in one puzzle event, kept on the device. */
class PuzzleEventSaveInfo {
    var shownGuideDialog = false
    var unlockFirstPic = false
    var finishedTaskIdSet = LinkedHashSet<String>()
    var taskIdList = ArrayList<String>()
}
