package com.obmemex.nowtv.nmaf.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * base module class with default no-op framework workers, capability flags, event names and shared module interfaces.
 */
public class NMAFBaseModule {

  /**
   * method to handle module events
   *
   * @param p_eventname : [required] NonNull event name
   * @param p_params    : [optional] nullable event parameters
   */
  public void handleEvent( @NonNull String p_eventname, @Nullable HashMap<String, Object> p_params ) { }

  /**
   * Framework worker. Returns true.
   *
   * @param p_params : This parameter has no effect.
   */
  protected boolean _frameworkInitialize( Map<String, String> p_params ) {
    return true;
  }

  /**
   * Framework worker. Reports success to the callback and returns true.
   *
   * @param p_future : receives the result code.
   */
  protected boolean _frameworkLaunch( ResultCallback p_future ) {
    // The callback runs before this method returns, inside the same call, so callers must be ready
    // for it there. A null p_future throws NullPointerException.
    p_future.operationComplete( NMAFErrorCodes.NMAFERR_GEN_SUCCESS );
    return true;
  }

  /**
   * Framework worker. Does nothing.
   *
   * @param p_gson         : This parameter has no effect.
   * @param p_sessionState: This parameter has no effect.
   */
  protected void _saveSnapshot( Gson p_gson, JSONObject p_sessionState ) throws JSONException { }

  /**
   * Framework worker. Return true.
   *
   * @param p_gson         : This parameter has no effect.
   * @param p_sessionState: This parameter has no effect.
   *
   * @return true
   */
  protected boolean _loadSnapshot( Gson p_gson, JSONObject p_sessionState ) throws JSONException {
    return true;
  }

  /**
   * Framework worker. Does nothing.
   *
   * @return Empty string.
   */
  public static String _frameworkGetVersion() {
    // This method is static, so a subclass method with the same signature hides it rather than
    // overriding it. The call resolves against the class named at the call site.
    return "";
  }

  /**
   * Framework worker. Does nothing.
   *
   * @return null
   */
  public static Class[] _frameworkGetDependencies() {
    // Callers receive null, not an empty array, from this default.
    return null;
  }

  /**
   * capability flags of this module; none by default.
   */
  public int getCapabilities() {
    // Returns the Capability flags below combined with OR, and 0 means the module claims none. For
    // example, 1 | 8 = 9 claims the bootstrapper and checkout-download capabilities.
    return 0;
  }

  /**
   * capability flags
   */
  public static final int CapabilityBootstrapper          = 1;
  /**
   * Each flag is a distinct power of two, so the flags combine in one int and are tested with a
   * bitwise AND. A new flag must take the next free bit, 32.
   */
  public static final int CapabilityUserIdentity          = 2;
  public static final int CapabilityConcurrentProxy       = 4;
  public static final int CapabilityCheckoutDownload      = 8;
  public static final int CapabilityStreamDownloader      = 16;

  /**
   * event names and event parameter keys
   */

  public static final String NMAFMPC_EVENT_START_SESSION  = "NMAFMPC_EVENT_START_SESSION";
  public static final String NMAFMPC_EVENT_REPORT_ERROR   = "NMAFMPC_EVENT_REPORT_ERROR";
  public static final String NMAFMPC_EVENT_RESUME_SESSION = "NMAFMPC_EVENT_RESUME_SESSION";
  public static final String NMAFMPC_EVENT_PAUSE_SESSION  = "NMAFMPC_EVENT_PAUSE_SESSION";
  public static final String NMAFMPC_EVENT_END_SESSION    = "NMAFMPC_EVENT_END_SESSION";
  public static final String NMAFUIP_EVENT_IDENTITY_UPDATED = "NMAFUIP_EVENT_IDENTITY_UPDATED";

  /**
   * These are keys for the event parameter map. Unlike the event names, their values differ from
   * the constant names.
   */
  public static final String EVENT_PARAM_EXCEPTION  = "NMAF_Exception";
  public static final String EVENT_PARAM_NEW_STATE  = "newState";
  public static final String EVENT_PARAM_PLAYER     = "playerController";

  /**
   * callback interface reporting the completion of an operation with a result code
   */
  public interface ResultCallback {
    /**
     * called to notify the completion of the request.
     *
     * @param result : NMAFErrorCodes value
     */
    void operationComplete( int result );
  }

  /**
   * exception class carrying an error number and an error code
   */
  public static class NMAFException extends RuntimeException {
    private int errorNumber;
    private String errorCode;
    private Object responseObject;

    /**
     * super() leaves the message null, so getMessage falls back to toString.
     */
    public NMAFException( int p_errorNumber, String p_errorCode ) {
      super();
      errorNumber = p_errorNumber;
      errorCode = p_errorCode;
    }

    public NMAFException( int p_errorNumber, String p_errorCode, Throwable p_e ) {
      // Throwable(Throwable) sets the message to the cause's toString when the cause is non-null.
      // getMessage then returns that text instead of the code summary.
      super( p_e );
      errorNumber = p_errorNumber;
      errorCode = p_errorCode;
    }

    public int getErrorNumber() {
      return errorNumber;
    }

    public String getErrorCode() {
      return errorCode;
    }

    @Override
    public String toString() {
      // This must not call getMessage, which calls toString when no message is set, or the two
      // would recurse without end. Example output: NMAFException (Code=20005 "abc", innerException
      // = null).
      return this.getClass().getSimpleName() + " (Code=" + errorNumber + " \"" + errorCode + "\", " +
          "innerException = " + getCause() + ")";
    }

    @Override
    public String getMessage() {
      String msg = super.getMessage();
      if( msg != null && msg.length() != 0 ) {
        return msg;
      }
      else {
        return this.toString();
      }
    }

    /**
     * Returns this so it can be chained onto the constructor inside a throw expression. The
     * response object stays null until this is called.
     */
    public NMAFException setResponseObject( Object responseObject ) {
      this.responseObject = responseObject;
      return this;
    }

    public Object getResponseObject() {
      return responseObject;
    }

  }

  /**
   * callback interface reporting the completion of an operation with an optional error
   */
  public interface ErrorCallback {
    /**
     * called to notify the completion of the request.
     *
     * @param error : the error of the operation, if any.
     */
    void operationComplete( Throwable error );
  }

  /**
   * interface for control proxy.
   */
  public interface ControlProxyInterface {

    void acquire( );

    /**
     * @param p_checkoutData : the checkout data.
     * @param p_callback     : receives the proxy events.
     */
    void initialize( NMAFBasicCheckout.NMAFCheckoutData p_checkoutData, ControlProxyCallback p_callback );

    void pauseForPlaying( );

    void resumeForPlaying( );

    void pauseForDownload( );

    void resumeForDownload( );

    void terminate( );

  }

  /**
   * callback for control proxy.
   */
  public interface ControlProxyCallback {
    void concurrentError( String p_errorCode );

    void concurrentTokenAcquired( );

    void terminated( );
  }

  /**
   * interface for bootstrapper
   */
  public interface BootstrapperInterface {

    /**
     * suggests a class for the given capability flag.
     *
     * @param p_capabilityFlag : capability flag
     *
     * @return class
     */
    @Nullable
    Class suggestClass( int p_capabilityFlag );

  }

  public interface MediaPlayerControllerYouboraInterface {
    /**
     * suggests the class for the youbora plugin.
     */
    Class suggestYouboraPluginClass( ) throws ClassNotFoundException;

    /**
     * suggests the class for the youbora ad plugin.
     */
    Class suggestYouboraAdPluginClass( ) throws ClassNotFoundException;
  }

  /**
   * the user identity interface
   */
  public interface UserIdentityInterface {

    void restoreSession( ErrorCallback p_callback );

    String getProfileIdForAnalytics( );

    String getUserIdForAnalytics( );

    String getUserAgent( );

    String getLoginId( );

    String getUserId( );

    String getSecureCookie( );

    String getUserIdForZenvoto( );

    String getPushNotificationLoginId( );

    String getPushNotificationLoginType( );

    /**
     * This is the only URL getter here that may return null, so callers must check the result.
     */
    @Nullable
    String getChangePasswordUrl( @NonNull String loginId, @NonNull String pin );

    @NonNull
    String getForgotPasswordUrl( @NonNull String loginId, @NonNull String password );

    @NonNull
    String getRegistrationUrl( );

    void login( @NonNull String p_loginId, @NonNull String p_password, @NonNull ErrorCallback p_done );

    /**
     * Unlike login and verifyPassword, this callback may be null.
     */
    void updateSession( @Nullable ErrorCallback p_callback );

    void verifyPassword( @NonNull String p_PIN, @NonNull ErrorCallback p_callback );

    void logout( );

  }

  /**
   * protocol class between checkout and download
   */
  public interface CheckoutDownloadInterface {
    void setBookmark( @NonNull String p_profileId, int p_position, @NonNull String p_assetId, @NonNull String p_assetFormat, boolean p_synchronizeFlag, @NonNull ErrorCallback p_callback );
    void removeBookmark( @NonNull String p_assetId, boolean p_synchronizeFlag, @NonNull ErrorCallback p_callback );

    void resumeDownloadUrl( @NonNull String p_assetKey, @NonNull NMAFNetworking.NetworkCallback<BasicCheckoutModels.GetVideoURLBaseOutputModel> p_callback );
    void terminateDownloadSession( BasicCheckoutModels.GetVideoURLBaseOutputModel p_response );

  }

}
