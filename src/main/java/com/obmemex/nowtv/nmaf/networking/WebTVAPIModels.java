package com.obmemex.nowtv.nmaf.networking;

import androidx.annotation.NonNull;

import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.util.Objects;

/**
 * Holder for the request and response models of the Web TV API; it has no instance state of its
 * own.
 */
public final class WebTVAPIModels {
    /**
     * Implemented by models whose image urls need patching.
     */
    public interface NPXPatchImageUrlInterface {
        void patchImageUrl();
    }

    /**
     * A helper interface to get the string literal of the url.
     */
    public interface InputModelWithUrlInterface {
        /**
         * @return url before replacing URL template
         */
        @NonNull String getUntranslatedUrl();
    }

    /**
     * Models related to updateSession API caller
     */
    public static class UpdateSessionInputModel extends WebTVAPIInputModel {
        public String cookie;
        public String profileId;
        public String profileDeviceId = NMAFUUID.getDeviceUUID();
        public String profileVersion = "2";
        public String profileType = "NOW";

        public UpdateSessionInputModel() {
            // The superclass constructor has already run, so secureCookie holds the identity
            // module's cookie (or null). cookie and profileId always receive the same value.
            cookie = secureCookie;
            profileId = secureCookie;
        }
    }

    public static class UpdateSessionOutputModel extends WebTVAPIOutputModel {
        public String NOWSESSIONID;
        public float nowDollar;
        public long nowDollarExpiryTime;
        public String msisdn;
        public String fsa;
        public String eyeDn;
        public String eyeId;
        public String loginid;
        public String npid;
        public boolean isLogin;
        public boolean isActivated;
        public boolean isBinded;
        public boolean isCslBinded;
        public boolean isEyeBinded;
        public NPXMupProfileModel[] profileList;
        public long refreshTime;

        public UpdateSessionOutputModel() {
            isCslBinded = false;
            isEyeBinded = false;
        }
    }

    /**
     * Profile entry of the updateSession profile list
     */
    public static class NPXMupProfileModel {
        public String mupId;
        public String name;
        public String createdDate;
        public String lastModifiedDate;
        public boolean defaultProfile;
        public String iconId;
        public String lang;
        public String fsa;
    }

    /**
     * Models related to getProductDetail caller
     */
    public static class GetProductDetailInputModel extends WebTVAPIInputModel {
        public String profileVersion = "2";
        public String profileType = "NOW";
        @SuppressWarnings("SpellCheckingInspection")
        public String cookie;
        @SuppressWarnings("SpellCheckingInspection")
        public String profileId;
        public String profileDeviceId = NMAFUUID.getDeviceUUID();
        public String uuid = NMAFUUID.getVerimatrixUUID();
        public String[] productIdList;
        public String seriesId;
        public String initialEpisodePid;

        /**
         * Initialize GetProductDetailInputModel
         */
        public GetProductDetailInputModel() {
            cookie = secureCookie;
            profileId = secureCookie;
        }

        /**
         * Initialize GetProductDetailInputModel
         *
         * @param productIdList List of productIds that you want to get detail
         */
        public GetProductDetailInputModel(String[] productIdList) {
            // Chained first so cookie and profileId are copied from secureCookie before
            // productIdList is assigned.
            this();
            this.productIdList = productIdList;
        }

        /**
         * Initialize GetProductDetailInputModel for checking series detail
         *
         * @param seriesId          SeriesId of the series you want to check
         * @param firstEpisodeIdPid Pid of the first episode in the series you want to check
         */
        public GetProductDetailInputModel(String seriesId, String firstEpisodeIdPid) {
            // Same chaining as above; in this series form productIdList stays null.
            this();
            this.seriesId = seriesId;
            this.initialEpisodePid = firstEpisodeIdPid;
        }
    }

    /**
     * Output of getProductDetail
     */
    public static class GetProductDetailOutputModel extends WebTVAPIOutputModel {
        public ProductDetailModel seriesDetail;
        public ProductDetailModel[] ProductDetail;

        /**
         * Represent the nested productDetail block in the getProductDetail output
         */
        @SuppressWarnings({"unused", "SpellCheckingInspection"})
        public class ProductDetailModel {
            public String productId;
            public String seriesId;
            public float cashPointPriceSD;
            public float cashPointPriceHD;
            public float priceSD;
            public float priceHD;
            public String machineNameSD;
            public String machineNameHD;
            public boolean isPaidSD;
            public boolean isPaidHD;
            public boolean isPlayableSD;
            public boolean isPlayableHD;
            public boolean isFree;
            public long expiryTimeSD;
            public long expiryTimeHD;
            public BasicCheckoutModels.GetLiveURLAssetModel trailerUrl;
        }
    }

    /**
     * Models related to getMachineNameByUUID UE AC calls
     */
    public static class GetMachineNameByUUIDInputModel extends UpdateSessionInputModel {
        public String version = "1.0";
        /**
         * Throws NullPointerException when there is no shared NMAFnowID instance, so this model
         * can only be built after that instance exists.
         */
        public String fsa = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa();
        public String uuid = NMAFUUID.getVerimatrixUUID();
    }

    /**
     * Models related to getMachineNameByUUID UE AC calls
     */
    public static class GetMachineNameByUUIDOutputModel extends WebTVAPIOutputModel {
        public String machineName;
    }

    /**
     * Web TV API in/out request model superclass
     */
    public static class WebTVAPIInputModel {
        public String mupId;
        public String secureCookie;
        public String deviceId = NMAFUUID.getVerimatrixUUID();

        public String callerReferenceNo;

        /**
         * Set secureCookie, mupId and callerReferenceNo in the constructor
         */
        public WebTVAPIInputModel() {
            // Framework module 2 must implement UserIdentityInterface, or this cast throws
            // ClassCastException. When the module is absent, secureCookie and mupId stay null.
            NMAFBaseModule.UserIdentityInterface nowIDModule = (NMAFBaseModule.UserIdentityInterface) NMAFFramework.getModuleInstance(2);

            if (nowIDModule != null) {
                secureCookie = nowIDModule.getSecureCookie();
                // mupId is only filled for the NMAFnowID implementation; any other identity module
                // leaves it null.
                if (nowIDModule instanceof NMAFnowID) {
                    mupId = ((NMAFnowID) nowIDModule).getMupId();
                }
            }

            // get the last part of the device id after "_"
            String[] components = deviceId.split("_");
            // Takes the first 8 characters of the segment after the last "_". An id with no "_" is
            // used whole, and a segment shorter than 8 throws StringIndexOutOfBoundsException.
            // Example: "x_1a2b3c4d5e" gives "1a2b3c4d", so callerReferenceNo becomes "A1a2b3c4d"
            // followed by the millisecond clock digits with no separator.
            String uuid = components[components.length - 1].substring(0, 8);
            // Set callerReferenceNo A + UUID8 + current time
            callerReferenceNo = "A" + uuid + System.currentTimeMillis();
        }
    }

    /**
     * Web TV API in/out response model superclass
     */
    public static class WebTVAPIOutputModel {
        public String responseCode;
        public String serverReferenceNo;
        public String callerReferenceNo;
        public int elapsedTime;
    }
}
