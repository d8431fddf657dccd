package axis.android.sdk.service.api;

import axis.android.sdk.service.model.PasswordResetEmailRequest;
import axis.android.sdk.service.model.PasswordResetRequest;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * resetPassword and verifyEmail send a type header; forgotPassword sends none.
 */
public interface SupportApi {
    /**
     * Resets the password using the supplied token and password.
     * @param request User reset password object (required)
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: resetPasswordAuth",
        "scope: "
    })
    @POST("reset-password")
    Observable<Response<Void>> resetPassword(
        @Body PasswordResetRequest request, @Query("lang") String lang
    );
    /**
     * RxJava 2 form of resetPassword. Keep its headers identical to the RxJava 1 method.
     */
    @Headers({
            "type: resetPasswordAuth",
            "scope: "
    })
    @POST("reset-password")
    io.reactivex.Observable<Response<Void>> resetPasswordRx2(
            @Body PasswordResetRequest request, @Query("lang") String lang
    );
    /**
     * Requests a forgot password email.
     * @param request Reset password email object with user email (optional)
     * @param lang Language the response should be in (optional)
     */
    
    @POST("request-password-reset")
    Observable<Response<Void>> forgotPassword(
        @Body PasswordResetEmailRequest request, @Query("lang") String lang
    );
    @POST("request-password-reset")
    io.reactivex.Observable<Response<Void>> forgotPasswordRx2(
            @Body PasswordResetEmailRequest request, @Query("lang") String lang
    );
    /**
     * Sends an email verification email to the email address associated with the supplied access token.
     * @param lang Language the response should be in (optional)
     */
    
    @Headers({
        "type: verifyEmailAuth",
        "scope: "
    })
    @POST("verify-email")
    Observable<Response<Void>> verifyEmail(
        @Query("lang") String lang
    );
    /**
     * RxJava 2 form of verifyEmail. This POST has no body, only the optional lang query.
     */
    @Headers({
            "type: verifyEmailAuth",
            "scope: "
    })
    @POST("verify-email")
    io.reactivex.Observable<Response<Void>> verifyEmailRx2(
            @Query("lang") String lang
    );
}
