package com.fentenix.share

import android.content.pm.ResolveInfo

/**
 * Model class for each App Item in Share Action.
 */
class ShareActionModel(val appInfo: ResolveInfo) {
    /**
     * Only this class can assign it, and nothing here does, so it stays null; labels come from
     * appInfo.
     */
    var name: String? = null
        private set
}
