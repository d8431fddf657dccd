// Part of the engagement SDK the app embeds: told when an SDK call has finished; the cause is null
// on success.
package com.zenvoto.core.api

interface CompletionListener {
    fun onCompleted(errorCause: Throwable?)
}
