/*
 * Plain int constants that name the result codes used across the framework, such as the value
 * NMAFBaseModule._frameworkLaunch passes to ResultCallback.operationComplete. They are grouped by
 * region: generic, app version, player, downloader, caster, upstream and checkout middleware.
 * Values are not unique across regions, so a bare int does not tell you its region. For example, 0
 * is both NMAFERR_GEN_SUCCESS and NMAFERR_BC_SUCCESS, and 1 is both NMAFERR_GEN_NETWORK and
 * NMAFERR_SD_NETWORK.
 */
package com.obmemex.nowtv.nmaf.core;

/**
 * Holds only static constants, with no instance state; nothing here converts or validates a code,
 * so callers compare ints directly against these fields.
 */
public class NMAFErrorCodes {

  // region: generic error codes
  public static final int NMAFERR_GEN_SUCCESS     = 0;       // No error
  /**
   * Generic codes run from 0 to 5 and sit below every other region, including the upstream codes
   * at 100 to 106.
   */
  public static final int NMAFERR_GEN_NETWORK     = 1;       // Network error.
  public static final int NMAFERR_GEN_PARSE       = 2;       // Parser error.
  public static final int NMAFERR_GEN_API_ERROR   = 3;       // API error
  public static final int NMAFERR_GEN_NEED_NOWID  = 4;       // Not login
  public static final int NMAFERR_GEN_NEED_FSA    = 5;       // Not login OTT
  /**
   * Although listed with the generic codes, 20053 follows NMAFERR_BC_ASSET_MISSING at 20052 and so
   * falls in the numeric range of the checkout middleware codes below.
   */
  public static final int NMAFERR_GEN_PROFILE_NOT_FOUND = 20053; //ProfileId does not exist
  // endregion

  // region: app version control
  public static final int NMAFERR_AVD_FORCEUPDATE         = 10000;    // APPLICATION VERSION DETECTION
  /**
   * The version control codes take 10000 to 10002, close to the player codes at 10007 and 10009.
   */
  public static final int NMAFERR_AVD_MINOSVERSION        = 10001;
  public static final int NMAFERR_AVD_MAINTENANCEMODE     = 10002;
  // endregion

  // region: player
  public static final int  NMAFERR_PLAYER_GENERIC         = 10007;    // PLAYER
  public static final int  NMAFERR_PLAYER_HBO_DEVICE_COUNT= 10009;
  /**
   * 80025 lies outside every other range here, while NMAFERR_BC_CONCURRENT_PLAYING at 20019 and
   * NMAFERR_BC_EXCEED_CONCURRENT_LIMIT at 20048 also name concurrency, so code reacting to a
   * concurrency failure has to compare against each value it cares about.
   */
  public static final int  NMAFERR_PLAYER_CONCURRENT      = 80025;
  // endregion

  // region: streaming downloader
  public static final int  NMAFERR_SD_NETWORK             = 1;        // STREAMING_DOWNLOADER
  /**
   * Downloader codes use 30000 to 30004 as well as the shared value 1, and are declared out of
   * numeric order, with 30001 listed before 30000.
   */
  public static final int  NMAFERR_SD_NOT_WRITEABLE       = 30001;
  public static final int  NMAFERR_SD_DIRECTORY_EXIST     = 30000;
  public static final int NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA = 30002;   //exceed monthly quota limit
  public static final int NMAFERR_SD_HBO_EXCEED_LIMIT         = 30003;   //exceed device download limit
  public static final int NMAFERR_SD_HBO_INSUFFICIENT_STORAGE = 30004;   //insufficient storage space available
  // endregion

  // region: stb caster
  public static final int  NMAFERR_STBC_CASTFAIL          = 40000;    // CASTER
  // endregion

  // region: upstream error
  public static final int NMAFERR_UPSTREAM_CONTENTQPA_ERROR              = 100;
  /**
   * Upstream codes run consecutively from 100 to 106, one per external service named in the
   * constant.
   */
  public static final int NMAFERR_UPSTREAM_PVR_API_ERROR                 = 101;
  public static final int NMAFERR_UPSTREAM_RECOMMENDATION_ENGINE_ERROR   = 102;
  public static final int NMAFERR_UPSTREAM_U3API_ERROR                   = 103;
  public static final int NMAFERR_UPSTREAM_UPS_ERROR                     = 104;
  public static final int NMAFERR_UPSTREAM_MUPAPI_ERROR                  = 105;
  public static final int NMAFERR_UPSTREAM_CONTENTWISE_API_ERROR         = 106;
  // endregion

  // region: middleware bc error code
  public static final int  NMAFERR_BC_SUCCESS             = 0;        // CHECKOUT
  /**
   * Checkout middleware codes start at 20001 and climb by one, so a new code in this region would
   * follow 20052.
   */
  public static final int  NMAFERR_BC_MISSING_INPUT  = 20001;
  public static final int  NMAFERR_BC_ASSET_FORMAT_INCORRECT = 20002;
  public static final int  NMAFERR_BC_SYSTEM_MAINTENANCE  = 20003;
  public static final int  NMAFERR_BC_INVALID_PROFILE_TYPE= 20004;
  public static final int  NMAFERR_BC_NOT_LOGIN           = 20005;
  public static final int  NMAFERR_BC_NOT_ACTIVATED       = 20006;
  public static final int  NMAFERR_BC_GEO_CHECK_FAIL = 20007;
  public static final int NMAFERR_BC_BINDING_NOT_FOUND  = 20008;
  public static final int NMAFERR_BC_NEED_SUB  = 20009;
  /**
   * 20010 has no constant, so the sequence jumps from 20009 to 20011, and a received 20010 matches
   * no name in this class.
   */
  public static final int NMAFERR_BC_ACCOUNT_NOT_REGISTER  = 20011;
  public static final int NMAFERR_BC_DEVICE_NOT_REGISTER  = 20012;
  public static final int NMAFERR_BC_FIRST_TIME_SETUP  = 20013;
  public static final int NMAFERR_BC_NO_PIN  = 20014;
  public static final int NMAFERR_BC_INVALID_PIN  = 20015;
  public static final int NMAFERR_BC_GENERATE_TOKEN_ERROR  = 20016;
  public static final int NMAFERR_BC_INVALID_SERVER_SIDE_APP_CONFIG  = 20017;
  public static final int NMAFERR_BC_INVALID_FSA  = 20018;
  public static final int NMAFERR_BC_CONCURRENT_PLAYING = 20019;
  public static final int NMAFERR_BC_CONCURRENT_PURCHASE = 20020;
  public static final int NMAFERR_BC_NO_MACHINE_NAME = 20021;
  public static final int NMAFERR_BC_DUPLICATE_MACHINE_NAME = 20022;
  public static final int NMAFERR_BC_PRODUCT_NOT_FOUND = 20023;
  public static final int NMAFERR_BC_WALLET_NOT_FOUND = 20024;
  public static final int NMAFERR_BC_PRODUCT_INFORMATION_INCOMPLETE = 20025;
  public static final int NMAFERR_BC_EXTERNAL_CALL_ERROR = 20026;
  public static final int NMAFERR_BC_ACCOUNT_NOT_ACTIVE = 20027;
  public static final int NMAFERR_BC_PURCHASE_TYPE_EXPIRED = 20028;
  public static final int NMAFERR_BC_SD_PROFILE_PLAY_HD = 20029;
  public static final int NMAFERR_BC_PERMIT_EXPIRED = 20030;
  public static final int NMAFERR_BC_PURCHASE_ON_OTHER_MACHINE = 20031;
  public static final int NMAFERR_BC_PRICE_EXPIRED = 20032;
  public static final int NMAFERR_BC_PRODUCT_OFFAIR = 20033;
  public static final int NMAFERR_BC_PURCHASE_FAIL = 20034;
  public static final int NMAFERR_BC_ALREADY_PURCHASED_BOTH_FORMAT = 20035;
  public static final int NMAFERR_BC_ALREADY_PURCHASED_ONE_OF_TWO_FORMAT = 20036;
  public static final int NMAFERR_BC_ALREADY_PURCHASED_ONLY_SINGLE_FORMAT = 20037;
  public static final int NMAFERR_BC_PURCHASED_OTHER_FORMAT = 20038;
  public static final int NMAFERR_BC_TITLE_PRICE_STALED = 20039;
  public static final int NMAFERR_BC_PRICE_COMBINATION_NOT_FOUND = 20040;
  public static final int NMAFERR_BC_CASH_POINT_NOT_ENOUGH = 20041;
  public static final int NMAFERR_BC_FREE_VIEWABLE_PERIOD = 20042;
  public static final int NMAFERR_BC_CASH_POINT_BALANCE_STALED = 20043;
  public static final int NMAFERR_BC_INVALID_INPUT = 20044;
  public static final int NMAFERR_BC_INVALID_CHECKOUT_PASSWORD = 20045;
  public static final int NMAFERR_BC_INVALID_ID = 20046;
  public static final int NMAFERR_BC_INVALID_ID_TYPE = 20047;
  public static final int NMAFERR_BC_EXCEED_CONCURRENT_LIMIT = 20048;
  public static final int NMAFERR_BC_DRM_TOKEN_ERROR = 20049;
  public static final int NMAFERR_BC_CONVOY_ERROR  = 20050;
  public static final int NMAFERR_BC_VPN_DETECTED  = 20051;
  public static final int NMAFERR_BC_ASSET_MISSING = 20052;



  /**
   * 29999 stands apart from the 20001 to 20052 block as the checkout code for errors without a
   * more specific value.
   */
  public static final int NMAFERR_BC_UNKNOWN_ERROR  = 29999;
  // endregion
}
