// Part of the engagement SDK the app embeds: the SDK's internal configuration API.
package com.zenvoto.config

import com.zenvoto.core.api.CompletionListener

interface ConfigInternal {
    fun refreshRemoteConfig(completionListener: CompletionListener?)
}
