// Part of the engagement SDK the app embeds (not served by any registry): a step run at an
// activity lifecycle event.
package com.zenvoto.core.activity

import android.app.Activity

interface ActivityLifecycleAction {
    fun execute(activity: Activity?)
}
