// Part of the engagement SDK the app embeds: holds the SDK's dependency container.
package com.zenvoto.core.di

import android.os.Handler
import android.os.HandlerThread

/**
 * Holds the SDK's shared state; Zenvoto stores entries in dependencies keyed by class name, such
 * as SharedPreferences.
 */
class CoreDependencyContainer {
    /**
     * The thread starts on first access only, so every later read gets the same handler.
     */
    val coreSdkHandler: Handler by lazy {
        val thread = HandlerThread("CoreSDKHandlerThread")
        thread.start()
        Handler(thread.looper)
    }
    val dependencies: MutableMap<String, Any?> = java.util.Collections.synchronizedMap(HashMap())
}

object DependencyInjection {
    private var container: CoreDependencyContainer? = null

    @JvmStatic
    @Synchronized
    fun getContainer(): CoreDependencyContainer {
        // The lock stops two concurrent first callers from building separate containers.
        return container ?: CoreDependencyContainer().also { container = it }
    }
}
