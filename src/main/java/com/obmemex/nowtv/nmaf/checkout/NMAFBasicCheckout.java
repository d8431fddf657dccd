/*
 * Checkout and account services for a media-playback client, built on the shared NMAFNetworking
 * singleton and a per-app map of API versions. At initialization it registers URL prefixes and
 * picks the version map for the current app id, which many request methods later read to build
 * their URLs. Each request method builds an input model, posts it, and maps a "SUCCESS" response
 * code to the success callback. Other codes become an NMAFException, and most paths also record
 * the request/response pair with setLastFailedObjects. checkout() resolves the item type, picks
 * the matching input and output model, and wraps a successful reply in an NMAFCheckoutDataImpl.
 * Snapshot save and load carry the version map and three session strings across restarts.
 */
package com.obmemex.nowtv.nmaf.checkout;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckoutMovieInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckoutMovieOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetCheckoutUrlProtocol;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetLiveURLInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetVideoURLBaseOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetVodURLInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetVrLiveURLInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFCheckoutDataImpl;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetBookmarkOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetDeviceControlStatusInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetDeviceControlStatusOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFGetPVRSubscriptionInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFParentalLockCheckInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFParentalLockVerifyIDInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFRemoveBookmarkDataModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFRemoveBookmarkInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFResumeDownloadURLInputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFResumeDownloadURLOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFSetBookmarkDataModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFTVPlusDataModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFTVPlusOutputModel;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking.NetworkCallback;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetMachineNameByUUIDInputModel;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetMachineNameByUUIDOutputModel;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailInputModel;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.InputModelWithUrlInterface;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.WebTVAPIOutputModel;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import com.obmemex.nowtv.nmaf.utilities.NMAFUtilities;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Framework module that also serves as the CheckoutDownloadInterface; its state is the static
 * apiVersions map plus three instance strings that are only touched by the snapshot methods.
 */
public class NMAFBasicCheckout extends NMAFBaseModule implements NMAFBaseModule.CheckoutDownloadInterface {

    /**
     * Base type for checkout results. Its methods cast this to NMAFCheckoutDataImpl, so any
     * instance that is not an NMAFCheckoutDataImpl throws ClassCastException from canResume and
     * setBookmark.
     */
    public static class NMAFCheckoutData {
        /**
         * True only when a response is present and its bookmark is above zero; for example,
         * bookmark 0 or a null checkoutResponse both give false.
         */
        public boolean canResume() {
            GetVideoURLBaseOutputModel checkoutResponse = ((NMAFCheckoutDataImpl) this).checkoutResponse;
            return checkoutResponse != null && checkoutResponse.bookmark > 0L;
        }

        /**
         * The int is widened to the response's bookmark field. With no response yet, the call does
         * nothing.
         */
        public void setBookmark(int b) {
            GetVideoURLBaseOutputModel checkoutResponse = ((NMAFCheckoutDataImpl) this).checkoutResponse;
            if (checkoutResponse != null) {
                checkoutResponse.bookmark = b;
            }
        }

        /**
         * The base version always throws, so only a subclass that overrides toJSON can be
         * serialized.
         */
        public String toJSON() {
            throw new RuntimeException(new IllegalArgumentException("You cannot serialize a pure checkout object!"));
        }

        /**
         * Reads the concrete class name from the "_type" key, builds that class reflectively and
         * lets it fill itself from the same JSONObject. A missing key, an unknown class or a
         * failing import is rethrown wrapped in a RuntimeException.
         */
        public static NMAFCheckoutData fromJSON(@NonNull String json) {
            try {
                JSONObject o = new JSONObject(json);
                String typeName = o.getString("_type");
                // Class.newInstance needs an accessible no-argument constructor on the named
                // class, and the cast needs it to extend NMAFCheckoutData.
                NMAFCheckoutData ret = (NMAFCheckoutData) Class.forName(typeName).newInstance();
                ret.importFromJSON(o);
                return ret;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * The base version always throws, so fromJSON only succeeds for a "_type" class that
         * overrides this method.
         */
        protected void importFromJSON(JSONObject o) throws JSONException, ClassNotFoundException {
            throw new RuntimeException(new IllegalArgumentException("You cannot import to a pure checkout object!"));
        }
    }

    /**
     * Requested kind of checkout. Auto is replaced by a concrete kind inside checkout() based on
     * the item's class, and VrVod is rejected with UnsupportedOperationException.
     */
    public enum ItemType {
        Auto,
        Live,
        Vod,
        SVod,
        VE,
        SpecialFeature,
        VrLive,
        VrVod,
    }

    /**
     * Receives the result of checkout() and checkoutVE(); exactly one of the two methods is called
     * per request on the paths shown here.
     */
    public interface CheckoutCallback {
        void onCheckoutComplete(@NonNull NMAFCheckoutData checkoutData);

        void onCheckoutFailed(@NonNull Throwable e);
    }

    public interface GetVEProductDetailCallback {
        void onGetVEProductDetailFailed(@NonNull Throwable e);

        void onGetVEProductDetailSuccess(@NonNull WebTVAPIModels.GetProductDetailOutputModel response);
    }

    public interface GetMachineNameCallback {
        void onGetMachineNameFailed(@NonNull Throwable e);

        void onGetMachineNameSuccess(@Nullable String machineName);
    }

    public interface GetDeviceControlStatusCallback {
        void onGetDeviceControlStatusFailed(@NonNull Throwable e);

        void onGetDeviceControlStatusSuccess(@NonNull NMAFGetDeviceControlStatusOutputModel response);
    }
    /**
     * Live checkout item: channelNo becomes both the product id and the channel argument of
     * GetLiveURLInputModel, and audioCode is passed alongside it.
     */
    public static class LiveCatalogItem {
        public String channelNo;
        public String audioCode;
    }

    /**
     * VOD checkout item whose contentId becomes the product id.
     */
    public static class VodProductItem {
        public String contentId;
    }

    public static class VEProductDetail {
        public String productId;
        public String priceSD;
        public String priceHD;
        public String cashPointPriceSD;
        public String cashPointPriceHD;
    }

    /**
     * Version map for the current app id, with keys "any" and "checkout". It is filled by
     * _frameworkInitialize or _loadSnapshot and must be set before any method that calls
     * apiVersions.get runs.
     */
    private static Map<String, String> apiVersions;

    public static final String CHECKOUT_VE_MOVIE_FORMAT_SD = "SD";

    public static final String CHECKOUT_VE_MOVIE_FORMAT_HD = "HD";

    public static final String NMAFBCPaymentType_Free = "FREE";

    public static final String NMAFBCPaymentType_Prepaid = "PREPAID";

    public static final String NMAFBCPaymentType_Postpaid = "POSTPAID";

    /**
     * Modules this one uses: networking, the nowID session that supplies getFsa and cookies, and
     * app-version data.
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[]{NMAFNetworking.class,
                NMAFnowID.class,
                NMAFAppVersionDataUtils.class,
        };
    }

    /**
     * Registers the URL prefixes used by the request methods, then selects the version map for
     * this app id from allApiVersions. It always returns true.
     */
    @Override
    protected boolean _frameworkInitialize(Map<String, String> config) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // "prefix_webtvapi" is the prefix that parentLockVerifyID and parentLockCheck expand.
        // "prefix_filegateway" is what getTVPlusEvents builds its chapter URLs from.
        networking.addUrlPattern("prefix_webtvapi", "[webtvapi]/[appId]/[version]");
        networking.addUrlPattern("prefix_webtvapi_checkout", "[webtvapi_checkout]/[appId]/[version]");
        networking.addUrlPattern("prefix_filegateway", "http://filegateway.example/shares");

        // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds a Map of
        // Maps instead of raw objects.
        Type t = new TypeToken<Map<String, Map<String, String>>>() {
        }.getType();
        Gson g = new Gson();
        Map<String, Map<String, String>> masterInfo = g.fromJson(allApiVersions, t);
        // For app id "03" this yields {"any":"8","checkout":"8"}. An app id with no entry leaves
        // apiVersions null, so the app id must be one of the keys in allApiVersions.
        apiVersions = masterInfo.get(NMAFFramework.getSharedInstance().getAppId());
        return true;
    }

    /**
     * Returns the module registered with the framework. Callers must handle null when the module
     * was not set up.
     */
    @Nullable
    public static NMAFBasicCheckout getSharedInstance() {
        return (NMAFBasicCheckout) NMAFFramework.getModuleInstance(NMAFBasicCheckout.class);
    }

    /**
     * Key for the checkout API version. It is not final, so it is not a compile-time constant, and
     * static fields initialize in textual order. It must stay above allApiVersions, or the
     * concatenation there would read null and produce the key "null".
     */
    private static String APIVERSION_CHECKOUT = "checkout";

    /**
     * JSON keyed by app id; each value maps "any" and the checkout key to a version string. For
     * example, app "15" uses version "1" for general calls and "6" for checkout calls.
     */
    private static final String allApiVersions = "{"
            + "\"15\":{"
            + "\"any\":\"1\", "
            + "\"" + APIVERSION_CHECKOUT + "\":\"6\"},"
            + "\"03\":{"
            + "\"any\":\"8\", "
            + "\"" + APIVERSION_CHECKOUT + "\":\"8\"},"
            + "\"10\":{"
            + "\"any\":\"7\", "
            + "\"" + APIVERSION_CHECKOUT + "\":\"7\"}"
            + "}";

    /**
     * Log tag taken from the class's simple name.
     */
    public static final String LOGTAG = NMAFBasicCheckout.class.getSimpleName();

    /**
     * Convenience overload with fairUsePlayStart and bookmarkId both false.
     */
    public void checkout(@NonNull Object checkoutItem, @NonNull ItemType itemType, @Nullable String thirdPartyTVProviderCode, @NonNull CheckoutCallback callback) {
        checkout(checkoutItem, itemType, thirdPartyTVProviderCode, false, false, callback);
    }

    /**
     * Convenience overload with bookmarkId false.
     */
    public void checkout(@NonNull Object checkoutItem, @NonNull ItemType itemType, @Nullable String thirdPartyTVProviderCode, boolean fairUsePlayStart, @NonNull CheckoutCallback callback) {
        checkout(checkoutItem, itemType, thirdPartyTVProviderCode, fairUsePlayStart, false, callback);
    }

    /**
     * Main checkout entry point. It resolves the item type, refuses while roaming, builds the
     * input model and output type for that type, posts the request and turns the reply into
     * NMAFCheckoutDataImpl or an exception. Invalid items throw on the caller's thread instead of
     * reaching the callback.
     */
    public void checkout(@NonNull final Object checkoutItem, @NonNull final ItemType itemType, @Nullable final String thirdPartyTVProviderCode, final boolean fairUsePlayStart, final boolean bookmarkId, @NonNull final CheckoutCallback callback) {
        ItemType defItemType = itemType;
        // Auto is resolved from the item's class. LiveCatalogItem becomes Live, VodProductItem
        // becomes Vod and CheckoutMovieInputModel becomes VE, in that order. A plain String is not
        // accepted under Auto and falls through to the throw below.
        if (defItemType == ItemType.Auto) {
            if (checkoutItem instanceof LiveCatalogItem) {
                defItemType = ItemType.Live;
            } else if (checkoutItem instanceof VodProductItem) {
                defItemType = ItemType.Vod;
            } else if (checkoutItem instanceof CheckoutMovieInputModel) {
                defItemType = ItemType.VE;
            } else {
                // These classes are matched by simple name only, without a compile-time reference.
                // Any class with that simple name, in any package, takes this branch.
                if (checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataDataLive")) {
                    defItemType = ItemType.Live;
                } else if (checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataData")) {
                    defItemType = ItemType.Vod;
                } else {
                    // Unrecognized items throw synchronously, so the callback is never invoked for
                    // them.
                    throw new RuntimeException(new IllegalArgumentException("Unknown item type: " + checkoutItem.getClass().getName()));
                }
            }

        }

        // The roaming check runs before any input model is built, so even a malformed item fails
        // here with GEO_CHECK_FAIL rather than an argument error.
        if (NMAFUtilities.isRoaming()) {
            // The failure is posted to the networking handler, so the callback arrives later and
            // on that handler's thread, as it would for a network reply, instead of re-entering
            // the caller.
            NMAFNetworking.getSharedInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // getErrorNumber maps "GEO_CHECK_FAIL" to 20007.
                    callback.onCheckoutFailed(new NMAFBasicCheckoutException(getErrorNumber("GEO_CHECK_FAIL"), "GEO_CHECK_FAIL"));
                }
            });
            return;
        }

        String productId;
        GetCheckoutUrlProtocol inputModelUncasted;
        Class outputModelType;
        String apiVersion = null;
        // Each branch sets productId, the input model and the output model class, and every branch
        // that reaches the request takes the "checkout" API version.
        switch (defItemType) {
            case Vod:
            case SVod:
                // For Vod and SVod the item may be a raw product id String, a landing-data object
                // with an "id" field, or a VodProductItem. Any other class fails the cast below
                // with ClassCastException.
                if (checkoutItem instanceof String) {
                    productId = (String) checkoutItem;
                } else if (checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataData")) {
                    java.lang.reflect.Field idFld;
                    try {
                        // getDeclaredField finds only a field declared on the item's own class,
                        // not an inherited one. No setAccessible call is made, so a non-public
                        // field raises IllegalAccessException, which leaves productId null.
                        idFld = checkoutItem.getClass().getDeclaredField("id");
                        productId = (String) idFld.get(checkoutItem);
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        productId = null;
                    }
                } else
                    productId = ((VodProductItem) checkoutItem).contentId;
                // A null productId leaves the input model null, which makes requireNonNull below
                // throw NullPointerException on the caller's thread.
                if (productId != null) {
                    // The trailing false is a fixed fifth constructor argument; fairUsePlayStart
                    // and bookmarkId are passed through from the caller.
                    GetVodURLInputModel inputModel = new GetVodURLInputModel(productId, thirdPartyTVProviderCode, fairUsePlayStart, bookmarkId, false);
                    inputModelUncasted = inputModel;
                } else {
                    inputModelUncasted = null;
                }
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                outputModelType = GetVideoURLBaseOutputModel.class;
                break;
            // For Live, a String or landing-data id is sent with a null audio code; only a
            // LiveCatalogItem supplies one.
            case Live:
                if (checkoutItem instanceof String) {
                    productId = (String) checkoutItem;
                    GetLiveURLInputModel inputModel = new GetLiveURLInputModel(productId, null, thirdPartyTVProviderCode);
                    inputModelUncasted = inputModel;
                } else if (checkoutItem.getClass().getSimpleName().equals("NPXGetLandingDataData")) {
                    java.lang.reflect.Field idFld;
                    try {
                        idFld = checkoutItem.getClass().getDeclaredField("id");
                        productId = (String) idFld.get(checkoutItem);
                        GetLiveURLInputModel inputModel = new GetLiveURLInputModel(productId, null, thirdPartyTVProviderCode);
                        inputModelUncasted = inputModel;
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        productId = null;
                        inputModelUncasted = null;
                    }
                } else {
                    // Any item type not matched above must be a LiveCatalogItem, or this cast
                    // throws ClassCastException.
                    LiveCatalogItem live = (LiveCatalogItem) checkoutItem;
                    productId = live.channelNo;
                    GetLiveURLInputModel inputModel = new GetLiveURLInputModel(live.channelNo, live.audioCode, thirdPartyTVProviderCode);
                    inputModelUncasted = inputModel;
                }

                outputModelType = GetVideoURLBaseOutputModel.class;
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                break;
            // VrLive accepts only a String channel id; anything else fails this cast. The audio
            // code is always null here.
            case VrLive:
                productId = (String) checkoutItem;
                GetVrLiveURLInputModel inputModel = new GetVrLiveURLInputModel(productId, null, thirdPartyTVProviderCode);
                inputModelUncasted = inputModel;
                outputModelType = GetVideoURLBaseOutputModel.class;
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                break;
            case VrVod:
                // Thrown synchronously before any request is made.
                throw new RuntimeException(new UnsupportedOperationException("VrVod checkout type is not yet supported"));
            case VE:
                // For VE the item itself is the request body, so it must be a
                // CheckoutMovieInputModel, and its productId field supplies productId.
                inputModelUncasted = (GetCheckoutUrlProtocol) checkoutItem;
                outputModelType = CheckoutMovieOutputModel.class;
                apiVersion = apiVersions.get(APIVERSION_CHECKOUT);
                productId = ((CheckoutMovieInputModel) checkoutItem).productId;
                break;
            // Auto is always replaced before the switch and every other constant has its own case,
            // so no current constant reaches this branch. If one did, the null models would make
            // requireNonNull throw.
            default:
                inputModelUncasted = null;
                outputModelType = null;
                productId = null;
        }
        // Precondition check: a null input model or output type throws NullPointerException here,
        // before any network call.
        final GetCheckoutUrlProtocol inputModel = Objects.requireNonNull(inputModelUncasted);
        final Class outputModelTypeX = Objects.requireNonNull(outputModelType);
        final String _apiVersion = apiVersion;
        final GetCheckoutUrlProtocol _inputModel = inputModelUncasted;
        final ItemType _itemType = defItemType;
        final String _productId = productId;
        // The anonymous Runnable is invoked directly with run(), so the request is issued on the
        // caller's thread at once, not posted.
        new Runnable() {
            @Override
            public void run() {
                // The URL comes from the input model's own getCheckoutUrl with the checkout
                // version. The reply is parsed into outputModelTypeX, either
                // GetVideoURLBaseOutputModel or CheckoutMovieOutputModel.
                NMAFNetworking.getSharedInstance().postRest(null, inputModel.getCheckoutUrl(_apiVersion), inputModel, outputModelTypeX, new NMAFNetworking.NetworkCallback<WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIOutputModel responseUncasted) {
                        // Only the exact code "SUCCESS" counts as success. A null code falls to
                        // the error branch, where getErrorNumber maps it to 29999.
                        if ("SUCCESS".equals(responseUncasted.responseCode)) {
                            final NMAFCheckoutDataImpl checkoutData = new NMAFCheckoutDataImpl();
                            checkoutData.checkoutRequest = _inputModel;
                            // The cast requires every output type chosen above to be a
                            // GetVideoURLBaseOutputModel, including CheckoutMovieOutputModel for
                            // VE.
                            checkoutData.checkoutResponse = (GetVideoURLBaseOutputModel) responseUncasted;
                            checkoutData.checkoutType = _itemType;
                            checkoutData.productId = _productId;
                            //patch the asset2 if applicable.
                            checkoutData.checkoutResponse.patchAsset2();
                            // Only VE checkouts are marked encrypted; the other kinds keep the
                            // default value of NMAFCheckoutDataImpl.
                            if (checkoutData.checkoutType == ItemType.VE)
                                checkoutData.encrypted = true;
                            callback.onCheckoutComplete(checkoutData);
                        } else {
                            // Stores the failing input and response in NMAFNetworking before
                            // reporting, so later code can inspect them.
                            NMAFNetworking.setLastFailedObjects(inputModel, responseUncasted);
                            callback.onCheckoutFailed(new NMAFBasicCheckoutException(getErrorNumber(responseUncasted.responseCode), responseUncasted.responseCode));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable e) {
                        // Transport and parse failures are passed through unchanged, unlike the
                        // other request methods, which wrap them in NMAFException.
                        callback.onCheckoutFailed(e);
                    }
                });
            }
        }.run();
    }

    /**
     * Purchase-style checkout: it builds a CheckoutMovieInputModel from the product and payment
     * choices and runs it through checkout() as VE. That call uses no third-party provider code,
     * and fairUsePlayStart and bookmarkId are false.
     */
    public void checkoutVE(GetProductDetailOutputModel.ProductDetailModel autoProduct, String checkoutIntent, String paymentType, String promoCode, String productFormat, @NonNull CheckoutCallback callback) {
        NMAFnowID nowId = NMAFnowID.getSharedInstance();
        // Without a getFsa value the call fails at once and synchronously with NMAFException code
        // 5, and no request is sent. requireNonNull throws if the nowID module is absent.
        if (Objects.requireNonNull(nowId).getFsa() == null) {
            callback.onCheckoutFailed(new NMAFException(5, null));
            return;
        }

        CheckoutMovieInputModel moviInput = new CheckoutMovieInputModel(autoProduct, paymentType, checkoutIntent, promoCode, productFormat);
        checkout(moviInput, ItemType.VE, null, callback);
    }

    /**
     * Fetches product details for several ids in one request using the "any" API version.
     */
    public void getVEProductDetail(final List<String> productIds, final GetVEProductDetailCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String url = networking.translatePattern("[webtvapi]/[appId]/[version]/getProductDetail", apiVersions.get("any"));
        // The list is copied into a String array for the input model; an empty list sends an empty
        // array.
        final GetProductDetailInputModel inputModel = new GetProductDetailInputModel(productIds.toArray(new String[productIds.size()]));
        networking.postRest(null, url, inputModel, GetProductDetailOutputModel.class, new NetworkCallback<GetProductDetailOutputModel>() {
            @Override
            public void operationFailed(Throwable e) {
                // Failures are split by kind: a JsonParseException becomes code 2 and any other
                // Throwable code 1, both keeping the cause.
                if (e instanceof JsonParseException) {
                    callback.onGetVEProductDetailFailed(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.onGetVEProductDetailFailed(new NMAFException(1, e.getMessage(), e));
                }
            }

            @Override
            public void restOperationCompleted(GetProductDetailOutputModel responseUncasted) {
                // A null parsed reply is reported as code 1 with no message; a non-success code
                // becomes code 3 carrying the server's code as its message.
                if (responseUncasted == null) {
                    callback.onGetVEProductDetailFailed(new NMAFException(1, null));
                    return;
                }
                GetProductDetailOutputModel response = responseUncasted;
                if ("SUCCESS".equals(response.responseCode)) {
                    callback.onGetVEProductDetailSuccess(response);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.onGetVEProductDetailFailed(new NMAFException(3, response.responseCode));
                }
            }
        });
    }

    /**
     * Single-product variant that also sends the id of the episode to start from.
     */
    public void getVEProductDetail(final String productId, final String initialEpisodePid, final GetVEProductDetailCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String url = networking.translatePattern("[webtvapi]/[appId]/[version]/getProductDetail", apiVersions.get("any"));
        GetProductDetailInputModel inputModel = new GetProductDetailInputModel(productId, initialEpisodePid);
        networking.postRest(null, url, inputModel, GetProductDetailOutputModel.class, new NetworkCallback<GetProductDetailOutputModel>() {
            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.onGetVEProductDetailFailed(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.onGetVEProductDetailFailed(new NMAFException(1, e.getMessage(), e));
                }
            }

            @Override
            public void restOperationCompleted(GetProductDetailOutputModel responseUncasted) {
                if (responseUncasted == null) {
                    callback.onGetVEProductDetailFailed(new NMAFException(1, null));
                    return;
                }
                GetProductDetailOutputModel response = responseUncasted;
                if ("SUCCESS".equals(response.responseCode)) {
                    // On success the series detail's productId is overwritten with
                    // initialEpisodePid, so callers see the episode id there instead of the value
                    // the server sent.
                    if (response.seriesDetail != null)
                        response.seriesDetail.productId = initialEpisodePid;
                    callback.onGetVEProductDetailSuccess(response);
                } else {
                    callback.onGetVEProductDetailFailed(new NMAFException(3, response.responseCode));
                }
            }
        });
    }

    /**
     * Looks up this device's name on the server. It needs a getFsa value and otherwise fails
     * synchronously with code 5.
     */
    public void getMachineName(@NonNull final GetMachineNameCallback callback) {
        NMAFnowID nowId = NMAFnowID.getSharedInstance();
        if (Objects.requireNonNull(nowId).getFsa() == null) {
            callback.onGetMachineNameFailed(new NMAFException(5, null));
            return;
        }
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String url = networking.translatePattern("[webtvapi]/[appId]/[version]/getMachineNameByUUID", apiVersions.get("any"));
        final GetMachineNameByUUIDInputModel inputModel = new GetMachineNameByUUIDInputModel();
        networking.postRest(null, url, inputModel, GetMachineNameByUUIDOutputModel.class, new NetworkCallback() {
            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.onGetMachineNameFailed(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.onGetMachineNameFailed(new NMAFException(1, e.getMessage(), e));
                }
            }

            @Override
            public void restOperationCompleted(Object responseUncasted) {
                // The cast of a null reply yields null without error, so the null check after it
                // still works.
                GetMachineNameByUUIDOutputModel response = (GetMachineNameByUUIDOutputModel) responseUncasted;
                if (responseUncasted == null) {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.onGetMachineNameFailed(new NMAFException(1, null));
                    return;
                }
                if ("SUCCESS".equals(response.responseCode)) {
                    callback.onGetMachineNameSuccess(response.machineName);
                } else if ("NO_MACHINE_NAME".equals(response.responseCode)) {
                    callback.onGetMachineNameSuccess(null);
                } else {
                    callback.onGetMachineNameFailed(new NMAFException(3, response.responseCode));
                }
            }
        });
    }

    /**
     * Verifies a parental-lock PIN for the given id and fsaToken. The ErrorCallback gets null on
     * success, code 1 or 2 for transport or parse failures, and code 3 with the server's code
     * otherwise.
     */
    public void parentLockVerifyID(@NonNull final String nowId, @NonNull final String pin, @NonNull final String fsaToken, @NonNull final ErrorCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // Uses the "prefix_webtvapi" pattern registered in _frameworkInitialize together with the
        // "any" version.
        String url = networking.translatePattern("[prefix_webtvapi]/verifyID", apiVersions.get("any"));
        final NMAFParentalLockVerifyIDInputModel inputModel = new NMAFParentalLockVerifyIDInputModel(pin, nowId, fsaToken);
        networking.postRest(null, url, inputModel, WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIOutputModel>() {
            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationComplete(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationComplete(new NMAFException(1, e.getMessage(), e));
                }
            }

            @Override
            public void restOperationCompleted(WebTVAPIOutputModel response) {
                if (response == null) {
                    callback.operationComplete(new NMAFException(1, null));
                    return;
                }
                if ("SUCCESS".equals(response.responseCode)) {
                    callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.operationComplete(new NMAFException(3, response.responseCode));
                }
            }
        });
    }

    /**
     * Asks whether content is parental-locked. Unlike parentLockVerifyID, a server error code is
     * turned into a numbered error through getErrorNumber; for example "INVALID_PIN" becomes
     * 20015.
     */
    public void parentLockCheck(@NonNull final String contentId, @Nullable final String contentType, @Nullable final String fsaToken, @NonNull final ErrorCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String url = networking.translatePattern("[prefix_webtvapi]/checkParentalLock", apiVersions.get("any"));
        final NMAFParentalLockCheckInputModel inputModel = new NMAFParentalLockCheckInputModel(contentId, contentType, fsaToken);
        networking.postRest(null, url, inputModel, WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIOutputModel>() {
            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationComplete(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationComplete(new NMAFException(1, e.getMessage(), e));
                }
            }

            @Override
            public void restOperationCompleted(WebTVAPIOutputModel response) {
                if (response == null) {
                    callback.operationComplete(new NMAFException(1, null));
                    return;
                }
                if ("SUCCESS".equals(response.responseCode)) {
                    callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.operationComplete(new NMAFException(getErrorNumber(response.responseCode), response.responseCode));
                }
            }
        });
    }

    /**
     * Saves a playback position for one pid. It needs a getFsa value; an empty or null pid is
     * logged and reported as success with no request sent.
     */
    @Override
    public void setBookmark(@NonNull final String pid, final int time, @NonNull final String assetType, @NonNull final String providerType, final boolean allowSyncPlay, @NonNull final ErrorCallback callback) {
        NMAFnowID nowId = NMAFnowID.getSharedInstance();
        if (Objects.requireNonNull(nowId).getFsa() == null) {
            callback.operationComplete(new NMAFException(5, null));
            return;
        }

        if (TextUtils.isEmpty(pid)) {
            Log.e(LOGTAG, "setBookmark: pid==null!");
            callback.operationComplete(null);
            return;
        }

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The NPX input model lives in an optional module, so it is built by reflection.
        InputModelWithUrlInterface reflectedModel;
        try {
            Class datamodel = Class.forName("com.obmemex.nowtv.nmaf.npx.catalog.DataModels$NPXSetBookmarkInputModel");
            Constructor c = datamodel.getConstructor(String.class, List.class, boolean.class);
            // The first constructor argument is passed as null; the list always holds a single
            // bookmark entry built from pid, time, assetType and providerType.
            reflectedModel = (InputModelWithUrlInterface) c.newInstance(null, Collections.singletonList(
                    new NMAFSetBookmarkDataModel(pid, time, assetType, providerType)), allowSyncPlay);
        } catch (ClassNotFoundException | NoSuchMethodException
                | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            // On any reflection failure the input model stays null and the request is still posted
            // with it.
            Log.e(getClass().getSimpleName(), "Reflection exception", e);
            reflectedModel = null;
        }
        final InputModelWithUrlInterface inputModel = reflectedModel;
        // The catalog-engine URL is expanded with a null version, so no value from apiVersions is
        // used here.
        networking.postRest(null, networking.translatePattern("[NPX_CATENGINE]/ContentQPA/setBookmark", null), inputModel, WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIOutputModel>() {
            @Override
            public void restOperationCompleted(WebTVAPIOutputModel response) {
                if (response == null) {
                    callback.operationComplete(new NMAFException(1, null));
                    return;
                }
                if ("SUCCESS".equals(response.responseCode)) {
                    callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.operationComplete(new NMAFException(3, response.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationComplete(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationComplete(new NMAFException(1, e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Deletes the bookmark for one pid, with the same getFsa check, empty-pid shortcut and
     * reflective model building as setBookmark.
     */
    @Override
    public void removeBookmark(@NonNull final String pid, final boolean allowSyncPlay, @NonNull final ErrorCallback callback) {
        NMAFnowID nowId = NMAFnowID.getSharedInstance();
        if (Objects.requireNonNull(nowId).getFsa() == null) {
            callback.operationComplete(new NMAFException(5, null));
            return;
        }
        if (TextUtils.isEmpty(pid)) {
            Log.e(LOGTAG, "removeBookmark: pid==null!");
            callback.operationComplete(null);
            return;
        }

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        InputModelWithUrlInterface reflectedModel;
        try {
            Class datamodel = Class.forName("com.obmemex.nowtv.nmaf.npx.catalog.DataModels$NPXRemoveBookmarkInputModel");
            Constructor c = datamodel.getConstructor(String.class, List.class, boolean.class);
            // The request carries a single NMAFRemoveBookmarkDataModel that holds only the pid.
            reflectedModel = (InputModelWithUrlInterface) c.newInstance(null, Collections.singletonList(
                    new NMAFRemoveBookmarkDataModel(pid)), allowSyncPlay);
        } catch (ClassNotFoundException | NoSuchMethodException
                | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            Log.e(getClass().getSimpleName(), "Reflection exception", e);
            reflectedModel = null;
        }
        final InputModelWithUrlInterface inputModel = reflectedModel;
        networking.postRest(null, networking.translatePattern("[NPX_CATENGINE]/ContentQPA/removeBookmark", null), inputModel, WebTVAPIOutputModel.class, new NetworkCallback<WebTVAPIOutputModel>() {
            @Override
            public void restOperationCompleted(WebTVAPIOutputModel response) {
                if (response == null) {
                    callback.operationComplete(new NMAFException(1, null));
                    return;
                }
                if ("SUCCESS".equals(response.responseCode)) {
                    callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.operationComplete(new NMAFException(3, response.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationComplete(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationComplete(new NMAFException(1, e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Wraps a single pid in a one-element list and delegates to getBookmarks.
     */
    public void getBookmark(@NonNull String pid, boolean allowSyncPlay, @NonNull final NetworkCallback<NMAFGetBookmarkOutputModel> callback) {
        getBookmarks(Collections.singletonList(pid), allowSyncPlay, callback);
    }

    /**
     * Reads bookmarks for several pids in one request. All failures, including a missing getFsa
     * value (code 5), are reported through the callback's operationFailed, and success hands the
     * parsed reply to restOperationCompleted.
     */
    public void getBookmarks(@NonNull List<String> pidList, boolean allowSyncPlay, @NonNull final NetworkCallback<NMAFGetBookmarkOutputModel> callback) {
        NMAFnowID nowId = NMAFnowID.getSharedInstance();
        if (Objects.requireNonNull(nowId).getFsa() == null) {
            callback.operationFailed(new NMAFException(5, null));
            return;
        }

        // Each pid is wrapped in NMAFRemoveBookmarkDataModel, which carries just the pid, and the
        // list goes into NMAFRemoveBookmarkInputModel. This pid-list shape is reused as the body
        // of the read request.
        ArrayList<NMAFRemoveBookmarkDataModel> pidListX = new ArrayList<>();
        for (String s : pidList)
            pidListX.add(new NMAFRemoveBookmarkDataModel(s));

        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String url = networking.translatePattern("[NPX_CATENGINE]/ContentQPA/getBookmark", null);
        Class outputModel = NMAFGetBookmarkOutputModel.class;
        final NMAFRemoveBookmarkInputModel inputModel = new NMAFRemoveBookmarkInputModel(pidListX, allowSyncPlay);
        networking.postRest(null, url, inputModel, outputModel, new NetworkCallback<NMAFGetBookmarkOutputModel>() {
            @Override
            public void restOperationCompleted(NMAFGetBookmarkOutputModel responseUncasted) {
                if (responseUncasted == null) {
                    callback.operationFailed(new NMAFException(1, null));
                    return;
                }
                if ("SUCCESS".equals(responseUncasted.responseCode)) {
                    callback.restOperationCompleted((NMAFGetBookmarkOutputModel) responseUncasted);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, responseUncasted);
                    callback.operationFailed(new NMAFException(3, responseUncasted.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationFailed(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationFailed(new NMAFException(1, e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Configures a WebView and posts the device-registration form into it. The page's result is
     * expected to come back through navigation to doneUrl or cancelUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setDeviceControlRequest(@NonNull WebView intoWebView, @NonNull String apiResponse, @NonNull String doneUrl, @NonNull String cancelUrl) {
        String requestString = null;
        WebSettings webSettings = intoWebView.getSettings();
        // JavaScript is enabled for the loaded page, password saving is turned off, and the user
        // agent matches the one NMAFNetworking uses.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setUserAgentString(NMAFNetworking.getDefaultUserAgent());
        intoWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        try {
            // Builds an application/x-www-form-urlencoded body of ten fields. Each value is
            // URL-encoded in UTF-8, so "a b&c" is sent as "a+b%26c". requireNonNull throws if the
            // nowID module is missing.
            requestString = String.format("nowID=%s&deviceID=%s&platform=%s&playURL=%s&closeURL=%s&cookie=%s&fsa=%s&version=%s&apiResponse=%s&lang=%s",
                    URLEncoder.encode(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNowId(), "UTF-8"),
                    URLEncoder.encode(NMAFUUID.getDeviceUUID(), "UTF-8"),
                    URLEncoder.encode("android", "UTF-8"),
                    URLEncoder.encode(doneUrl, "UTF-8"),
                    URLEncoder.encode(cancelUrl, "UTF-8"),
                    URLEncoder.encode(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getSecureCookie(), "UTF-8"),
                    URLEncoder.encode(Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa(), "UTF-8"),
                    URLEncoder.encode("1.0", "UTF-8"),
                    URLEncoder.encode(apiResponse, "UTF-8"),
                    URLEncoder.encode(NMAFLanguageUtils.getSharedInstance().getLanguage(), "UTF-8")
            );
            // postUrl sends the bytes as a POST body. Because every value is already URL-encoded,
            // the string is plain ASCII, so the platform default charset of getBytes does not
            // change it.
            intoWebView.postUrl("https://player.example/Device/register", requestString.getBytes());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; if it did, nothing would be posted.
            e.printStackTrace();
        }
    }

    /**
     * Fetches device and quota status from a DeviceControl endpoint.
     */
    public void getDeviceControlStatus(@NonNull final GetDeviceControlStatusCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The version is the fixed "1" rather than a value from apiVersions.
        String url = networking.translatePattern("[webtvapi]/DeviceControl/[version]/getAllDeviceAndQuota", "1");
        final NMAFGetDeviceControlStatusInputModel inputModel = new NMAFGetDeviceControlStatusInputModel();
        networking.postRest(null, url, inputModel, NMAFGetDeviceControlStatusOutputModel.class, new NetworkCallback<NMAFGetDeviceControlStatusOutputModel>() {
            @Override
            public void restOperationCompleted(NMAFGetDeviceControlStatusOutputModel response) {
                if (response == null) {
                    NMAFNetworking.setLastFailedObjects(inputModel, response);
                    callback.onGetDeviceControlStatusFailed(new NMAFException(1, null));
                } else if ("SUCCESS".equals(response.responseCode))
                    callback.onGetDeviceControlStatusSuccess(response);
                else
                    callback.onGetDeviceControlStatusFailed(new NMAFException(3, response.responseCode));
            }

            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.onGetDeviceControlStatusFailed(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.onGetDeviceControlStatusFailed(new NMAFException(1, e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Exception thrown for checkout failures, carrying the number from getErrorNumber as its code
     * and the server's response code as its message.
     */
    public static class NMAFBasicCheckoutException extends NMAFException {
        public NMAFBasicCheckoutException(int code, String message) {
            super(code, message);
        }

        private int errorCode;
    }

    /**
     * Lookup from server response codes to numeric errors, filled the first time getErrorNumber is
     * called.
     */
    private static final HashMap<String, Integer> errorMappings = new HashMap<>();

    /**
     * Maps a server response code to a numeric error, for example "CONCURRENT_PLAYING" to 20019.
     * Null or unknown codes give 29999.
     */
    public static int getErrorNumber(@Nullable String nowApiError) {
        // The map is filled on first use, detected by its being empty; after that the same entries
        // are reused.
        if (errorMappings.size() == 0) {
            errorMappings.put("SUCCESS", 0);
            errorMappings.put("MISSING_INPUT", 20001);
            errorMappings.put("INVALID_PROFILE_TYPE", 20004);
            errorMappings.put("NOT_LOGIN", 20005);
            errorMappings.put("NOT_ACTIVATED", 20006);
            errorMappings.put("BINDING_NOT_FOUND", 20008);
            errorMappings.put("NEED_SUB", 20009);
            errorMappings.put("INTERNAL_ERROR", 3);
            errorMappings.put("ACCOUNT_NOT_REGISTER", 20011);
            errorMappings.put("DEVICE_NOT_REGISTER", 20012);
            errorMappings.put("FIRST_TIME_SETUP", 20013);
            errorMappings.put("INVALID_PIN", 20015);
            errorMappings.put("NO_PIN", 20014);
            errorMappings.put("INVALID_SERVER_SIDE_APP_CONFIG", 20017);
            errorMappings.put("GENERATE_TOKEN_ERROR", 20016);
            errorMappings.put("INVALID_FSA", 20018);
            errorMappings.put("GEO_CHECK_FAIL", 20007);
            errorMappings.put("CONCURRENT_PLAYING", 20019);
            errorMappings.put("CONCURRENT_PURCHASE", 20020);
            errorMappings.put("DUPLICATE_MACHINE_NAME", 20022);
            errorMappings.put("WALLET_NOT_FOUND", 20024);
            errorMappings.put("PRODUCT_INFORMATION_INCOMPLETE", 20025);
            errorMappings.put("ASSET_FORMAT_INCORRECT", 20002);
            errorMappings.put("SYSTEM_MAINTENANCE", 20003);
            errorMappings.put("INVALID_INPUT", 20044);
            errorMappings.put("EXTERNAL_CALL_ERROR", 20026);
            errorMappings.put("ACCOUNT_NOT_ACTIVE", 20027);
            errorMappings.put("PRODUCT_NOT_FOUND", 20023);
            errorMappings.put("PURCHASE_TYPE_EXPIRED", 20028);
            errorMappings.put("SD_PROFILE_PLAY_HD", 20029);
            errorMappings.put("PERMIT_EXPIRED", 20030);
            errorMappings.put("PURCHASE_ON_OTHER_MACHINE", 20031);
            errorMappings.put("PRICE_EXPIRED", 20032);
            errorMappings.put("PRODUCT_OFFAIR", 20033);
            errorMappings.put("PURCHASE_FAIL", 20034);
            errorMappings.put("ALREADY_PURCHASED_BOTH_FORMAT", 20035);
            errorMappings.put("ALREADY_PURCHASED_ONE_OF_TWO_FORMAT", 20036);
            errorMappings.put("ALREADY_PURCHASED_ONLY_SINGLE_FORMAT", 20037);
            errorMappings.put("PURCHASED_OTHER_FORMAT", 20038);
            errorMappings.put("TITLE_PRICE_STALED", 20039);
            errorMappings.put("PRICE_COMBINATION_NOT_FOUND", 20040);
            errorMappings.put("CASH_POINT_NOT_ENOUGH", 20041);
            errorMappings.put("FREE_VIEWABLE_PERIOD", 20042);
            errorMappings.put("CASH_POINT_BALANCE_STALED", 20043);
            errorMappings.put("INVALID_CHECKOUT_PASSWORD", 20045);
            errorMappings.put("INVALID_ID", 20046);
            errorMappings.put("INVALID_ID_TYPE", 20047);
            errorMappings.put("NO_MACHINE_NAME", 20021);
            errorMappings.put("EXCEED_CONCURRENT_LIMIT", 20048);
            errorMappings.put("DRM_TOKEN_ERROR", 20049);
            errorMappings.put("CONVOY_ERROR", 20050);
            errorMappings.put("VPN_DETECTED", 20051);
            errorMappings.put("ASSET_MISSING", 20052);
            errorMappings.put("PROFILE_NOT_FOUND", 20053);

            errorMappings.put("CONTENTQPA_ERROR", 100);
            errorMappings.put("PVR_API_ERROR", 101);
            errorMappings.put("RECOMMENDATION_ENGINE_ERROR", 102);
            errorMappings.put("U3API_ERROR", 103);
            errorMappings.put("UPS_ERROR", 104);
            errorMappings.put("MUPAPI_ERROR", 105);
            errorMappings.put("CONTENTWISE_API_ERROR", 106);
        }

        // A null code skips the lookup, and a missing key also yields null; both fall back to
        // 29999.
        Integer ret = nowApiError == null ? null : errorMappings.get(nowApiError);
        if (ret == null)
            ret = 29999;
        return ret;
    }

    /**
     * Required by CheckoutDownloadInterface; this module keeps no download session, so there is
     * nothing to end.
     */
    @Override
    public void terminateDownloadSession(GetVideoURLBaseOutputModel checkoutInfo) {
        //NOOP
    }

    @Override
    public int getCapabilities() {
        return 8;
    }

    /**
     * Session strings that are only written by _loadSnapshot and only read by _saveSnapshot.
     */
    private String lastIP = null;
    private String lastSessionId = null;
    private String lastToken = null;

    /**
     * Asks the server for a fresh download URL from serialized checkout data, using the checkout
     * API version. On success asset2 is patched before the reply is passed on.
     */
    @Override
    public void resumeDownloadUrl(@NonNull String checkoutData, @NonNull final NetworkCallback<GetVideoURLBaseOutputModel> callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String url = networking.translatePattern("[webtvapi]/[appId]/[version]/resumeDownloadURL", apiVersions.get(APIVERSION_CHECKOUT));
        Class outputModel = NMAFResumeDownloadURLOutputModel.class;
        final NMAFResumeDownloadURLInputModel inputModel = new NMAFResumeDownloadURLInputModel(checkoutData);
        networking.postRest(null, url, inputModel, outputModel, new NetworkCallback<NMAFResumeDownloadURLOutputModel>() {
            @Override
            public void restOperationCompleted(NMAFResumeDownloadURLOutputModel responseUncasted) {
                // Any non-"SUCCESS" code, including a null code, is reported through
                // operationFailed as an NMAFException numbered by getErrorNumber.
                if ("SUCCESS".equals(responseUncasted.responseCode)) {
                    responseUncasted.patchAsset2();
                    callback.restOperationCompleted(responseUncasted);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, responseUncasted);
                    callback.operationFailed(new NMAFException(getErrorNumber(responseUncasted.responseCode), responseUncasted.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationFailed(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationFailed(new NMAFException(1, e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Checks the PVR subscription through the catalog engine. The ErrorCallback receives null on
     * success and an NMAFException numbered by getErrorNumber otherwise.
     */
    public void getPVRSubscription(final ErrorCallback callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        String url = networking.translatePattern("[NPX_CATENGINE]/PVR/getPVRSubscription", null);
        Class outputModel = WebTVAPIOutputModel.class;
        final NMAFGetPVRSubscriptionInputModel inputModel = new NMAFGetPVRSubscriptionInputModel();
        networking.postRest(null, url, inputModel, outputModel, new NetworkCallback<WebTVAPIOutputModel>() {
            @Override
            public void restOperationCompleted(WebTVAPIOutputModel responseUncasted) {
                if ("SUCCESS".equals(responseUncasted.responseCode)) {
                    callback.operationComplete(null);
                } else {
                    NMAFNetworking.setLastFailedObjects(inputModel, responseUncasted);
                    callback.operationComplete(new NMAFException(getErrorNumber(responseUncasted.responseCode), responseUncasted.responseCode));
                }
            }

            @Override
            public void operationFailed(Throwable e) {
                if (e instanceof JsonParseException) {
                    callback.operationComplete(new NMAFException(2, e.getMessage(), e));
                } else {
                    callback.operationComplete(new NMAFException(1, e.getMessage(), e));
                }
            }
        });
    }

    /**
     * Loads chapter events for a VOD pid from the file gateway, in a file chosen by language and,
     * when present, an asset version taken from versionId. pid must be at least six characters
     * long, because its first six characters form the directory name.
     */
    public void getTVPlusEvents(@NonNull final String pid, final String versionId, @NonNull final NetworkCallback<NMAFTVPlusDataModel> callback) {
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();

        // Extract the asset version from an "_MBTS_<version>_<n>" marker in the version id.
        String assetVersion = "";
        if (!TextUtils.isEmpty(versionId)) {
            Matcher matcher = Pattern.compile("_MBTS_[0-9]{1,3}_[0-9]{1,3}").matcher(versionId);
            if (matcher.find()) {
                String mbts = versionId.substring(matcher.start(), matcher.end());
                if (!TextUtils.isEmpty(mbts)) {
                    // Splitting a match such as "_MBTS_12_3" on "_" gives "", "MBTS", "12", "3",
                    // because the leading underscore makes an empty first part, so the version is
                    // at index 2.
                    String[] parts = mbts.split("_");
                    if (parts.length > 2) {
                        String version = parts[2];
                        // Only a positive version is used. "_MBTS_0_5" gives 0 and leaves
                        // assetVersion empty, so the URL without a version is chosen.
                        if (TextUtils.isDigitsOnly(version) && Integer.parseInt(version) > 0) {
                            assetVersion = version;
                        }
                    }
                }
            }
        }
        Log.d(LOGTAG, "assetVersion:" + assetVersion);

        String url;
        // For pid "ABCDEF123", language en and no version, the path is
        // chapters/vod/ABCDEF/ABCDEF123_en.json; with version 12 it becomes ABCDEF123_en_12.json.
        if (TextUtils.isEmpty(assetVersion))
            url = String.format(networking.translatePattern("[prefix_filegateway]/chapters/vod/%s/%s_%s.json", null), pid.substring(0, 6), pid, NMAFLanguageUtils.getSharedInstance().getLanguage());
        else
            url = String.format(networking.translatePattern("[prefix_filegateway]/chapters/vod/%s/%s_%s_%s.json", null), pid.substring(0, 6), pid, NMAFLanguageUtils.getSharedInstance().getLanguage(), assetVersion);
            
        // A GET with no body; the response's data part is what reaches the caller.
        networking.getRest(null, url, NMAFTVPlusOutputModel.class, new NetworkCallback<NMAFTVPlusOutputModel>() {
            @Override
            public void restOperationCompleted(NMAFTVPlusOutputModel responseUncasted) {
                // A reply without data or without its events list is treated as a failure with
                // code 3 and an empty message, after the reply is recorded with a null input.
                if (responseUncasted == null || responseUncasted.data == null || responseUncasted.data.events == null) {
                    NMAFNetworking.setLastFailedObjects(null, responseUncasted);
                    callback.operationFailed(new NMAFException(3, ""));
                } else
                    callback.restOperationCompleted(responseUncasted.data);
            }
            @Override
            public void operationFailed(Throwable e) {
                // Transport and parse errors pass through unwrapped.
                callback.operationFailed(e);
            }
        });
    }

    /**
     * Writes the module's state into the snapshot object. The version map is stored as a JSON
     * string nested inside the JSON.
     */
    @Override
    protected void _saveSnapshot(Gson g, JSONObject o) throws JSONException {
        o.put("apiVersions", g.toJson(apiVersions));
        // org.json's put removes the key when the value is null, so unset session strings are
        // simply absent from the snapshot.
        o.put("lastIP", lastIP);
        o.put("lastSessionId", lastSessionId);
        o.put("lastToken", lastToken);
    }

    /**
     * Restores state written by _saveSnapshot and always returns true.
     */
    @Override
    protected boolean _loadSnapshot(Gson g, JSONObject o) throws JSONException {
        Type t = new TypeToken<Map<String, String>>() {
        }.getType();
        // getString throws JSONException if "apiVersions" is missing, so a snapshot without it
        // fails to load.
        apiVersions = g.fromJson(o.getString("apiVersions"), t);
        // optString returns "" for an absent key, so a null saved earlier comes back as an empty
        // string, not null.
        lastIP = o.optString("lastIP");
        lastSessionId = o.optString("lastSessionId");
        lastToken = o.optString("lastToken");
        return true;
    }

}
