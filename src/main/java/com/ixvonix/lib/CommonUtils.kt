package com.ixvonix.lib

/** Names shared across the app's screens. */
object CommonUtils {
    /** Analytics event: the developer screen asked for the VUID. */
    const val DEVELOPER_SHOW_VUID = "Developer_ShowVuid"

    /** The file shared last, until the share's chooser returns. */
    @JvmField
    var pendingShareInfo: String? = null

    /** The file provider (manifest) that shares the app's files. */
    @JvmStatic
    fun getFileProviderAuthority(context: android.content.Context): String = context.packageName + ".fileprovider"
}
