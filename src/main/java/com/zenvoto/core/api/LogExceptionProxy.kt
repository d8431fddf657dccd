// Part of the engagement SDK the app embeds: an invocation handler that forwards each call to its
// target and logs (instead of throwing) what the call throws.
package com.zenvoto.core.api

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class LogExceptionProxy<T>(private val target: T) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        return try {
            method.invoke(target, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            Log.e(TAG, "Exception in ${method.declaringClass.simpleName}.${method.name}", e.targetException)
            defaultValue(method.returnType)
        }
    }

    private fun defaultValue(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        Character.TYPE -> 0.toChar()
        java.lang.Byte.TYPE -> 0.toByte()
        java.lang.Short.TYPE -> 0.toShort()
        Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        else -> null
    }

    companion object {
        private const val TAG = "ZenvotoSdk"
    }
}
