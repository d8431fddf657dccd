/*
 * Builds the string-keyed parameter map that starts the NMAF framework and records when startup
 * has finished. The build flavor sets the build type, the domain flag and the analytics account
 * and app id, and a server base URL, if given, rewrites every service prefix. The shared framework
 * instance is then started with three modules, and its callback sets the flag read by
 * isFrameworkInitialised.
 */
package axis.android.sdk.nmaf;

import android.content.Context;

import axis.android.sdk.common.log.AxisLogger;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.ott.NMAFOTT;
import com.obmemex.nowtv.nmaf.pushNotification.NMAFPushNotification;
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion;

import java.util.HashMap;
import java.util.Map;

public final class NmafFramework {

    private static final String NMAFPNINITPARAM_APPID = "<NMAF_PN_APP_ID>";
    private static final String WIDEVINE_LICENSE_URL = "https://drm.example/proxyWV";

    private static final String FLAVOR_DEVELOP = "develop";
    private static final String FLAVOR_STAGING = "staging";
    private static final String FLAVOR_PREPROD = "preprod";
    private static final String FLAVOR_PRODUCTION = "production";

    private static final String YOUBORA_ACCOUNT_CODE_PRODUCTION = "<YOUBORA_ACCOUNT_CODE_PRODUCTION>";
    private static final String YOUBORA_APP_ID_PRODUCTION = "<YOUBORA_APP_ID_PRODUCTION>";
    private static final String YOUBORA_ACCOUNT_CODE_TEST_STAGING = "<YOUBORA_ACCOUNT_CODE_TEST_STAGING>";
    private static final String YOUBORA_APP_ID_TEST_STAGING = "<YOUBORA_APP_ID_TEST_STAGING>";

    /**
     * Stays false until the framework's init callback runs. The callback sets it to true whatever
     * status value it receives.
     */
    private boolean isFrameworkInitialised = false;

    /**
     * Passes a null base URL, so no prefix keys are added and the framework keeps its own hosts.
     */
    public void initFramework(Context context, String buildFlavor, String versionStr) {
        initFramework(context, buildFlavor, versionStr, null);
    }

    /**
     * serverBaseUrl (ending in "/"), when given, replaces the OTT api, OTT id and webtvapi hosts.
     */
    public void initFramework(Context context, String buildFlavor, String versionStr, String serverBaseUrl) {
        // buildFlavor must not be null, because the helpers below call methods on it.
        AxisLogger.instance().i("About to init NMAF with BuildType=" + buildFlavor
                + " VersionName=" + versionStr);

        Map<String, String> initFrameworkDictionary = new HashMap<>();
        initFrameworkDictionary.put("NMAFInitParam_BuildType", getBuildTypeFromAxisBuildType(buildFlavor).toString());

        initFrameworkDictionary.put("NMAFOttInitParam_UseProductionDomains", getUseProductionDomain(buildFlavor));

        initFrameworkDictionary.put("NMAFMPAInitParam_Youbora_AccountCode", getYouboraAccountCode(buildFlavor));
        initFrameworkDictionary.put("NMAFMPAInitParam_Youbora_AppID", getYouboraAppId(buildFlavor));

        initFrameworkDictionary.put("NMAFMPCPARAM_WIDEVINE_LICENSE_URL", WIDEVINE_LICENSE_URL);
        // Each prefix is the base URL with a path appended; with a base of "h/", the OttApi key
        // becomes "h/ottapi". The OttApi and CtlProxy keys both get the same "ottapi" value.
        if (serverBaseUrl != null) {
            initFrameworkDictionary.put("NMAFOttInitParam_OttApi_Prefix", serverBaseUrl + "ottapi");
            initFrameworkDictionary.put("NMAFOttInitParam_OttId_Prefix", serverBaseUrl + "ottidform");
            initFrameworkDictionary.put(NMAFNetworking.NMAFNInitParam_ApiPrefix, serverBaseUrl + "webtvapi");
            initFrameworkDictionary.put("NMAFPNInitParam_PushServer_Prefix", serverBaseUrl + "push");
            initFrameworkDictionary.put("NMAFOttInitParam_CtlProxy_Prefix", serverBaseUrl + "ottapi");
            initFrameworkDictionary.put(NMAFOTT.NMAFOttInitParam_Overlay_Prefix, serverBaseUrl + "accountweb/overlay");
            initFrameworkDictionary.put(NMAFOTT.NMAFOttInitParam_OverlayApi_Prefix, serverBaseUrl + "accountweb/overlayApi");
            initFrameworkDictionary.put(NMAFMediaPlayerControllerBaseClass.NMAFMPCPARAM_SUBTITLE_CONFIG, serverBaseUrl + "media/player_config.json");
        }

        initFrameworkDictionary.put(NMAFPushNotification.NMAFPNInitParam_AppId, NMAFPNINITPARAM_APPID);

        // These module classes are passed along with the map, so the framework starts only these
        // modules.
        Class<?>[] modules = {NMAFOTT.class, NMAFPushNotification.class, NMAFSTBCompanion.class};

        // Initialisation finishes asynchronously, so isFrameworkInitialised may still return false
        // right after this call returns.
        NMAFFramework.getSharedInstance().initializeFramework(context, initFrameworkDictionary, modules, nmafFrameworkStatus -> isFrameworkInitialised = true);
    }

    public boolean isFrameworkInitialised() {
        return isFrameworkInitialised;
    }

    /**
     * Lowercases the flavor before matching, so "Staging" maps to SIT. Production and preprod
     * share Production, and any unknown flavor falls to QA.
     */
    private NMAFFramework.BuildType getBuildTypeFromAxisBuildType(String buildFlavor) {
        NMAFFramework.BuildType buildType = NMAFFramework.BuildType.QA;
        switch (buildFlavor.toLowerCase()) {
            case FLAVOR_PRODUCTION:
            case FLAVOR_PREPROD:
                buildType = NMAFFramework.BuildType.Production;
                break;
            case FLAVOR_STAGING:
                buildType = NMAFFramework.BuildType.SIT;
                break;
            case FLAVOR_DEVELOP:
            default:
                buildType = NMAFFramework.BuildType.QA;
                break;
        }
        return buildType;
    }

    /**
     * Matches case-sensitively, unlike the build-type mapping. Each of the four known lowercase
     * flavors gives "com", and anything else, such as "Production", keeps "N".
     */
    private String getUseProductionDomain(String buildFlavor) {
        String useProductionDomain = "N";
        switch (buildFlavor) {
            case FLAVOR_PRODUCTION:
                useProductionDomain = "com";
                break;
            case FLAVOR_PREPROD:
                useProductionDomain = "com";
                break;
            case FLAVOR_STAGING:
                useProductionDomain = "com";
                break;
            case FLAVOR_DEVELOP:
                useProductionDomain = "com";
                break;
        }

        return useProductionDomain;
    }

    /**
     * Preprod and production share the production code, and every other flavor gets the
     * test/staging code. The match ignores case.
     */
    private String getYouboraAccountCode(String buildFlavor) {
        String youboraAccountCode;
        if (buildFlavor.equalsIgnoreCase(FLAVOR_PRODUCTION) || buildFlavor.equalsIgnoreCase(FLAVOR_PREPROD)) {
            youboraAccountCode = YOUBORA_ACCOUNT_CODE_PRODUCTION;
        } else {
            youboraAccountCode = YOUBORA_ACCOUNT_CODE_TEST_STAGING;
        }

        return youboraAccountCode;
    }

    /**
     * Chooses the app id by the same case-insensitive rule as the account code, so the two values
     * always come from the same pair.
     */
    private String getYouboraAppId(String buildFlavor) {
        String youboraAppId;
        if (buildFlavor.equalsIgnoreCase(FLAVOR_PRODUCTION) || buildFlavor.equalsIgnoreCase(FLAVOR_PREPROD)) {
            youboraAppId = YOUBORA_APP_ID_PRODUCTION;
        } else {
            youboraAppId = YOUBORA_APP_ID_TEST_STAGING;
        }

        return youboraAppId;
    }

}
