package axis.android.sdk.service.api;

import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.Account;
import axis.android.sdk.service.model.AccountDevices;
import axis.android.sdk.service.model.AccountNonce;
import axis.android.sdk.service.model.AddPaymentMethodRequest;
import axis.android.sdk.service.model.ChangePasswordRequest;
import axis.android.sdk.service.model.ChangePinRequest;
import axis.android.sdk.service.model.Device;
import axis.android.sdk.service.model.DeviceAuthorizationCode;
import axis.android.sdk.service.model.DeviceRegistrationRequest;
import axis.android.sdk.service.model.Entitlement;
import axis.android.sdk.service.model.MediaFile;
import axis.android.sdk.service.model.PCCWAccountParentalLock;
import axis.android.sdk.service.model.PaymentMethod;
import axis.android.sdk.service.model.ProfileCreationRequest;
import axis.android.sdk.service.model.ProfileDetail;
import axis.android.sdk.service.model.ProfileSummary;
import axis.android.sdk.service.model.Purchase;
import axis.android.sdk.service.model.PurchaseRequest;
import axis.android.sdk.service.model.VerifyPinRequest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

public interface AccountApi {
  
  /**
   * Add a new payment method.
   * Add a new payment method
   * @param body  (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return PaymentMethod
   */
  @Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  @POST("account/billing/methods")
  Observable<Response<PaymentMethod>> addPaymentMethod(
          @retrofit2.http.Body AddPaymentMethodRequest body, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Twin of addPaymentMethod; keep path, headers and parameters identical in both. The body goes
   * through the Gson converter, since Scalars only handles strings and primitives.
   */
  @Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  @POST("account/billing/methods")
  io.reactivex.Observable<Response<PaymentMethod>> addPaymentMethodRx2(
          @retrofit2.http.Body AddPaymentMethodRequest body, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Authorize a device.
   * Authorize a device
   * @param body  (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Device
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/devices/authorization")
  Observable<Response<Device>> authorizeDevice(
          @retrofit2.http.Body DeviceAuthorizationCode body, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Device authorization is declared under the Catalog scope, the same as device registration.
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/devices/authorization")
  io.reactivex.Observable<Response<Device>> authorizeDeviceRx2(
          @retrofit2.http.Body DeviceAuthorizationCode body, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Cancel a subscription.
   * Cancel a subscription
   * @param id id of a service subscription (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  @DELETE("account/billing/subscriptions/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  Observable<Response<Void>> cancelSubscription(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );
  /**
   * The id is URL-encoded into the path, so an id containing "/" stays one segment. A null id
   * throws before any request is sent. Response<Void> carries status and headers only; its body is
   * null.
   */
  @DELETE("account/billing/subscriptions/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  io.reactivex.Observable<Response<Void>> cancelSubscriptionRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Change a user&#x27;s password.
   * Change a user&#x27;s password
   * @param body  (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  @Headers({
    "type: accountAuth",
    "scope: Settings"
  })
  @PUT("account/password")
  Observable<Response<Void>> changePassword(
          @retrofit2.http.Body ChangePasswordRequest body, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Password and PIN changes are the only calls here declared with the Settings scope.
   */
  @Headers({
    "type: accountAuth",
    "scope: Settings"
  })
  @PUT("account/password")
  io.reactivex.Observable<Response<Void>> changePasswordRx2(
          @retrofit2.http.Body ChangePasswordRequest body, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Change account PIN.
   * Changes PIN for a user account
   * @param body  (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  @Headers({
    "type: accountAuth",
    "scope: Settings"
  })
  @PUT("account/pin")
  Observable<Response<Void>> changePin(
          @retrofit2.http.Body ChangePinRequest body, @retrofit2.http.Query("lang") String lang
  );
  /**
   * The result is Void, so success can be read only from the status code.
   */
  @Headers({
    "type: accountAuth",
    "scope: Settings"
  })
  @PUT("account/pin")
  io.reactivex.Observable<Response<Void>> changePinRx2(
          @retrofit2.http.Body ChangePinRequest body, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Create a profile.
   * Create a profile
   * @param body  (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return ProfileDetail
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/profiles")
  Observable<Response<ProfileDetail>> createProfile(
          @retrofit2.http.Body ProfileCreationRequest body, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Declared with type accountAuth rather than profileAuth.
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/profiles")
  io.reactivex.Observable<Response<ProfileDetail>> createProfileRx2(
          @retrofit2.http.Body ProfileCreationRequest body, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Delete a profile.
   * Delete a profile
   * @param id id of a profile (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  
  @DELETE("account/profiles/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<Void>> deleteProfileWithId(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Uses the same profiles/{id} path as getProfileWithId; only the HTTP method differs.
   */
  @DELETE("account/profiles/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<Void>> deleteProfileWithIdRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Deregister a device.
   * Deregister a device
   * @param id id of a device (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  @DELETE("account/devices/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<Void>> deregisterDevice(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );
  /**
   * DELETE on the device path. renameDevice on the same id appends "/name".
   */
  @DELETE("account/devices/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<Void>> deregisterDeviceRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Generate a nonce.
   * Generate a nonce
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return AccountNonce
   */
  @GET("account/nonce")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<AccountNonce>> generateNonce(
          @retrofit2.http.Query("lang") String lang
  );
  /**
   * GET with no body. lang is the only input, so a null lang sends a bare "account/nonce".
   */
  @GET("account/nonce")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<AccountNonce>> generateNonceRx2(
          @retrofit2.http.Query("lang") String lang
  );


  /**
   * Query account information.
   * Query account information
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Account
   */
  @GET("account")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<Account>> getAccount(
          @retrofit2.http.Query("lang") String lang
  );
  /**
   * The path "account" has no further segment and resolves to ".../api/account".
   */
  @GET("account")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<Account>> getAccountRx2(
          @retrofit2.http.Query("lang") String lang
  );


  /**
   * Get registered device.
   * Get registered device details
   * @param id id of a device (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Device
   */
  @GET("account/devices/{id}")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<Device>> getDevice(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Single-device lookup by id. getDevices returns the AccountDevices wrapper rather than a list.
   */
  @GET("account/devices/{id}")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<Device>> getDeviceRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Query account device information.
   * Query account device information
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return AccountDevices
   */
  @GET("account/devices")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<AccountDevices>> getDevices(
          @retrofit2.http.Query("lang") String lang
  );
  /**
   * Returns the AccountDevices wrapper, unlike entitlements and payment methods, which come back
   * as plain lists.
   */
  @GET("account/devices")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<AccountDevices>> getDevicesRx2(
          @retrofit2.http.Query("lang") String lang
  );


  /**
   * Queries user entitlements.
   * User entitlement
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return List
   */
  @GET("account/entitlements")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<List<Entitlement>>> getEntitlements(
          @retrofit2.http.Query("lang") String lang
  );
  /**
   * Gson decodes the JSON array into List<Entitlement> using the generic type kept in the method
   * signature.
   */
  @GET("account/entitlements")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<List<Entitlement>>> getEntitlementsRx2(
          @retrofit2.http.Query("lang") String lang
  );


  /**
   * Get a list of available media files by item ID.
   * Queries for information of available media files for a given item id and  its variant availabilities
   * @param id id that identifies an asset/item (required)
   * @param delivery URL technology that should be used for URL generation. (optional)
   * @param resolution Supported resolutions (optional)
   * @param device Device id (optional)
   * @param sub Packaging format for the manifest file (optional)
   * @param segments Available segment types (optional)
   * @param ff Comma separated fields to be expanded (optional)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return List
   */
  @GET("account/items/{id}/videos")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<List<MediaFile>>> getItemMediaFiles(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("delivery") List<String> delivery, @retrofit2.http.Query("resolution") String resolution, @retrofit2.http.Query("device") String device, @retrofit2.http.Query("sub") String sub, @retrofit2.http.Query("segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Retrofit repeats delivery once per list element, e.g. ["a", "b"] becomes
   * delivery=a&delivery=b. A null or empty list adds nothing. segments and ff are single
   * parameters, and null ones are omitted.
   */
  @GET("account/items/{id}/videos")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<List<MediaFile>>> getItemMediaFilesRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("delivery") List<String> delivery, @retrofit2.http.Query("resolution") String resolution, @retrofit2.http.Query("device") String device, @retrofit2.http.Query("sub") String sub, @retrofit2.http.Query("segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Get a list of available media files by item ID.
   * Retrieves information of available media files for a given item id and its variant availabilities, using the Playback scope
   * @param id id that identifies an asset/item (required)
   * @param delivery URL technology that should be used for URL generation. (optional)
   * @param resolution Supported resolutions (optional)
   * @param device Device id (optional)
   * @param sub Packaging format for the manifest file (optional)
   * @param segments Available segment types (optional)
   * @param ff Comma separated fields to be expanded (optional)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return List
   */
  @GET("account/items/{id}/videos-guarded")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Playback"
  })
  Observable<Response<List<MediaFile>>> getItemMediaFilesGuarded(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("delivery") List<String> delivery, @retrofit2.http.Query("resolution") String resolution, @retrofit2.http.Query("device") String device, @retrofit2.http.Query("sub") String sub, @retrofit2.http.Query("segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Same parameters as getItemMediaFiles, but it uses the videos-guarded path and the Playback
   * scope, the only use of that scope here.
   */
  @GET("account/items/{id}/videos-guarded")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Playback"
  })
  io.reactivex.Observable<Response<List<MediaFile>>> getItemMediaFilesGuardedRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("delivery") List<String> delivery, @retrofit2.http.Query("resolution") String resolution, @retrofit2.http.Query("device") String device, @retrofit2.http.Query("sub") String sub, @retrofit2.http.Query("segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Query parental lock information.
   * Query parental lock information
   * @param ff Comma separated fields to be expanded (optional)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return PCCWAccountParentalLock
   */
  @GET("account/parental-lock")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<PCCWAccountParentalLock>> getParentalLock(
          @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang
  );
  /**
   * ff is sent as one query value; a null ff omits it.
   */
  @GET("account/parental-lock")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<PCCWAccountParentalLock>> getParentalLockRx2(
          @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Get a payment method.
   * Get a payment method
   * @param id id of a payment method (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return PaymentMethod
   */
  @GET("account/billing/methods/{id}")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<PaymentMethod>> getPaymentMethod(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Reading a payment method is declared under Catalog scope, while adding or removing one is
   * under Commerce.
   */
  @GET("account/billing/methods/{id}")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<PaymentMethod>> getPaymentMethodRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Query a list of payment methods
   * Query a list of payment methods
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return List
   */
  @GET("account/billing/methods")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<List<PaymentMethod>>> getPaymentMethods(
          @retrofit2.http.Query("lang") String lang
  );
  /**
   * Same path as addPaymentMethod: GET returns the list, POST adds.
   */
  @GET("account/billing/methods")
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<List<PaymentMethod>>> getPaymentMethodsRx2(
          @retrofit2.http.Query("lang") String lang
  );


  /**
   * Query a profile&#x27;s information.
   * Query a profile&#x27;s information
   * @param id id of a profile (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return ProfileSummary
   */
  
  @GET("account/profiles/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  Observable<Response<ProfileSummary>> getProfileWithId(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Returns ProfileSummary, while createProfile returns ProfileDetail.
   */
  @GET("account/profiles/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  io.reactivex.Observable<Response<ProfileSummary>> getProfileWithIdRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Query purchases.
   * Query purchases
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return List
   */
  @GET("account/billing/purchases")
  @Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  Observable<Response<List<Purchase>>> getPurchases(
          @retrofit2.http.Query("lang") String lang
  );
  /**
   * Purchases are read under Commerce scope, unlike payment methods, which are read under Catalog.
   */
  @GET("account/billing/purchases")
  @Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  io.reactivex.Observable<Response<List<Purchase>>> getPurchasesRx2(
          @retrofit2.http.Query("lang") String lang
  );


  /**
   * Make a purchase.
   * Make a purchase
   * @param body  (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Entitlement
   */
  @Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  @POST("account/billing/purchases")
  Observable<Response<Entitlement>> makePurchase(
          @retrofit2.http.Body PurchaseRequest body, @retrofit2.http.Query("lang") String lang
  );
  /**
   * POST to the purchases path answers with an Entitlement. GET on the same path lists purchases.
   */
  @Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  @POST("account/billing/purchases")
  io.reactivex.Observable<Response<Entitlement>> makePurchaseRx2(
          @retrofit2.http.Body PurchaseRequest body, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Register a device.
   * Register a device
   * @param body  (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Device
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/devices")
  Observable<Response<Device>> registerDevice(
          @retrofit2.http.Body DeviceRegistrationRequest body, @retrofit2.http.Query("lang") String lang
  );
  /**
   * Registration posts to the devices collection path; authorizeDevice posts to its
   * "authorization" sub-path.
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/devices")
  io.reactivex.Observable<Response<Device>> registerDeviceRx2(
          @retrofit2.http.Body DeviceRegistrationRequest body, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Remove a payment method.
   * Remove a payment method
   * @param id id of a payment method (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  @DELETE("account/billing/methods/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  Observable<Response<Void>> removePaymentMethod(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );
  /**
   * DELETE on the same id path used by getPaymentMethod.
   */
  @DELETE("account/billing/methods/{id}")
  @retrofit2.http.Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  io.reactivex.Observable<Response<Void>> removePaymentMethodRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Rename a device.
   * Rename a device
   * @param id id of a device (required)
   * @param name The new device name (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @PUT("account/devices/{id}/name")
  Observable<Response<Void>> renameDevice(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("name") String name, @retrofit2.http.Query("lang") String lang
  );
  /**
   * The new name travels as a query parameter, not a body, so Retrofit sends the PUT with an empty
   * body. The name is URL-encoded, e.g. "Living room" becomes name=Living%20room.
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @PUT("account/devices/{id}/name")
  io.reactivex.Observable<Response<Void>> renameDeviceRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("name") String name, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Request email verification.
   * Request email verification
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/request-email-verification")
  Observable<Response<Void>> requestEmailVerification(
          @retrofit2.http.Query("lang") String lang
  );
  /**
   * No body and no other parameter, so Retrofit sends the POST with an empty body.
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/request-email-verification")
  io.reactivex.Observable<Response<Void>> requestEmailVerificationRx2(
          @retrofit2.http.Query("lang") String lang
  );


  /**
   * Update a subscription.
   * Update a subscription
   * @param id id of a service subscription (required)
   * @param planId Billing plan id (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return Void
   */
  @Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  @PUT("account/billing/subscriptions/{id}")
  Observable<Response<Void>> updateSubscription(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("planId") String planId, @retrofit2.http.Query("lang") String lang
  );
  /**
   * planId goes in the query string with an empty PUT body. A null planId is omitted from the URL
   * even though the doc marks it required.
   */
  @Headers({
    "type: accountAuth",
    "scope: Commerce"
  })
  @PUT("account/billing/subscriptions/{id}")
  io.reactivex.Observable<Response<Void>> updateSubscriptionRx2(
          @retrofit2.http.Path("id") String id, @retrofit2.http.Query("planId") String planId, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Verify PIN.
   * Verify PIN
   * @param body  (required)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @param ff Comma separated fields to be expanded (optional)
   * @return Void
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/pin/verify")
  Observable<Response<Void>> verifyPin(
          @retrofit2.http.Body VerifyPinRequest body, @retrofit2.http.Query("lang") String lang, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff
  );
  /**
   * Parameter order here is body, lang, ff, unlike the other methods, which end with lang. Callers
   * passing arguments by position must follow it.
   */
  @Headers({
    "type: accountAuth",
    "scope: Catalog"
  })
  @POST("account/pin/verify")
  io.reactivex.Observable<Response<Void>> verifyPinRx2(
          @retrofit2.http.Body VerifyPinRequest body, @retrofit2.http.Query("lang") String lang, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff
  );

}
