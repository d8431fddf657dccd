/*
 * Maps configuration strings to download providers without regard to case, and defaults to NOVODA.
 */
package axis.android.sdk.app.firebase.model

import axis.android.sdk.common.log.AxisLogger
import kotlin.jvm.JvmStatic

enum class DownloadProviderType(val typeString: String) {
    NOVODA("Novoda"),
    EXOPLAYER("ExoPlayer");

    companion object {
        @JvmStatic
        fun fromString(typeString: String?): DownloadProviderType {
            // For example, "exoplayer" matches EXOPLAYER. A null never matches, so it logs an
            // error and falls back to NOVODA.
            var type = values().firstOrNull { type -> type.typeString.equals(typeString, ignoreCase = true) }
            if (type == null) {
                AxisLogger.instance().e("Can not deserialize download provider with type=$typeString")
                type = NOVODA
            }
            return type
        }
    }
}
