/*
 * Declares the authorization endpoints as Retrofit service methods: account tokens from
 * credentials, a device code or single sign-on, profile tokens, token refresh, sign-out and
 * device-code generation. Each request object is serialized as the body by the client's converter,
 * and lang is added as a query parameter that is left out when null. Every endpoint appears twice
 * with the same path and arguments. One returns an RxJava 1 Observable and the Rx2 one returns an
 * RxJava 2 Observable, so the Retrofit instance needs the matching call adapter factory for
 * whichever form is called.
 */
package axis.android.sdk.service.api;

import axis.android.sdk.service.model.AccessToken;
import axis.android.sdk.service.model.AccountTokenByCodeRequest;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.DeviceAuthorizationCode;
import axis.android.sdk.service.model.DeviceRegistrationRequest;
import axis.android.sdk.service.model.ProfileTokenRequest;
import axis.android.sdk.service.model.SingleSignOnRequest;
import axis.android.sdk.service.model.TokenRefreshRequest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit resolves each method when it is first invoked. A missing converter or call adapter
 * therefore shows up then as an IllegalArgumentException, not when the interface is created.
 */
public interface AuthorizationApi {
    /**
     * Results come wrapped in Response, so a non-2xx status is emitted as a normal item with a
     * null body rather than as an error. Only transport failures reach onError.
     */
    @POST("authorization")
    Observable<Response<List<AccessToken>>> getAccountToken(
            @Body AccountTokenRequest accountTokenRequest,
            @Query("lang") String lang
    );

    @POST("authorization/device")
    Observable<Response<List<AccessToken>>> getAccountTokenByCode(
            @Body AccountTokenByCodeRequest accountTokenRequest,
            @Query("lang") String lang
    );

    /**
     * Only this token call sends static headers. The type and scope values go out literally on
     * every request, and no argument can change them per call.
     */
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @POST("authorization/profile")
    Observable<Response<List<AccessToken>>> getProfileToken(
            @Body ProfileTokenRequest profileTokenRequest,
            @Query("lang") String lang
    );

    /**
     * The body type is Void, so even a successful response carries no body. Use isSuccessful on
     * the Response to tell whether sign-out worked.
     */
    @DELETE("authorization")
    Observable<Response<Void>> signOut(
            @Query("lang") String lang
    );

    @POST("authorization/sso")
    Observable<Response<List<AccessToken>>> singleSignOn(
            @Body SingleSignOnRequest singleSignOnRequest,
            @Query("lang") String lang
    );

    @POST("authorization/device/code")
    Observable<Response<DeviceAuthorizationCode>> generateDeviceAuthorizationCode(
            @Body DeviceRegistrationRequest deviceRegistrationRequest,
            @Query("lang") String lang
    );

    /**
     * Unlike the other token calls, refresh yields a single AccessToken rather than a list.
     */
    @POST("authorization/refresh")
    Observable<Response<AccessToken>> refreshToken(
            @Body TokenRefreshRequest refreshTokenRequest,
            @Query("lang") String lang
    );
    
    /**
     * The same endpoints repeat from here for RxJava 2. Change both copies together when a path,
     * header or parameter changes.
     */
    @POST("authorization")
    io.reactivex.Observable<Response<List<AccessToken>>> getAccountTokenRx2(
            @Body AccountTokenRequest accountTokenRequest,
            @Query("lang") String lang
    );
    
    @POST("authorization/device")
    io.reactivex.Observable<Response<List<AccessToken>>> getAccountTokenByCodeRx2(
            @Body AccountTokenByCodeRequest accountTokenRequest,
            @Query("lang") String lang
    );
    
    @Headers({
            "type: accountAuth",
            "scope: Catalog"
    })
    @POST("authorization/profile")
    io.reactivex.Observable<Response<List<AccessToken>>> getProfileTokenRx2(
            @Body ProfileTokenRequest profileTokenRequest,
            @Query("lang") String lang
    );
    
    @DELETE("authorization")
    io.reactivex.Observable<Response<Void>> signOutRx2(
            @Query("lang") String lang
    );
    
    @POST("authorization/sso")
    io.reactivex.Observable<Response<List<AccessToken>>> singleSignOnRx2(
            @Body SingleSignOnRequest singleSignOnRequest,
            @Query("lang") String lang
    );
    
    @POST("authorization/device/code")
    io.reactivex.Observable<Response<DeviceAuthorizationCode>> generateDeviceAuthorizationCodeRx2(
            @Body DeviceRegistrationRequest deviceRegistrationRequest,
            @Query("lang") String lang
    );
    
    @POST("authorization/refresh")
    io.reactivex.Observable<Response<AccessToken>> refreshTokenRx2(
            @Body TokenRefreshRequest refreshTokenRequest,
            @Query("lang") String lang
    );
}
