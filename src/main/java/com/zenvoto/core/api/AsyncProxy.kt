// Part of the engagement SDK the app embeds: an invocation handler that runs each call on the SDK's
// own handler thread; the caller returns at once.
package com.zenvoto.core.api

import android.os.Handler
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class AsyncProxy<T>(private val target: T, private val coreSdkHandler: Handler) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        coreSdkHandler.post {
            method.invoke(target, *(args ?: emptyArray()))
        }
        return null
    }
}
