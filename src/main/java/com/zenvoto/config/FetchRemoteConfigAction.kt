/*
 * Runs as an activity lifecycle action that calls refreshRemoteConfig(null) through two dynamic
 * proxies. configInternal is wrapped in a LogExceptionProxy, and that proxy is wrapped in an
 * AsyncProxy bound to the core SDK handler. Each call enters the outer proxy first.
 */
package com.zenvoto.config

import android.app.Activity
import android.os.Handler

import com.zenvoto.core.activity.ActivityLifecycleAction
import com.zenvoto.core.api.AsyncProxy
import com.zenvoto.core.api.LogExceptionProxy
import com.zenvoto.core.di.DependencyInjection

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class FetchRemoteConfigAction(private val configInternal: ConfigInternal) : ActivityLifecycleAction {

    override fun execute(activity: Activity?) {
        val coreSdkHandler: Handler = DependencyInjection.getContainer().coreSdkHandler
        // Only interfaces declared directly by configInternal's runtime class are proxied, so the
        // cast to ConfigInternal needs that class to implement it itself.
        val loggingConfig = Proxy.newProxyInstance(configInternal.javaClass.classLoader, configInternal.javaClass.interfaces, LogExceptionProxy(configInternal) as InvocationHandler) as ConfigInternal
        val asyncConfig = Proxy.newProxyInstance(loggingConfig.javaClass.classLoader, loggingConfig.javaClass.interfaces, AsyncProxy(loggingConfig, coreSdkHandler) as InvocationHandler) as ConfigInternal
        asyncConfig.refreshRemoteConfig(null)
    }
}
