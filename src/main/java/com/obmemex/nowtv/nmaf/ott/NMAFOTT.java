/*
 * Acts as a framework module for over-the-top (OTT) features. It supplies default init parameters,
 * a dependency list and capability suggestions to the framework, and sets download expiry times at
 * three stages of a download. It also runs the OTT REST requests through the shared NMAFNetworking
 * instance and reports every outcome to an OTTAPICallback. Success or failure is decided per
 * endpoint, and failures are reported as small integer codes. Two of these requests record the
 * failing input and output in NMAFNetworking's last-failed-objects state before calling back.
 */
package com.obmemex.nowtv.nmaf.ott;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControlProxyV2Shared;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NMAFOTT extends NMAFBaseModule implements NMAFBaseModule.BootstrapperInterface, NMAFStreamDownloader.NMAFStreamDownloaderUpdateExpiryInterface {
    /*
     * Framework
     */
    public static NMAFOTT getSharedInstance() {
        // The cast holds only if the framework returns the instance it registered for this class,
        // so this returns nothing usable until the module has been registered.
        return (NMAFOTT) NMAFFramework.getModuleInstance(NMAFOTT.class);
    }

    public static final String NMAFOttInitParam_OverlayApi_Prefix = "NMAFOttInitParam_OverlayApi_Prefix";
    public static final String NMAFOttInitParam_Overlay_Prefix = "NMAFOttInitParam_Overlay_Prefix";
    public static final String NMAFOttInitParam_UseProductionDomains = "NMAFOttInitParam_UseProductionDomains";

    /**
     * Builds a new map on every call and fills it only with fixed defaults, so callers can change
     * the result freely.
     */
    public static Map<String, String> getDefaultParameters(@NonNull Map<String, String> parameters) {
        Map<String, String> defaultParameters = new HashMap<>();

        // common
        defaultParameters.put("NMAFInitParam_BuildType", NMAFFramework.BuildType.SIT.toString());
        // mediaplayer
        defaultParameters.put("NMAFMPAInitParam_Youbora_AccountCode", "YOUBORA_ACCOUNT_CODE");
        defaultParameters.put("NMAFMPAInitParam_Youbora_AppID", "YOUBORA_APP_ID");
        defaultParameters.put("NMAFMPCPARAM_WIDEVINE_LICENSE_URL", "https://license.example/proxyWV");
        defaultParameters.put(NMAFOttInitParam_UseProductionDomains, "com");
        return defaultParameters;
    }

    public static String _frameworkGetVersion() {
        return "20200915-OverlayPrefix";
    }

    /**
     * The four required modules always come first. Each optional class is then added in array
     * order, only if Class.forName can load it, so the result has four to seven entries.
     */
    public static Class[] _frameworkGetDependencies() {
        List<Class<? extends NMAFBaseModule>> dependencies = new ArrayList<>(Arrays.asList(
                NMAFNetworking.class,
                NMAFLanguageUtils.class,
                NMAFOTTCheckout.class,
                NMAFOTTID.class));

        // optional modules, added only when present in the build
        String [] optionalDependencies = new String [] {
                "com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics",
                "com.obmemex.nowtv.nmaf.NMAFHBOWatchlist",
                "com.obmemex.nowtv.nmaf.NMAFStreamDownloaderHBO"
        };
        for (String className : optionalDependencies) {
            try {
                // Class.forName also initialises the class it loads, so static initialisers of an
                // optional module run here, during dependency discovery.
                Class depClass = Class.forName(className);
                dependencies.add(depClass);
            }
            catch (ClassNotFoundException e) {
                // optional, so we can ignore
                Log.i(NMAFOTT.class.getSimpleName(), String.format(Locale.ROOT, "Warning - class %s not found", className));
            }
        }

        Class[] retClass =  dependencies.toArray(new Class[dependencies.size()]);
        return retClass;
    }

    @Override
    @Nullable
    public Class suggestClass(int capabilityRequest) {
        // Only request values 2 and 4 map to a class. Every other value falls through to null,
        // which callers must handle.
        switch (capabilityRequest) {
            case 2: {
                return NMAFnowID.class;
            }
            case 4: {
                return NMAFMediaPlayerControlProxyV2Shared.class;
            }
            default: {
                break;
            }
        }
        return null;
    }

    /**
     * Calls the callback synchronously with 0 before returning true, so the caller sees completion
     * before this method returns.
     */
    @Override
    protected boolean _frameworkLaunch(final ResultCallback callback) {
        // nothing to initialise, so report success straight away
        callback.operationComplete(0);
        return true;
    }

    @Override
    public int getCapabilities() {
        return 1;
    }

    /**
     * Fills in expiry only while it is still 0 and a product id exists. A PPV checkout takes
     * precedence over expiryHours. For example, expiryHours 24 gives now + 86,400,000 ms. Returns
     * true only when expiry was written.
     */
    @Override
    public boolean updateExpiryOnPreDownload(NMAFStreamDownloader.NMAFStreamDownloadItemImpl downloadItemImpl) {
        if (downloadItemImpl.expiry == 0 && !TextUtils.isEmpty(downloadItemImpl.productId)) {
            if (downloadItemImpl.checkoutResponse.isPPV) {
                // PPV downloads get a fixed 48 hour expiry
                downloadItemImpl.expiry = System.currentTimeMillis() + (48 * 60 * 60 * 1000);
                return true;
            }
            else if (downloadItemImpl.expiryHours > 0) {
                downloadItemImpl.expiry = System.currentTimeMillis() + (downloadItemImpl.expiryHours * 60 * 60 * 1000);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updateExpiryOnPostDownload(NMAFStreamDownloader.NMAFStreamDownloadItemImpl downloadItemImpl) {
        // Unlike the pre-download hook, this one does not require a product id, so it can set
        // expiry for items that hook skipped, as long as expiry is still 0.
        if (downloadItemImpl.expiry == 0 && downloadItemImpl.expiryHours > 0) {
            downloadItemImpl.expiry = System.currentTimeMillis() + (downloadItemImpl.expiryHours * 60 * 60 * 1000);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateExpiryOnCheckout(NMAFStreamDownloader.NMAFStreamDownloadItemImpl downloadItemImpl) {
        // Caps expiry at now + 48 hours for product ids with this prefix. Because Math.min is
        // used, an expiry of 0 stays 0, which leaves it unset for the pre- and post-download
        // hooks. Returns true whenever the prefix matches, even if the value did not change.
        if (downloadItemImpl.productId != null && downloadItemImpl.productId.startsWith("HBO")) {
            // HBO downloads expire at most 48 hours after checkout
            downloadItemImpl.expiry = Math.min(downloadItemImpl.expiry, System.currentTimeMillis() + (48 * 60 * 60 * 1000));
            return true;
        }
        return false;
    }

    /*
     * NMAFOTT methods
     */
    public interface OTTAPICallback<T> {
        void onRequestSuccessful(T result);

        void onRequestFailed(int errorCode, T result);
    }

    /**
     * Resolves the input model's URL pattern, POSTs the model and reads the response as
     * outputModelClass. A responseCode of "SUCCESS" counts as success. Any other code records the
     * last failed objects and reports 3. A JSON parse error reports 2, and any other throwable
     * reports 1, both with a null result. The callback is raw-typed, so the output reaches the
     * caller as whatever T they declared.
     */
    private void commonApiFlow(final WebTVAPIModels.InputModelWithUrlInterface inputModel,
                               final Class outputModelClass,
                               final OTTAPICallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String resolvedUrl = networking.translatePattern(inputModel.getUntranslatedUrl(), "1");
        networking.postRest(null, resolvedUrl,
                inputModel,
                outputModelClass,
                new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel output) {
                        // Putting the literal first keeps the check false, rather than throwing,
                        // when responseCode is null.
                        if ("SUCCESS".equals(output.responseCode)) {
                            callback.onRequestSuccessful(output);
                        } else {
                            // This runs before the callback, so a callback that reads the last
                            // failed objects sees this failure.
                            NMAFNetworking.setLastFailedObjects(inputModel, output);
                            callback.onRequestFailed(3, output);
                        }
                    }

                    @Override
                    public void operationFailed(Throwable e) {
                        NMAFNetworking.setLastFailedObjects(inputModel, null);
                        if (e instanceof JsonParseException) {
                            callback.onRequestFailed(2, null);
                        } else {
                            callback.onRequestFailed(1, null);
                        }
                    }
                });
    }

    /**
     * Uses a GET to a fixed URL with no pattern translation. Success is api_status.status_code ==
     * 0, and the callback receives the inner data object rather than the whole response model.
     */
    public void matchAlertGetTeamList(final OTTAPICallback<DataModels.OTTMatchAlertGetTeamListDataModel> callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        networking.getRest(null, "http://filegateway.example/shares/sports/team/32.json",
                DataModels.OTTMatchAlertGetTeamListOutputModel.class,
                new NMAFNetworking.NetworkCallback<DataModels.OTTMatchAlertGetTeamListOutputModel>() {
                    @Override
                    public void restOperationCompleted(DataModels.OTTMatchAlertGetTeamListOutputModel teamListOutputModel) {
                        // A null body with no exception is reported as code 1, the same code as a
                        // non-parse transport error.
                        if (teamListOutputModel == null) {
                            callback.onRequestFailed(1, null);
                            // unknown error
                        } else {
                            if (teamListOutputModel.api_status.status_code == 0) { // SUCCESS
                                callback.onRequestSuccessful(teamListOutputModel.data);
                            } else {
                                // There is no request model here, so null is recorded as the
                                // input.
                                NMAFNetworking.setLastFailedObjects(null, teamListOutputModel);
                                callback.onRequestFailed(3, teamListOutputModel.data);
                            }

                        }
                    }

                    @Override
                    public void operationFailed(Throwable e) {
                        // Unlike commonApiFlow, transport failures here do not update the last
                        // failed objects.
                        if (e instanceof JsonParseException) {
                            callback.onRequestFailed(2, null);
                        } else {
                            callback.onRequestFailed(1, null);
                        }
                    }
                });
    }

    /**
     * Pass an input model and an output class to commonApiFlow, so success and error codes follow
     * its rules.
     */
    public void matchAlertGetFavoriteTeam(final OTTAPICallback<DataModels.OTTMatchAlertGetFavoriteTeamOutputModel> ottApiCallback) {
        commonApiFlow(new DataModels.OTTMatchAlertGetFavoriteTeamInputModel(), DataModels.OTTMatchAlertGetFavoriteTeamOutputModel.class, ottApiCallback);
    }

    /**
     * The set request is answered with the same output model as the get-notification request.
     */
    public void matchAlertSetNotification(boolean isTurnOn, final OTTAPICallback<DataModels.OTTMatchAlertGetNotificationOutputModel> ottApiCallback) {
        commonApiFlow(new DataModels.OTTMatchAlertSetNotificationInputModel(isTurnOn), DataModels.OTTMatchAlertGetNotificationOutputModel.class, ottApiCallback);
    }

    public void matchAlertGetNotification(final OTTAPICallback<DataModels.OTTMatchAlertGetNotificationOutputModel> ottApiCallback) {
        commonApiFlow(new DataModels.OTTMatchAlertGetNotificationInputModel(), DataModels.OTTMatchAlertGetNotificationOutputModel.class, ottApiCallback);
    }

    /**
     * Setting favourite teams returns the same output model as getting them.
     */
    public void matchAlertSetFavoriteTeam(@NonNull List<DataModels.OTTMatchAlertGetFavoriteTeamResponseModel> favoriteTeams,
                                          final OTTAPICallback<DataModels.OTTMatchAlertGetFavoriteTeamOutputModel> ottApiCallback) {
        commonApiFlow(new DataModels.OTTMatchAlertSetFavoriteTeamInputModel(favoriteTeams), DataModels.OTTMatchAlertGetFavoriteTeamOutputModel.class, ottApiCallback);
    }

    /**
     * Uses a GET rather than commonApiFlow, and its error codes differ from that flow.
     */
    public void getEpgData(@NonNull final String contentId,
                           final OTTAPICallback<DataModels.OTTGetEPGDataOutputModel> callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // request the EPG in the current app language
        String template = "[overlayapi]/getEpgData?contentId=" + contentId + "&lang=" + NMAFLanguageUtils.getSharedInstance().getLanguage();
        // The [overlayapi] placeholder is resolved with a null second argument, unlike the "1"
        // passed in commonApiFlow.
        String urlTest = networking.translatePattern(template, null);

        networking.getRest(null, urlTest, DataModels.OTTGetEPGDataOutputModel.class,
                new NMAFNetworking.NetworkCallback<DataModels.OTTGetEPGDataOutputModel>() {
                    @Override
                    public void restOperationCompleted(DataModels.OTTGetEPGDataOutputModel epgDataOutputModel) {
                        // The response counts as success only if program_schedule is present.
                        // Otherwise code 3 is reported with the model, which may be null.
                        if (epgDataOutputModel != null && epgDataOutputModel.program_schedule != null) {
                            callback.onRequestSuccessful(epgDataOutputModel);
                        } else {
                            callback.onRequestFailed(3, epgDataOutputModel);
                        }
                    }

                    @Override
                    public void operationFailed(Throwable e) {
                        // An NMAFException passes its own error number through. Any other
                        // throwable, including a parse error, becomes 3.
                        if (e instanceof NMAFException) {
                            callback.onRequestFailed(((NMAFException) e).getErrorNumber(), null);
                        } else {
                            callback.onRequestFailed(3, null);
                        }
                    }
                });
    }
}
