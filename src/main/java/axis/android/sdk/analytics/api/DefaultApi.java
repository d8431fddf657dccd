package axis.android.sdk.analytics.api;

import axis.android.sdk.analytics.model.Payload;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.OPTIONS;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit endpoints, each declared twice: once returning an RxJava 1 Observable and once an
 * RxJava 2 one. Each form works only if the matching call adapter is registered. The empty paths
 * resolve to the base URL itself. Response<Void> drops the body but keeps the status and headers.
 */
public interface DefaultApi {

    /**
     * Test endpoint.
     *
     * @return Void
     */
    @POST("test")
    Observable<Response<Void>> testPost();

    /**
     * Test endpoint.
     *
     * @return Void
     */
    @POST("test")
    io.reactivex.Observable<Response<Void>> testPostRx2();

    /**
     * Empty endpoint, used for OPTIONS requests
     *
     * @return Void
     */
    @OPTIONS("")
    Observable<Response<Void>> rootOptions();

    /**
     * Empty endpoint, used for OPTIONS requests
     *
     * @return Void
     */
    @OPTIONS("")
    io.reactivex.Observable<Response<Void>> rootOptionsRx2();

    /**
     * Sends a payload to the root endpoint.
     *
     * @param payload  (optional)
     * @return Void
     */
    @POST(".")
    Observable<Response<Void>> rootPost(@Body Payload payload);

    /**
     * Sends a payload to the root endpoint.
     *
     * @param payload  (optional)
     * @return Void
     */
    @POST(".")
    io.reactivex.Observable<Response<Void>> rootPostRx2(@Body Payload payload);

}
