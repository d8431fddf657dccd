/*
 * Stores enums as their names and reads them back. A null passes through unchanged.
 */
package axis.android.sdk.downloads.db.converter

import kotlin.jvm.JvmStatic

object EnumConverter {

    @JvmStatic
    fun from(value: Enum<*>?): String? {
        return value?.name
    }

    @JvmStatic
    inline fun <reified T : Enum<T>> to(value: String?): T? {
        // enumValueOf throws IllegalArgumentException for an unknown name.
        return value?.let { enumValueOf<T>(value) }
    }
}
