/*
 * Serializes values to JSON and back through a single Gson instance that can be replaced.
 */
package axis.android.sdk.downloads.db.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object GsonConverter {

    @JvmStatic
    var gson: Gson = Gson()

    @JvmStatic
    fun <T> from(value: T): String {
        return gson.toJson(value)
    }

    @JvmStatic
    inline fun <reified T> to(value: String): T = gson.fromJson(value, object : TypeToken<T>() {}.type)
}
