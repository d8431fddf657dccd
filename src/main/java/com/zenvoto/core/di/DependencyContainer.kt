/*
 * Keys each dependency by the reified type's class name plus an optional suffix, so one type can
 * hold several entries.
 */
package com.zenvoto.core.di

inline fun <reified T : Any> generateDependencyName(key: String = "") = T::class.java.name + key

inline fun <reified T : Any> getDependency(key: String = "") = DependencyInjection.getContainer().dependencies.get(T::class.java.name + key) as T

inline fun <reified T : Any> getDependency(container: Map<String, Any>, key: String = "") = container.get(T::class.java.name + key) as T

inline fun <reified T : Any> addDependency(container: MutableMap<String, Any?>, dependency: T, key: String = "") {
    // Stores the dependency only when the key is absent or maps to null, so an existing entry is
    // never replaced.
    if (container.get(T::class.java.name + key) == null) {
        container.put(T::class.java.name + key, dependency)
    }
}
