package axis.android.sdk.common.util

import kotlin.jvm.JvmStatic

/**
 * Utilities class for creating a user agent for http requests.
 */
class UserAgentUtils private constructor() {

    companion object {
        private var userAgentUtils = UserAgentUtils()

        /**
         * @return calling apps user agent
         */
        @JvmStatic
        val userAgent: String
            get() {
                // With versionCode 42 and versionName "1.2", this gives "42/1.2 " followed by the
                // http.agent property.
                return getBuildString() + System.getProperty("http.agent")
            }

        /**
         * initialise the data required for creating a users agent.
         *
         * @param versionCode integer version code for the build.
         * @param versionName string version name for the build.
         */
        @JvmStatic
        fun initialiseBuildInformation(versionCode: Int, versionName: String) {
            userAgentUtils.versionCode = (versionCode)
            userAgentUtils.versionName = (versionName)
        }

        private fun getBuildString(): String {
            var buildString = ""
            // The prefix depends on versionName alone. Until it is initialised, only http.agent is
            // used, even if versionCode is set.
            if (!userAgentUtils.versionName.isNullOrEmpty()) {
                buildString = userAgentUtils.versionCode.toString() + "/" + userAgentUtils.versionName + " "
            }
            return buildString
        }
    }
    private var versionCode: Int = 0
    private var versionName: String? = null
}
