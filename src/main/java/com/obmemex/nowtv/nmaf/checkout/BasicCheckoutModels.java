/*
 * Models the requests and responses of the checkout web API: playback URL requests for live, VOD,
 * download and VR live, movie purchase, download resume, device control, bookmarks, parental lock,
 * and an event list grouped under NPXTVPlus. Input models fill most fields in their constructors
 * from the nowID, NMAFUUID and app-version singletons. Each checkout request resolves its endpoint
 * in getCheckoutUrl by passing a placeholder pattern and a version to
 * NMAFNetworking.translatePattern. Output models are filled by JSON parsing, and patchAsset2 must
 * then wrap the raw "asset" list into the nested asset model. NMAFCheckoutDataImpl pairs one
 * request with one response and round-trips both through JSON, recording class names so they can
 * be rebuilt by reflection.
 */
package com.obmemex.nowtv.nmaf.checkout;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Basic models provided by default
 */
public class BasicCheckoutModels {

    /*
    ==============================================================================
    Constants
    ==============================================================================
    */
    protected static final String GET_VOD_URL_API_VERSION = "4";
    protected static final String GET_LIVE_URL_API_VERSION = "4";
    protected static final String GET_VOD_URL_API_VERSION_FOR_HKT_CSL = "";
    protected static final String GET_LIVE_URL_API_VERSION_FOR_HKT_CSL = "";
    /**
     * Bracketed tokens are placeholders that translatePattern resolves; CheckoutMovieInputModel
     * appends "/checkoutMovie" to this prefix.
     */
    protected static final String CHECKOUT_REQUEST_API_PREFIX = "[webtvapi_checkout]/[appId]/[version]";
    protected static final String SPECIFIC_REQUEST_API_PREFIX = "[webtvapi]/[appId]/[version]";
    
    /**
     * Endpoint patterns for the VOD, live and VR live input models; the prefix token and the
     * caller's version are resolved by translatePattern.
     */
    protected static final String URL_NOWPLAYER_GET_VOD_URL = "[prefix_webtvapi_checkout]/getVodURL";
    protected static final String URL_NOWPLAYER_GET_LIVE_URL = "[prefix_webtvapi_checkout]/getLiveURL";
    protected static final String URL_NOWPLAYER_GET_VR_LIVE_URL = "[prefix_webtvapi_checkout]/getVrLiveURL";

    /*
    ==============================================================================
    Nested Class Model
    ==============================================================================
    */

    // common interface
    public interface GetCheckoutUrlProtocol {
        /**
         * Each shown implementation passes a placeholder pattern and this version to
         * NMAFNetworking.translatePattern and returns the result, which must not be null.
         */
        @NonNull String getCheckoutUrl(String version);
    }

    /*
    Base models
    */

    // Base input model
    // It has to hold the GetCheckoutUrlProtocol

    public static class GetVideoURLBaseInputModel extends WebTVAPIModels.WebTVAPIInputModel implements GetCheckoutUrlProtocol
    {
        public String profileId;
        public String contentId;
        /**
         * pin and PIN both receive the same constructor argument, so the request carries the PIN
         * under both spellings.
         */
        public String pin;
        public String PIN;
        public String cookie;   // profile cookie
        public String profileType;
        public String profileVersion;
        public String profileDeviceId;
        public String key;
        public String format;
        public String operator;
        public String mobileId;
        public String contentType;

        // new models
        public String deviceType;
        /**
         * Field initializers run before the constructor body, so mode is read from the app-version
         * singleton once, when the model is built.
         */
        public String mode = NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().mode;
        public String clientId;     // verimatrix client id

        /**
         * Sets the shared request fields: format is HLS, profileType NOW and profileVersion "2".
         * profileId and cookie both take the nowID secure cookie, and the device and client IDs
         * come from NMAFUUID. requireNonNull throws NullPointerException if the nowID singleton is
         * absent.
         */
        public GetVideoURLBaseInputModel(@NonNull String contentId, @NonNull String contentType, @Nullable String pin) {
            this.pin = pin;
            this.PIN = pin;
            this.format = "HLS";
            this.key = null;
            this.contentId = contentId;
            this.contentType = contentType;
            this.profileId = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getSecureCookie();
            this.profileType = "NOW";
            this.mobileId = null;
            this.operator = null;
            this.profileVersion = "2";
            this.profileDeviceId = NMAFUUID.getDeviceUUID();
            this.cookie = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getSecureCookie();

            // new models
            this.clientId = NMAFUUID.getVerimatrixUUID();
            this.deviceType = NMAFUUID.getDeviceTypeName();
        }

        /**
         * The base throws a RuntimeException wrapping IllegalAccessException, so every concrete
         * request model must override this; calling it on a plain base instance fails at run time.
         */
        @NonNull
        @Override
        public String getCheckoutUrl(String version) {
            throw new RuntimeException(new IllegalAccessException("getCheckoutUrl() must be implemented"));
        }
    }

    // Base output model
    public static class GetVideoURLBaseOutputModel extends WebTVAPIModels.WebTVAPIOutputModel
    {
        /**
         * Gson maps the key "asset_disabled" to this field, not "asset". The server's "asset"
         * array lands in asset2, and asset is normally built by patchAsset2.
         */
        @SerializedName("asset_disabled")
        public GetLiveURLAssetModel asset;
        // collect asset2 from server, then patch asset
        @SerializedName("asset")
        String[] asset2;


        public String token;
        public String ticket;
        public String channelId;
        public String pool;
        public String programTime;
        public String programNameEn;
        public String programNameZh;
        public String serviceName;
        public String drmToken;
        public String vast;
        public String ccCustId;
        public String ccPoolType;
        public String ccDomain;
        public String subtitle;
        public GetVodURLSubtitleModel[] subtitles;
        public GetVodURLTargetVideoModel[] targetVideo;

        /**
         * Gson leaves primitive fields at 0 or false when the response omits them, so a missing
         * bookmark or expiry reads as 0.
         */
        public long bookmark;
        public long expiry;
        public long jumpstart;
        public int keepAliveInterval;
        public boolean isChromeCast;
        public boolean isAirPlay;
        public boolean isStartOver;
        public boolean isPPV;
        public boolean isWatermark;

        // wrap the plain "asset" list from the server into the asset model
        public void patchAsset2() {
            // Replaces any parsed asset with a fresh wrapper whose hls.adaptive is asset2. Call it
            // only after parsing has filled asset2; if the response had no "asset" key, adaptive
            // ends up null.
            asset = new GetLiveURLAssetModel();
            asset.hls = new GetLiveURLHLSModel();
            asset.hls.adaptive = asset2;
        }
    }

    /**
     * getLiveURL API input model
     */
    public static class GetLiveURLInputModel extends GetVideoURLBaseInputModel {
        /**
         * Field initializers run after the super constructor, so channelNo copies contentId, which
         * super has already set to the channelNo argument. For example, new
         * GetLiveURLInputModel("101", null, null) gives channelNo "101" and contentType "Channel".
         */
        public String channelNo = contentId;
        public String audioCode; // can be null

        // See GetVideoURLBaseInputModel for detail
        public GetLiveURLInputModel(
                @NonNull String channelNo,
                @Nullable String audioCode,
                @Nullable String pin) {

            super(channelNo, "Channel", pin);
            // A null or empty audio code leaves audioCode null rather than storing an empty value.
            if (audioCode != null && audioCode.length() > 0) {
                this.audioCode = audioCode;
            }
        }

        @Override
        @NonNull
        public String getCheckoutUrl(String version) {
            return NMAFNetworking.getSharedInstance().translatePattern(URL_NOWPLAYER_GET_LIVE_URL, version);
        }
    }

    /**
     * getVodURL API input model
     */
    public static class GetVodURLInputModel extends GetVideoURLBaseInputModel {
        public String productId;
        public boolean isDownload;
        public String trackId;
        public String sessionId;
        public boolean removeSlate;

        public GetVodURLInputModel(
                @NonNull String productId,
                @Nullable String pin,
                boolean isDownload,
                boolean isNpvr) {
            // contentType is "NPVR" when isNpvr is true and "SVOD" otherwise; the product ID also
            // serves as contentId.
            super(productId, isNpvr?"NPVR":"SVOD", pin);
            this.productId = productId;
            this.isDownload = isDownload;

            // NPX Content Wise - allocate a new track ID
            // via reflection, as the track ID manager may not be present
            try {
                // The tracker class is looked up by name at run time, so this model builds whether
                // or not that class is on the classpath.
                Class<?> c = Class.forName("com.obmemex.nowtv.nmaf.npx.contentwise.NPXContentWiseTrackIdManager");

                Method m = c.getDeclaredMethod("forceAllocateTracker", WebTVAPIModels.WebTVAPIInputModel.class,
                        String.class, String.class);

                // A null receiver makes this a static call. It gets this partly built request, the
                // label "generic" and the product ID. In the five-argument overload, removeSlate
                // is still false at this point, because it is assigned only after this constructor
                // returns.
                m.invoke(null, this,
                        "generic",
                        productId);

            } catch (ClassNotFoundException |
                    NoSuchMethodException |
                    IllegalAccessException |
                    InvocationTargetException e) {
                // Each of the four caught failures is only logged as a warning, and construction
                // continues. This includes an exception thrown inside forceAllocateTracker, which
                // arrives wrapped in InvocationTargetException. Unchecked exceptions outside these
                // four are not caught.
                Log.w(this.getClass().getSimpleName(), "NPXContentWiseTrackIdManager invoke failed - " + e.getMessage());
            }
        }

        public GetVodURLInputModel(
                @NonNull String productId,
                @Nullable String pin,
                boolean isDownload,
                boolean removeSlate,
                boolean isNpvr) {

            // Runs the four-argument constructor first, tracker allocation included, and only then
            // sets removeSlate.
            this(productId, pin, isDownload, isNpvr);
            this.removeSlate = removeSlate;
        }

        public GetVodURLInputModel(
                @NonNull String productId,
                @Nullable String pin)
        {
            // Shorthand for a streaming SVOD request: isDownload, isNpvr and removeSlate all stay
            // false.
            this(productId, pin, false, false);
        }

        @Override
        @NonNull
        public String getCheckoutUrl(String version) {
            // Download requests use the getDownloadURL endpoint instead of getVodURL; both share
            // the same prefix token and version.
            if (isDownload) {
                return NMAFNetworking.getSharedInstance().translatePattern("[prefix_webtvapi_checkout]/getDownloadURL", version);
            }
            else {
                return NMAFNetworking.getSharedInstance().translatePattern(URL_NOWPLAYER_GET_VOD_URL, version);
            }
        }
    }

    /**
     * getVrLiveURL API input model
     */
    public static class GetVrLiveURLInputModel extends GetVideoURLBaseInputModel {
        public GetVrLiveURLInputModel(@NonNull String channelNo, @Nullable String nowPln, @Nullable String pin) {
            // Uses the live setup with contentType "Channel"; the endpoint is the only difference
            // from GetLiveURLInputModel.
            super(channelNo, "Channel", pin);
        }

        @Override
        @NonNull
        public String getCheckoutUrl(String version) {
            return NMAFNetworking.getSharedInstance().translatePattern(URL_NOWPLAYER_GET_VR_LIVE_URL, version);
        }
    }

    /**
     * CheckoutMovie API model
     */
    public static class CheckoutMovieInputModel extends WebTVAPIModels.WebTVAPIInputModel implements GetCheckoutUrlProtocol {
        // all are string value
        public String profileId;
        public String fsa;
        public String productId;
        public String movieFormat;      // SD, HD
        public String purchaseType;     // PREPAID, POSTPAID, FREE
        public String cashPrice;
        public String seriesId;
        public String cashPointBalance;  // user account data
        public String cashPointPrice;
        public String PIN;  // P in upper case
        public String pin; // p in lower case
        public String cookie;
        public String profileType;
        public String profileVersion;
        public String profileDeviceId;
        public String format; // HLS
        public String clientId;
        public String deviceType;
        public String deviceName;

        // *************************
        // Implementation of model  * See interface GetCheckoutUrlProtocol
        // *************************

        @NonNull
        @Override
        public String getCheckoutUrl(String version) {
            // The endpoint is the checkout prefix pattern plus "/checkoutMovie", resolved with the
            // given version.
            return NMAFNetworking.getSharedInstance().translatePattern(CHECKOUT_REQUEST_API_PREFIX + "/checkoutMovie", version);
        }

        public CheckoutMovieInputModel(
                @NonNull WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel product,
                @NonNull String movieFormat,      // SD, HD
                @NonNull String pin,
                @NonNull String purchaseType,     // PREPAID, POSTPAID, FREE
                @NonNull String deviceName
        )
        {
            this.profileVersion = "2";
            // secureCookie is inherited from WebTVAPIInputModel; the chained assignment stores its
            // value in both cookie and profileId.
            this.profileId = cookie = secureCookie;
            
            // Only three purchase types are accepted, and "FREE" is sent as "POSTPAID". Anything
            // else, including lowercase "free", throws a RuntimeException wrapping
            // IllegalArgumentException before any price field is set.
            switch (purchaseType) {
                case "PREPAID":
                case "POSTPAID":
                    this.purchaseType = purchaseType;
                    break;
                case "FREE":
                    // always postpaid if free
                    this.purchaseType = "POSTPAID";
                    break;
                default:
                    throw new RuntimeException(new IllegalArgumentException("purchaseType must be PREPAID, POSTPAID or FREE"));
            }

            // The comparison is an exact match with "HD": "HD" picks the HD price, and any other
            // value, such as "SD" or "hd", picks the SD price. Float.toString turns a price of 30f
            // into "30.0".
            this.cashPointPrice = Float.toString(movieFormat.equals("HD") ? product.cashPointPriceHD : product.cashPointPriceSD);
            // The balance comes from the nowID singleton's current session output, so it reflects
            // that session at construction time.
            this.cashPointBalance = Float.toString(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getUpdateSessionOutputModel().nowDollar);
            this.cashPrice = Float.toString(movieFormat.equals("HD") ? product.priceHD : product.priceSD);
            this.seriesId = product.seriesId;
            this.profileDeviceId = cookie = NMAFUUID.getDeviceUUID();
            this.profileType = "NOW";
            this.fsa = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa();
            this.PIN = pin;
            this.pin = pin;
            this.productId = product.productId;
            this.movieFormat = movieFormat;

            this.deviceName = deviceName;

            // Fixed stream format, matching the base VOD and live input models.
            this.format = "HLS";
            // other
            this.clientId = NMAFUUID.getVerimatrixUUID();
            this.deviceType = NMAFUUID.getDeviceTypeName();
        }
    }

    /**
     * CheckoutMovie API output model
     */
    public static class CheckoutMovieOutputModel extends GetVideoURLBaseOutputModel {
        // the entry data
        public GetLiveURLAssetModel assetFileNameList;

        // wrap the plain "asset" list from the server into the asset model
        @Override
        public void patchAsset2() {
            // Builds the same wrapper as the base method but keeps it in assetFileNameList too.
            // asset then points to that same object, so code reading either field sees one list.
            this.assetFileNameList = new GetLiveURLAssetModel();
            this.assetFileNameList.hls = new GetLiveURLHLSModel();
            this.assetFileNameList.hls.adaptive = asset2;
            this.asset = this.assetFileNameList;
        }
    }

    // NPXTVPlus
    public static class NMAFTVPlusOutputModel {
        /**
         * A parsed response nests the events array under data; each entry is an
         * NMAFTVPlusEventModel.
         */
        public NMAFTVPlusDataModel data;
    }

    public static class NMAFTVPlusDataModel {
        public NMAFTVPlusEventModel[] events;
    }

    public static class NMAFTVPlusEventModel {
        public String eventTypeName;
        public String eventTypeCode;
        public String eventMinute;
        public String eventDateTime;
        public String source;
        public String titleLine1;
        public String titleLine2;
        public String subTitleLine1;
        public String subTitleLine2;
        public String displayTextTime;
        /**
         * progRelSeconds is the only numeric field here; every other event value, including minute
         * and date-time, stays a string as received.
         */
        public int progRelSeconds;
        public String refId;
        public String productId;
        public String npvrId;
        public String chapterId;
    }

   /* ================================================================================
    * Model of direct used by the app
    * ================================================================================
    */

    public static class NMAFCheckoutDataImpl extends NMAFBasicCheckout.NMAFCheckoutData {
        /**
         * toJSON stores this enum by ordinal, so reordering the ItemType constants changes how
         * previously saved entries decode.
         */
        public NMAFBasicCheckout.ItemType checkoutType;
        public String productId;
        public boolean encrypted;

        /**
         * Either field may be null; toJSON then omits that entry and its type name.
         */
        public GetCheckoutUrlProtocol checkoutRequest;
        public GetVideoURLBaseOutputModel checkoutResponse;

        @Override
        public String toJSON() {
            try {
                JSONObject jObj = new JSONObject();
                Gson gson = new Gson();
                jObj.put("_type", this.getClass().getName());                  // added for decoding downloaded file
                jObj.put("checkoutType", checkoutType.ordinal());
                jObj.put("productId", productId);
                jObj.put("encrypted", encrypted);

                if (checkoutRequest != null) {
                    jObj.put("_checkoutRequestType", checkoutRequest.getClass().getName());  // added for decoding downloaded file
                    // Each model is stored as a Gson JSON string nested inside this JSONObject,
                    // not as a child object, so importFromJSON reads it back with getString.
                    jObj.put("checkoutRequest", gson.toJson(checkoutRequest));
                }

                if (checkoutResponse != null) {
                    jObj.put("_checkoutResponseType", checkoutResponse.getClass().getName()); // added for decoding downloaded file
                    jObj.put("checkoutResponse", gson.toJson(checkoutResponse));
                }

                return jObj.toString();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
                // Returns null when any put fails, so callers of toJSON must handle a null result.
                return null;
            }
        }

        @Override
        protected void importFromJSON(JSONObject jObj) throws JSONException, ClassNotFoundException {
            // Reverses the ordinal stored by toJSON. A missing key throws JSONException, and an
            // ordinal outside ItemType's range throws ArrayIndexOutOfBoundsException.
            this.checkoutType = NMAFBasicCheckout.ItemType.values()[jObj.getInt("checkoutType")];
            this.productId = jObj.optString("productId");
            // A missing encrypted key yields false, and a missing productId does not throw.
            this.encrypted = jObj.optBoolean("encrypted", false);

            Gson gson = new Gson();
            String checkoutRequestClass = jObj.optString("_checkoutRequestType");
            // With no stored type name, checkoutRequest is left unchanged. Otherwise the class is
            // loaded by name, so renaming or moving a model class makes older saved entries throw
            // ClassNotFoundException.
            if (!TextUtils.isEmpty(checkoutRequestClass)) {
                Class<?> cl = Class.forName(checkoutRequestClass);
                this.checkoutRequest = (GetCheckoutUrlProtocol) gson.fromJson(jObj.getString("checkoutRequest"), cl);
            }

            String checkoutResponseType = jObj.optString("_checkoutResponseType");
            if (!TextUtils.isEmpty(checkoutResponseType)) {
                Class<?> cl = Class.forName(checkoutResponseType);
                // Gson wrote asset under "asset_disabled" and asset2 under "asset", so both come
                // back here and the restored response needs no new patchAsset2 call. The stored
                // class must extend GetVideoURLBaseOutputModel, or the cast throws
                // ClassCastException.
                this.checkoutResponse = (GetVideoURLBaseOutputModel) gson.fromJson(jObj.getString("checkoutResponse"), cl);
            }
        }
    }

    /**
     * The checkout local item implementation, used for export file
     * - local storage
     */
    public static class NMAFCheckoutLocalDataImpl extends NMAFCheckoutDataImpl {
        /**
         * The toJSON and importFromJSON inherited from NMAFCheckoutDataImpl neither write nor read
         * downloadItem.
         */
        public NMAFStreamDownloader.NMAFStreamDownloadItemImpl downloadItem;
    }

    /*
    ===========================================================
    * Utilities
    ===========================================================
    */

    public static class GetLiveURLAssetModel {
        /**
         * The wrapper shape built by patchAsset2: asset.hls.adaptive holds the server's raw asset
         * list.
         */
        public GetLiveURLHLSModel hls;
    }

    public static class GetLiveURLHLSModel {
        public String[] adaptive;
    }

    /**
     * One entry of the response's targetVideo array; its hls.adaptive is a single string, unlike
     * the array in GetLiveURLHLSModel.
     */
    public class GetVodURLTargetVideoModel {
        public int skipTime;
        public int duration;
        public String productNameEn;
        public String productNameZh;
        public String asset;
        public String url;
        public String drmToken;
        public GetVodURLHLSModel hls;
    }

    public class GetVodURLHLSModel {
        public String adaptive;
    }

    public class GetVodURLAssetModel {
        public GetLiveURLHLSModel hls;
    }

    /**
     * One entry of the response's subtitles array.
     */
    public class GetVodURLSubtitleModel {
        public String name;
        public String url;
        public String url2;
        public String url2Position;
        public String language;
    }

    // resume download URL
    public static class NMAFResumeDownloadURLInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String ticket;
        public String profileId;
        public String profileType;
        public String profileVersion;
        public String profileDeviceId;
        public String deviceType;
        public String mode;

        // fixed value
        public String contentType;

        /**
         * Sets the profile fields the same way as the base video input model, but sends no cookie
         * or PIN; the ticket is the only argument.
         */
        public NMAFResumeDownloadURLInputModel(@NonNull String ticket) {
            this.profileType = "NOW";
            this.profileId = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getSecureCookie();
            this.profileVersion = "2";
            this.profileDeviceId = NMAFUUID.getDeviceUUID();

            this.ticket = ticket;
            this.deviceType = NMAFUUID.getDeviceTypeName();

            this.mode = NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().mode;

            // Resume requests always use contentType "SVOD", whatever content the ticket belongs
            // to.
            this.contentType = "SVOD";
        }
    }

    // resume download URL
    public static class NMAFResumeDownloadURLOutputModel extends GetVideoURLBaseOutputModel {
    }

    // get PVR subscription
    public static class NMAFGetPVRSubscriptionInputModel extends WebTVAPIModels.WebTVAPIInputModel {
    }

    // get device control status
    public static class NMAFGetDeviceControlStatusInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String version;  //static value
        public String appId;
        public String profileId;
        public String profileType;
        public String profileVersion;
        public String profileDeviceId;
        public String mode;

        public NMAFGetDeviceControlStatusInputModel() {
            // version "1" and appId are sent as body fields of this request; profileId takes the
            // inherited secureCookie value.
            this.version = "1";
            this.appId = NMAFFramework.getSharedInstance().getAppId();
            this.profileType = "NOW";
            this.profileId = secureCookie;
            this.profileVersion = "2";
            this.profileDeviceId = NMAFUUID.getDeviceUUID();
            this.mode = NMAFAppVersionDataUtils.getSharedInstance().getAppInfo().mode;
        }
    }

    public static class NMAFGetDeviceControlStatusOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        /**
         * Gson leaves counts at 0 and device null when the response omits them.
         */
        public int quota;
        public int remainQuota;
        public int resetInterval;
        public int deviceLimit;
        public int remainDeviceLimit;
        public long quotaResetDate;
        public NMAFGetDeviceControlStatusDeviceModel[] device;
    }

    public static class NMAFGetDeviceControlStatusDeviceModel {
        public String deviceId;
        public String deviceType;
        public String deviceName;
    }

    // set bookmark
    public static class NMAFSetBookmarkInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String fsa;
        public NMAFSetBookmarkDataModel[] data;
        public String type;

        /**
         * The list is copied into an array at construction, so later changes to the list are not
         * sent. An empty list gives an empty array; type is "npvr" or "product".
         */
        public NMAFSetBookmarkInputModel(@NonNull List<NMAFSetBookmarkDataModel> data, boolean isNpvr) {
            this.fsa = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa();
            this.data = data.toArray(new NMAFSetBookmarkDataModel[data.size()]);
            this.type = isNpvr ? "npvr" : "product";
        }
    }

    public static class NMAFSetBookmarkDataModel {

        public String pid;
        public long time;
        public String audio;
        public String subtitle;

        /**
         * The int time widens to long. Null audio or subtitle codes are stored as empty strings,
         * so both fields are always present in the request.
         */
        public NMAFSetBookmarkDataModel(
                @NonNull String pid,
                int time,
                @Nullable String audioCode,
                @Nullable String subtitleCode) {

            this.pid = pid;
            this.time = time;
            this.audio = audioCode == null ? "" : audioCode;
            this.subtitle = subtitleCode == null ? "" : subtitleCode;
        }
    }

    // remove bookmark
    public static class NMAFRemoveBookmarkInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String fsa;
        public String type;
        public NMAFRemoveBookmarkDataModel[] data;

        /**
         * Works the same way as the set-bookmark model: the list is copied into an array, and type
         * is "npvr" or "product".
         */
        public NMAFRemoveBookmarkInputModel(@NonNull List<NMAFRemoveBookmarkDataModel> data, boolean isNpvr) {
            this.fsa = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa();
            this.type = isNpvr ? "npvr" : "product";
            this.data = data.toArray(new NMAFRemoveBookmarkDataModel[data.size()]);
        }
    }

    public static class NMAFRemoveBookmarkDataModel {
        public String pid;

        public NMAFRemoveBookmarkDataModel(@NonNull String pid) {
            this.pid = pid;
        }
    }

    // get bookmark
    public static class NMAFGetBookmarkOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        /**
         * Gson does not run the NMAFSetBookmarkDataModel constructor when parsing, so a missing
         * audio or subtitle value stays null here instead of becoming empty.
         */
        public NMAFSetBookmarkDataModel[] response;
    }

    // parental lock
    public static class NMAFParentalLockVerifyIDInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String nowID;
        public String PIN;
        public String cookie;
        public String type;
        public String id;
        public String profileId;
        public String profileType;
        public String profileVersion;
        public String profileDeviceId;

        public NMAFParentalLockVerifyIDInputModel(@NonNull String type, @NonNull String id, @NonNull String PIN) {
            // nowID comes from the nowID singleton, while cookie and profileId both take the
            // inherited secureCookie value.
            this.nowID = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNowId();
            this.cookie = secureCookie;
            this.profileId = cookie;
            this.profileType = "NOW";
            this.profileVersion = "2";
            this.profileDeviceId = NMAFUUID.getDeviceUUID();

            this.type = type;
            this.id = id;
            this.PIN = PIN;
        }
    }

    public static class NMAFParentalLockCheckInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String PIN;
        public String fsa;
        public String cookie;
        public String productId;
        public String seriesId;
        public String contentId;
        public String profileId;
        public String profileType;
        public String profileVersion;
        public String profileDeviceId;
        public String contentType;

        /**
         * seriesId and pin may be null. PIN is set only in upper case here, unlike the checkout
         * models, which send both spellings.
         */
        public NMAFParentalLockCheckInputModel(@NonNull String productId, @Nullable String seriesId, @Nullable String pin) {
            this.productId = productId;
            this.seriesId = seriesId;
            this.PIN = pin;
            this.fsa = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa();
            this.cookie = secureCookie;
            this.profileId = cookie;
            this.profileType = "NOW";
            this.profileVersion = "2";
            this.profileDeviceId = NMAFUUID.getDeviceUUID();

            // composite contentType & contentId
            this.contentType = "SVOD";      // Channel / SVOD / NPVR
            // This check always uses contentType "SVOD", with the product ID repeated as
            // contentId.
            this.contentId = productId;
        }
    }
}
