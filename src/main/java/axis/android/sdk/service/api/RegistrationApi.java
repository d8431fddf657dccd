package axis.android.sdk.service.api;

import axis.android.sdk.service.model.AccessToken;
import axis.android.sdk.service.model.RegistrationRequest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Registration carries no type or scope headers, unlike profile calls. A successful response
 * yields a list of access tokens.
 */
public interface RegistrationApi {
    /**
     * Register new user profile with some user credentials.
     * @param request Property object need to register a new user profile (required)
     * @param lang Language the response should be in (optional)
     */

    
    @POST("register")
    Observable<Response<List<AccessToken>>> register(
        @Body RegistrationRequest request, @Query("lang") String lang
    );
    /**
     * RxJava 2 form of register; needs the RxJava 2 call adapter.
     */
    @POST("register")
    io.reactivex.Observable<Response<List<AccessToken>>> registerRx2(
            @Body RegistrationRequest request, @Query("lang") String lang
    );

}
