package com.obmemex.nowtv.nmaf.ott;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.Map;
import java.util.Objects;

/**
 * The module handling Checkout requests.
 */
public class NMAFOTTCheckout extends NMAFBaseModule implements NMAFBaseModule.CheckoutDownloadInterface {

    private static final String LOGTAG = NMAFOTTCheckout.class.getSimpleName();

    public static final String CastTypeAirplay = "airplay";
    public static final String CastTypeChromecast = "chromecast";
    public static final String ContentTypeVod = "Vod";
    public static final String ContentTypeNpvr = "npvr";

    /**
     * Obtain shared instance of this framework module.
     *
     * @return Shared instance of this framework module.
     */
    public static NMAFOTTCheckout getSharedInstance() {
        return (NMAFOTTCheckout) NMAFFramework.getModuleInstance(NMAFOTTCheckout.class);
    }

    /**
     * (Internal only) Lists the modules this module depends on.
     *
     * @return The dependencies list.
     */
    public static Class[] _frameworkGetDependencies() {
        // _frameworkInitialize registers URL patterns on NMAFNetworking, so NMAFNetworking has to
        // be listed as a dependency.
        return new Class[]{NMAFNetworking.class};
    }

    /**
     * (Internal only) Registers the URL patterns for the configured domains.
     *
     * @param initParam Optional params
     * @return Initialization success or not
     */
    @Override
    protected boolean _frameworkInitialize(Map<String, String> initParam) {
        // An unset parameter yields "N", which lands in the default branch. "Y" and "hk" share one
        // set of patterns.
        String domains = NMAFFramework.getSharedInstance().getParameter("NMAFOttInitParam_UseProductionDomains", "N");
        switch (domains) {
            case "Y":
            case "hk":
                NMAFNetworking.getSharedInstance().addUrlPattern("subtitle_config", "https://overlay.site-a.example/public/16/player_config.json");
                NMAFNetworking.getSharedInstance().addUrlPattern("ottapi", "https://api.site-a.example/16/1");
                NMAFNetworking.getSharedInstance().addUrlPattern("ctlproxy", "https://control.site-a.example/ControlProxy");
                NMAFNetworking.getSharedInstance().addUrlPattern("overlay", "https://overlay.site-a.example/public/player-overlay");
                NMAFNetworking.getSharedInstance().addUrlPattern("overlayapi", "https://overlay.site-a.example/overlayApi");
                break;

            case "O":
            case "com":
                NMAFNetworking.getSharedInstance().addUrlPattern("subtitle_config", "https://overlay.site-b.example/public/16/player_config.json");
                // Only "O" swaps the ottapi pattern; every other pattern it registers matches
                // "com".
                String ottapi = initParam.get("NMAFOttInitParam_OttApi_Prefix");
                if (ottapi != null) {
                    NMAFNetworking.getSharedInstance().addUrlPattern("ottapi", ottapi);
                } else if (domains.equals("O")) {
                    NMAFNetworking.getSharedInstance().addUrlPattern("ottapi", "http://api.site-c.example:8080/01/1");
                } else {
                    NMAFNetworking.getSharedInstance().addUrlPattern("ottapi", "https://api.site-b.example/16/1");
                }
                String ctlproxy = initParam.get("NMAFOttInitParam_CtlProxy_Prefix");
                NMAFNetworking.getSharedInstance().addUrlPattern("ctlproxy", ctlproxy != null ? ctlproxy : "https://control.site-b.example/ControlProxy");
                String overlay;
                // initParam is read only on this branch, so it must be non-null when the domain
                // parameter is "O" or "com". A missing prefix key falls back to the built-in
                // overlay pattern.
                overlay = initParam.get("NMAFOttInitParam_Overlay_Prefix");
                NMAFNetworking.getSharedInstance().addUrlPattern("overlay", overlay != null ? overlay : "https://overlay.site-b.example/public/player-overlay");
                overlay = initParam.get("NMAFOttInitParam_OverlayApi_Prefix");
                NMAFNetworking.getSharedInstance().addUrlPattern("overlayapi", overlay != null ? overlay : "https://overlay.site-b.example/overlayApi");

                break;
            default:
                NMAFNetworking.getSharedInstance().addUrlPattern("subtitle_config", "https://overlay.site-d.example/public/16/player_config.json");
                NMAFNetworking.getSharedInstance().addUrlPattern("ottapi", "https://api.site-d.example/16/1");
                NMAFNetworking.getSharedInstance().addUrlPattern("ctlproxy", "https://control.site-d.example/ControlProxy");
                NMAFNetworking.getSharedInstance().addUrlPattern("overlay", "https://overlay.site-d.example/public/player-overlay");
                NMAFNetworking.getSharedInstance().addUrlPattern("overlayapi", "https://overlay.site-d.example/overlayApi");
                break;
        }
        return true;
    }

    /**
     * Shared by every video checkout. It posts the input model and turns a SUCCESS reply into
     * NMAFCheckoutData for the given item type.
     */
    private void commonVideoUrlFlow(final BasicCheckoutModels.GetCheckoutUrlProtocol inputModel,
                                    final NMAFBasicCheckout.ItemType itemType,
                                    final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        final NMAFNetworking sr = NMAFNetworking.getSharedInstance();
        // Every input type, live and match included, is parsed into the VOD output model.
        sr.postRest(null, sr.translatePattern(inputModel.getCheckoutUrl(""), null), inputModel, DataModels.NMAFOTTGetVodUrlOutputModel.class,
                new NMAFNetworking.NetworkCallback<DataModels.NMAFOTTGetVodUrlOutputModel>() {

                    @Override
                    public void restOperationCompleted(DataModels.NMAFOTTGetVodUrlOutputModel response) {
                        if (response != null) {
                            if ("SUCCESS".equals(response.responseCode)) {
                                // checkoutType is filled in only on this success path.
                                final BasicCheckoutModels.NMAFCheckoutDataImpl coData = new BasicCheckoutModels.NMAFCheckoutDataImpl();
                                final BasicCheckoutModels.GetVideoURLBaseOutputModel coResponse = new BasicCheckoutModels.GetVideoURLBaseOutputModel();
                                coData.checkoutRequest = inputModel;
                                coData.checkoutResponse = coResponse;
                                coData.checkoutType = itemType;

                                coData.checkoutResponse.asset = new BasicCheckoutModels.GetLiveURLAssetModel();
                                coData.checkoutResponse.asset.hls = new BasicCheckoutModels.GetLiveURLHLSModel();
                                // The slate is added as a second adaptive entry only when it is
                                // non-empty. An empty or null slate gives a one-element array
                                // holding just the asset.
                                coData.checkoutResponse.asset.hls.adaptive = TextUtils.isEmpty(response.slate) ? new String[]{response.asset} : new String[]{response.asset, response.slate};
                                coData.checkoutResponse.bookmark = response.bookmark;
                                coData.checkoutResponse.jumpstart = response.jumpstart;
                                coData.checkoutResponse.token = response.token;
                                coData.checkoutResponse.pool = response.pool;
                                coData.checkoutResponse.keepAliveInterval = response.keepAliveInterval;
                                coData.checkoutResponse.ticket = response.ticket;
                                coData.checkoutResponse.subtitle = response.subtitle;
                                coData.checkoutResponse.subtitles = response.subtitles;
                                coData.checkoutResponse.channelId = response.channelId;
                                coData.checkoutResponse.isPPV = response.isPPV;
                                coData.checkoutResponse.expiry = response.expiry;
                                coData.checkoutResponse.isChromeCast = response.isChromeCast;
                                coData.checkoutResponse.isAirPlay = response.isAirPlay;
                                coData.checkoutResponse.isStartOver = response.isStartOver;
                                coData.checkoutResponse.isWatermark = response.isWatermark;
                                coData.checkoutResponse.vast = response.vast;
                                coData.checkoutResponse.drmToken = response.drmToken;
                                coData.checkoutResponse.serverReferenceNo = response.serverReferenceNo;
                                // Only VOD and Live URL input models supply productId. For any
                                // other input, productId is left as the new object set it.
                                if (inputModel instanceof DataModels.NMAFOTTGetVodUrlInputModel) {
                                    coData.productId = ((DataModels.NMAFOTTGetVodUrlInputModel) inputModel).contentId;
                                } else if (inputModel instanceof DataModels.NMAFOTTGetLiveUrlInputModel) {
                                    coData.productId = ((DataModels.NMAFOTTGetLiveUrlInputModel) inputModel).contentId;
                                }
                                completion.onRequestSuccessful(coData);

                            } else {
                                // A non-SUCCESS reply still hands back checkout data, but it
                                // carries only the request, responseCode and the two reference
                                // numbers. checkoutType is not set on this path.
                                final BasicCheckoutModels.NMAFCheckoutDataImpl coData = new BasicCheckoutModels.NMAFCheckoutDataImpl();
                                final BasicCheckoutModels.GetVideoURLBaseOutputModel coResponse = new BasicCheckoutModels.GetVideoURLBaseOutputModel();
                                coData.checkoutRequest = inputModel;
                                coData.checkoutResponse = coResponse;
                                // response is non-null here because the null case is handled in
                                // the outer else.
                                coData.checkoutResponse.responseCode = response.responseCode;
                                coData.checkoutResponse.callerReferenceNo = response.callerReferenceNo;
                                coData.checkoutResponse.serverReferenceNo = response.serverReferenceNo;
                                completion.onRequestFailed(3, coData);
                            }
                        } else {
                            // A null parsed response is reported with the same code as a transport
                            // failure. Only a JsonParseException gets its own code.
                            completion.onRequestFailed(1, null);
                        }
                    }

                    @Override
                    public void operationFailed(Throwable throwable) {
                        if (throwable instanceof JsonParseException) {
                            completion.onRequestFailed(2, null);
                        } else {
                            completion.onRequestFailed(1, null);
                        }
                    }
                });
    }

    /**
     * Perform VOD programs checkout.
     *
     * @param contentId       Content ID obtained in Browse/Search operations or user input.
     * @param drmScheme       DRM scheme of the requested stream.
     * @param ticket          Ticket obtained in Subscription query, the value which has privilege for the contents to be queried.
     * @param completion      Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                        {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is
     *                        called. Please refer to corresponding response.
     */
    public void getVodUrl(@NonNull final String contentId, @NonNull final String drmScheme,
                          @Nullable final String ticket,
                          final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // Defaults needsPPVChecked to false and boxId to null.
        getVodUrl(contentId, drmScheme, ticket, false, completion);
    }

    /**
     * Perform VOD programs checkout.
     *
     * @param contentId       Content ID obtained in Browse/Search operations or user input.
     * @param drmScheme       DRM scheme of the requested stream.
     * @param ticket          Ticket obtained in Subscription query, the value which has privilege for the contents to be queried.
     * @param needsPPVChecked Passed on to the checkout request.
     * @param completion      Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                        {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is
     *                        called. Please refer to corresponding response.
     */
    public void getVodUrl(@NonNull final String contentId, @NonNull final String drmScheme,
                          @Nullable final String ticket, final boolean needsPPVChecked,
                          final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // Defaults boxId to null.
        getVodUrl(contentId, drmScheme, ticket, needsPPVChecked, null, completion);
    }

    /**
     * Perform VOD programs checkout with boxId.
     *
     * @param contentId       Content ID obtained in Browse/Search operations or user input.
     * @param drmScheme       DRM scheme of the requested stream.
     * @param ticket          Ticket obtained in Subscription query, the value which has privilege for the contents to be queried.
     * @param needsPPVChecked Passed on to the checkout request.
     * @param boxId           Box ID, may be null.
     * @param completion      Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                        {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is
     *                        called. Please refer to corresponding response.
     */
    public void getVodUrl(@NonNull final String contentId, @NonNull final String drmScheme,
                          @Nullable final String ticket, final boolean needsPPVChecked,
                          String boxId,
                          final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // boxId may be null and is passed through unchanged.
        commonVideoUrlFlow(new DataModels.NMAFOTTGetVodUrlInputModel(contentId, drmScheme, ticket, needsPPVChecked, boxId),
                NMAFBasicCheckout.ItemType.Vod, completion);
    }

    /**
     * Perform Live programs checkout.
     *
     * @param channelId  Channel ID obtained in Browse/Search operations.
     * @param completion Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                   {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is called.
     *                   Please refer to corresponding response.
     */
    public void getLiveUrl(@NonNull final String channelId, final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // Checks out with no ticket.
        getLiveUrl(channelId, null, completion);
    }

    /**
     * Perform Live programs checkout.
     *
     * @param channelId  Channel ID obtained in Browse/Search operations.
     * @param ticket     Ticket obtained in SubscriptionQuery, which has privilege for the channel
     *                   to be queried.
     * @param completion Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                   {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is called.
     *                   Please refer to corresponding response.
     */
    public void getLiveUrl(@NonNull final String channelId, @Nullable final String ticket, final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // HBO channels are checked out through the VOD request with a "Live" scheme
        if(channelId.startsWith("HBO")) {
            // ItemType stays Live even though the request goes out as a VOD input model, so
            // callers see this as a live checkout.
            commonVideoUrlFlow(new DataModels.NMAFOTTGetVodUrlInputModel(channelId, "Live", null, false, ticket),
                    NMAFBasicCheckout.ItemType.Live, completion);
        } else {
            commonVideoUrlFlow(new DataModels.NMAFOTTGetLiveUrlInputModel(channelId, ticket),
                    NMAFBasicCheckout.ItemType.Live, completion);
        }
    }

    /**
     * Perform checkout with Live match ID.
     *
     * @param matchId    Live match ID.
     * @param completion Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                   {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is called.
     *                   Please refer to corresponding response.
     */
    public void getLiveMatchUrl(@NonNull final String matchId, final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // Checks out with no ticket.
        getLiveMatchUrl(matchId, null, completion);
    }

    /**
     * Perform checkout with Live match ID.
     *
     * @param matchId    Live match ID.
     * @param ticket     Ticket obtained in SubscriptionQuery, which has privilege for the match
     *                   to be queried.
     * @param completion Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                   {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is called.
     *                   Please refer to corresponding response.
     */
    public void getLiveMatchUrl(@NonNull final String matchId, @Nullable final String ticket, final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // A match checkout is reported with the Live item type.
        commonVideoUrlFlow(new DataModels.NMAFOTTGetLiveMatchInputModel(matchId, ticket),
                NMAFBasicCheckout.ItemType.Live, completion);
    }

    /**
     * Get Start Over checkout Url.
     *
     * @param contentId  The pid of the checkout program.
     * @param startTime  The start time of the program.
     * @param completion Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                   {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is called.
     *                   Please refer to corresponding response.
     */
    public void getStartOverUrl(@NonNull final String contentId, final long startTime, final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // Checks out with no ticket.
        getStartOverUrl(contentId, startTime, null, completion);
    }

    /**
     * Get Start Over checkout Url.
     *
     * @param contentId  The pid of the checkout program.
     * @param startTime  The start time of the program.
     * @param ticket     Optional ticket passed on to the checkout request.
     * @param completion Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                   {@link NMAFOTT.OTTAPICallback#onRequestFailed(int, Object)} is called.
     *                   Please refer to corresponding response.
     */
    public void getStartOverUrl(@NonNull final String contentId, final long startTime, @Nullable final String ticket, final NMAFOTT.OTTAPICallback<NMAFBasicCheckout.NMAFCheckoutData> completion) {
        // A start-over checkout is reported with the Vod item type.
        commonVideoUrlFlow(new DataModels.NMAFOTTGetStartOverUrlInputModel(contentId, startTime, ticket),
                NMAFBasicCheckout.ItemType.Vod, completion);
    }

    /**
     * Get Subscription mask
     *
     * @param completion Completion callback. "responseCode" may not equal to "SUCCESS" if
     *                   {@link NMAFOTT.OTTAPICallback#onRequestFailed(int,Object)} is called.
     *                   Please refer to corresponding response.
     */
    public void getSubscriptionMask(@NonNull final NMAFOTT.OTTAPICallback<DataModels.OTTGetSubscriptionMaskOutputModel> completion) {
        final NMAFNetworking sr = NMAFNetworking.getSharedInstance();
        final DataModels.OTTGetSubscriptionMaskInputModel input = new DataModels.OTTGetSubscriptionMaskInputModel();
        sr.postRest(null, sr.translatePattern(input.getUntranslatedUrl(), null), input, DataModels.OTTGetSubscriptionMaskOutputModel.class,
                new NMAFNetworking.NetworkCallback<DataModels.OTTGetSubscriptionMaskOutputModel>() {

                    @Override
                    public void restOperationCompleted(DataModels.OTTGetSubscriptionMaskOutputModel response) {
                        if (response != null) {
                            if ("SUCCESS".equals(response.responseCode)) {
                                completion.onRequestSuccessful(response);
                            } else {
                                // On a non-SUCCESS reply the parsed response is passed back so the
                                // caller can read its responseCode. Unlike commonApiFlow, nothing
                                // is recorded as a last failed request.
                                completion.onRequestFailed(3, response);
                            }
                        } else {
                            completion.onRequestFailed(1, null);
                        }
                    }

                    @Override
                    public void operationFailed(Throwable throwable) {
                        if (throwable instanceof JsonParseException) {
                            completion.onRequestFailed(2, null);
                        } else {
                            completion.onRequestFailed(1, null);
                        }
                    }
                });
    }

    public void getHBOJwtToken(@NonNull final NMAFOTT.OTTAPICallback<DataModels.OTTGetHBOJwtTokenOutputModel> completion) {
        // Succeeds only when the reply's responseCode is "SUCCESS"; any other reply is recorded as
        // the last failed request.
        commonApiFlow(new DataModels.OTTGetHBOJwtTokenInputModel(), DataModels.OTTGetHBOJwtTokenOutputModel.class, completion);
    }

    /**
     * Resume download with old video URL data
     * @param oldAssetUrl The asset URL of the earlier checkout.
     * @param ttUrlComplete Receives the new video URL data or the failure.
     */
    @Override
    public void resumeDownloadUrl(@NonNull final String oldAssetUrl, @NonNull final NMAFNetworking.NetworkCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel> ttUrlComplete){
        // The earlier asset URL is the only input to the resume request.
        DataModels.NMAFOTTResumeDownloadUrlInputModel input = new DataModels.NMAFOTTResumeDownloadUrlInputModel(oldAssetUrl);
        NMAFOTT.OTTAPICallback<DataModels.NMAFOTTGetVodUrlOutputModel> completion = new NMAFOTT.OTTAPICallback<DataModels.NMAFOTTGetVodUrlOutputModel>() {
            @Override
            public void onRequestSuccessful(DataModels.NMAFOTTGetVodUrlOutputModel response) {
                BasicCheckoutModels.GetVideoURLBaseOutputModel coResponse = new BasicCheckoutModels.GetVideoURLBaseOutputModel();
                coResponse.asset = new BasicCheckoutModels.GetLiveURLAssetModel();
                coResponse.asset.hls = new BasicCheckoutModels.GetLiveURLHLSModel();
                coResponse.asset.hls.adaptive = new String[]{response.asset};
                // Unlike commonVideoUrlFlow, the token goes into ccDomain and the pool into
                // ccPoolType. Only the asset is kept, so a slate in the response is dropped.
                coResponse.ccDomain = response.token;
                coResponse.ccPoolType = response.pool;
                coResponse.keepAliveInterval = response.keepAliveInterval;

                ttUrlComplete.restOperationCompleted(coResponse);
            }

            @Override
            public void onRequestFailed(int errorCode, DataModels.NMAFOTTGetVodUrlOutputModel response) {
                // A null response gives an exception with an empty message instead of a
                // responseCode.
                ttUrlComplete.operationFailed(new NMAFException(errorCode, response == null ? "" : response.responseCode));
            }
        };
        commonApiFlow(input, DataModels.NMAFOTTGetVodUrlOutputModel.class, completion);
    }

    /**
     * Posts a WebTV API request and reports the parsed response to the callback.
     * @param model The request model.
     * @param outputModelClass The class the response is parsed into.
     * @param completion Completion callback.
     */
    public void commonApiFlow(final WebTVAPIModels.InputModelWithUrlInterface model, Class outputModelClass, final NMAFOTT.OTTAPICallback completion) {
        final NMAFNetworking sr = NMAFNetworking.getSharedInstance();
        // outputModelClass must produce a WebTVAPIOutputModel subtype that also matches the type
        // argument of completion. The raw types leave this unchecked until a callback casts the
        // response.
        sr.postRest(null, sr.translatePattern(model.getUntranslatedUrl(), null), model, outputModelClass,
                new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {

                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel response) {
                        if (response != null) {
                            if ("SUCCESS".equals(response.responseCode)) {
                                completion.onRequestSuccessful(response);
                            } else {
                                // The failed request and response are recorded only for a
                                // non-SUCCESS reply, not for a null response or a network or parse
                                // failure.
                                NMAFNetworking.setLastFailedObjects(model, response);
                                completion.onRequestFailed(3, response);
                            }
                        } else {
                            // Code 1 covers both a null response here and a non-parse failure
                            // below. Code 2 means the body could not be parsed, and code 3 means a
                            // parsed reply whose responseCode is not "SUCCESS".
                            completion.onRequestFailed(1, null);
                        }
                    }

                    @Override
                    public void operationFailed(Throwable throwable) {
                        if (throwable instanceof JsonParseException) {
                            completion.onRequestFailed(2, null);
                        } else {
                            completion.onRequestFailed(1, null);
                        }
                    }
                });
    }

    @Override
    public void terminateDownloadSession(final BasicCheckoutModels.GetVideoURLBaseOutputModel model){
        // Nothing to do
    }

    /**
     * Does nothing in this module.
     */
    public void addWatchingEventForViuContent(final NMAFBasicCheckout.NMAFCheckoutData checkoutResponse, final String channelGUID, final String watchingToken) {
    }

    /**
     * Set bookmark for a NPVR/VOD.
     * @param pid [Mandatory] program id.
     * @param position [Mandatory] The position of bookmarked.
     * @param ccDomain Not used by this request.
     * @param assetUrl Not used by this request.
     * @param isNPVR If this bookmark is set for a NPVR content.
     * @param errorCallback Callback to notify status after the request was completed
     */
    @Override
    public void setBookmark(final @NonNull String pid, final int position, final @NonNull String ccDomain, final @NonNull String assetUrl, boolean isNPVR, final @NonNull ErrorCallback errorCallback){
        // Nothing is sent when not logged in.
        if(TextUtils.isEmpty(Objects.requireNonNull(NMAFOTTID.getSharedInstance()).getOttId())){
            // Returns without calling errorCallback, so callers get no completion at all when
            // there is no OTT ID. requireNonNull throws if NMAFOTTID has no shared instance.
            return;
        }

        if(TextUtils.isEmpty(pid)) {
            Log.e(LOGTAG, "setBookmark: pid==null!");
            // An empty pid completes with a null error, the same as a success, and no request is
            // sent.
            errorCallback.operationComplete(null);
            return;
        }

        final NMAFOTT.OTTAPICallback<WebTVAPIModels.WebTVAPIOutputModel> completion = new NMAFOTT.OTTAPICallback<WebTVAPIModels.WebTVAPIOutputModel>() {
            @Override
            public void onRequestSuccessful(WebTVAPIModels.WebTVAPIOutputModel response) {
                errorCallback.operationComplete(null);
            }

            @Override
            public void onRequestFailed(int errorCode, WebTVAPIModels.WebTVAPIOutputModel response) {
                // A null response gives an exception with an empty message instead of a
                // responseCode.
                errorCallback.operationComplete(new NMAFException(errorCode, response == null ? "" : response.responseCode));
            }
        };
        // Only pid, position and the NPVR/VOD type are sent; ccDomain and assetUrl are ignored.
        commonApiFlow(new DataModels.NMAFOTTSetBookmarkInputModel(pid, (isNPVR ? "NPVR" : "VOD"), position), WebTVAPIModels.WebTVAPIOutputModel.class, completion);
    }

    /**
     * Remove bookmark for a content.
     * @param pid [Mandatory] program id.
     * @param isNPVR If this bookmark is set for a NPVR content.
     * @param errorCallback Callback to notify status after the request was completed
     */
    @Override
    public void removeBookmark(final @NonNull String pid, boolean isNPVR, final @NonNull ErrorCallback errorCallback) {
        // Nothing is sent when not logged in.
        if(TextUtils.isEmpty(Objects.requireNonNull(NMAFOTTID.getSharedInstance()).getOttId())){
            // Returns without calling errorCallback when there is no OTT ID. requireNonNull throws
            // if NMAFOTTID has no shared instance.
            return;
        }
        if(TextUtils.isEmpty(pid)) {
            Log.e(LOGTAG, "removeBookmark: pid==null!");
            // An empty pid completes with a null error and no request is sent.
            errorCallback.operationComplete(null);
            return;
        }

        final NMAFOTT.OTTAPICallback<WebTVAPIModels.WebTVAPIOutputModel> completion = new NMAFOTT.OTTAPICallback<WebTVAPIModels.WebTVAPIOutputModel>() {
            @Override
            public void onRequestSuccessful(WebTVAPIModels.WebTVAPIOutputModel response) {
                errorCallback.operationComplete(null);
            }

            @Override
            public void onRequestFailed(int errorCode, WebTVAPIModels.WebTVAPIOutputModel response) {
                // A null response gives an exception with an empty message instead of a
                // responseCode.
                errorCallback.operationComplete(new NMAFException(errorCode, response == null ? "" : response.responseCode));
            }
        };
        // The content type is "NPVR" when isNPVR is set, otherwise "VOD".
        commonApiFlow(new DataModels.NMAFOTTRemoveBookmarkInputModel(pid, (isNPVR ? "NPVR" : "VOD")), WebTVAPIModels.WebTVAPIOutputModel.class, completion);
    }

    /**
     * @return flags for supported capabilities
     */
    @Override
    public int getCapabilities() {
        return 8;
    }

}
