/*
 * Builds Retrofit service proxies over an OkHttp client whose interceptors are the auth objects
 * registered by name. The constructors turn a fixed set of auth names into interceptors. Each one
 * is stored in an insertion-ordered map and added to the OkHttp builder, and the constructors can
 * then push an API key or credentials into the first matching entry. createService builds a new
 * client and Retrofit instance from the current builders on each call. The OAuth helpers act only
 * on the first OAuth entry in map order.
 */
package axis.android.sdk.service;

import axis.android.sdk.service.auth.ApiKeyAuth;
import axis.android.sdk.service.auth.HttpBasicAuth;
import axis.android.sdk.service.auth.OAuth;
import axis.android.sdk.service.auth.OAuthFlow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    /**
     * Insertion order decides which entry the first-match helpers below pick, so with
     * {"resetPasswordAuth","verifyEmailAuth"} only the first gets an API key.
     */
    private Map<String, Interceptor> apiAuthorizations;
    private Retrofit.Builder adapterBuilder;
    private OkHttpClient.Builder okBuilder;

    public ApiClient() {
        apiAuthorizations = new LinkedHashMap<String, Interceptor>();
        // Must come before any addAuthorization call, because that method adds to okBuilder, which
        // is only created here.
        createDefaultAdapter();
    }

    public ApiClient(String[] authNames) {
        this();
        for(String authName : authNames) {
            Interceptor auth;
            if ("accountAuth".equals(authName)) {
                // The two OAuth password-flow names differ only in token path and scope list.
                auth = new OAuth(OAuthFlow.password, "", "/account/authorization", "Catalog, Commerce, Settings, Playback");
            } else if ("profileAuth".equals(authName)) {

                auth = new OAuth(OAuthFlow.password, "", "/account/profile/authorization", "Catalog");
            } else if ("resetPasswordAuth".equals(authName)) {
                auth = new ApiKeyAuth("header", "authorization");
            } else if ("verifyEmailAuth".equals(authName)) {
                auth = new ApiKeyAuth("header", "authorization");
            } else {
                // An unknown name aborts construction, so the whole name array must be valid.
                throw new RuntimeException("auth name \"" + authName + "\" not found in available auth names");
            }
            addAuthorization(authName, auth);
        }
    }

    public ApiClient(String authName) {
        this(new String[]{authName});
    }

    public ApiClient(String authName, String apiKey) {
        this(authName);
        // Only the first ApiKeyAuth receives the key, so an OAuth-only name ignores it.
        setApiKey(apiKey);
    }

    public ApiClient(String authName, String username, String password) {
        this(authName);
        setCredentials(username, password);
    }

    public ApiClient(String authName, String clientId, String clientSecret, String username, String password) {
        this(authName);
        // Precondition: authName must create an OAuth entry (accountAuth or profileAuth).
        // Otherwise getTokenEndPoint returns null and this chained call throws
        // NullPointerException.
        getTokenEndPoint()
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setUsername(username)
                .setPassword(password);
    }

    public void createDefaultAdapter() {
        // DateTime and LocalDate go through the custom adapters, and the pattern covers
        // java.util.Date fields.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
                .create();

        // A fresh builder drops interceptors added earlier while the map keeps them, so calling
        // this again needs addAuthsToOkBuilder to restore auth.
        okBuilder = new OkHttpClient.Builder();

        String baseUrl = "https://localhost/api";
        if(!baseUrl.endsWith("/"))
            baseUrl = baseUrl + "/";

        // Both RxJava call adapters let an interface return rx.Observable or
        // io.reactivex.Observable. Scalars is registered before Gson so plain String and primitive
        // bodies skip JSON.
        adapterBuilder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonCustomConverterFactory.create(gson));
    }

    public <S> S createService(Class<S> serviceClass) {
        // Each call snapshots the current interceptors, so an auth added later does not reach
        // services created earlier.
        return adapterBuilder.client(okBuilder.build()).build().create(serviceClass);
    }

    /**
    * Helper method to set API key value for the first API key apiAuthorization found
    *
    * @param apiKey API key
    */
    private void setApiKey(String apiKey) {
        // Stops at the first ApiKeyAuth; any later ones keep their old key.
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof ApiKeyAuth) {
                ApiKeyAuth keyAuth = (ApiKeyAuth) apiAuthorization;
                keyAuth.setApiKey(apiKey);
                return;
            }
        }
    }

    /**
    * Helper method to set credentials for the first HTTP Basic or OAuth apiAuthorization found
    *
    * @param username username
    * @param password password
    */
    private void setCredentials(String username, String password) {
        // Whichever of HttpBasicAuth or OAuth appears first wins, and the loop ends there.
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof HttpBasicAuth) {
                HttpBasicAuth basicAuth = (HttpBasicAuth) apiAuthorization;
                basicAuth.setCredentials(username, password);
                return;
            }
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                oauth.getTokenRequestBuilder().setUsername(username).setPassword(password);
                return;
            }
        }
    }

    public OAuthClientRequest.TokenRequestBuilder getTokenEndPoint(){
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                return oauth.getTokenRequestBuilder();
            }
        }
        // Null means no OAuth entry is registered; callers must check before chaining.
        return null;
    }

    public OAuthClientRequest.AuthenticationRequestBuilder getAuthorizationEndPoint(){
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                return oauth.getAuthenticationRequestBuilder();
            }
        }
        return null;
    }

    public void setAccessToken(String accessToken) {
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                oauth.setAccessToken(accessToken);
                return;
            }
        }
    }

    public void configureAuthorizationFlow(String clientId, String clientSecret, String redirectURI) {
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                // The client secret goes only on the token request, not on the authentication
                // request.
                oauth.getTokenRequestBuilder()
                    .setClientId(clientId)
                    .setClientSecret(clientSecret)
                    .setRedirectURI(redirectURI);
                oauth.getAuthenticationRequestBuilder()
                    .setClientId(clientId)
                    .setRedirectURI(redirectURI);
                return;
            }
        }
    }

    public void registerAccessTokenListener(OAuth.AccessTokenListener accessTokenListener) {
        for (Interceptor apiAuthorization : apiAuthorizations.values()) {
            if (apiAuthorization instanceof OAuth) {
                OAuth oauth = (OAuth) apiAuthorization;
                oauth.registerAccessTokenListener(accessTokenListener);
                return;
            }
        }
    }

    public void addAuthorization(String name, Interceptor authorization) {
        // Duplicate names throw, so new ApiClient(new String[]{"accountAuth","accountAuth"}) fails
        // on the second entry.
        if (apiAuthorizations.containsKey(name)) {
            throw new RuntimeException("auth name \"" + name + "\" already in api authorizations");
        }
        apiAuthorizations.put(name, authorization);
        // Adding to okBuilder at once keeps it in step with the map for the next createService.
        okBuilder.addInterceptor(authorization);
    }

    public Map<String, Interceptor> getApiAuthorizations() {
        return apiAuthorizations;
    }

    public void setApiAuthorizations(Map<String, Interceptor> apiAuthorizations) {
        // Replaces only the map; interceptors already on okBuilder stay as they are.
        this.apiAuthorizations = apiAuthorizations;
    }

    public Retrofit.Builder getAdapterBuilder() {
        return adapterBuilder;
    }

    public void setAdapterBuilder(Retrofit.Builder adapterBuilder) {
        // A replacement builder is used as-is by createService, which only sets its client.
        this.adapterBuilder = adapterBuilder;
    }

    public OkHttpClient.Builder getOkBuilder() {
        return okBuilder;
    }

    public void addAuthsToOkBuilder(OkHttpClient.Builder okBuilder) {
        for(Interceptor apiAuthorization : apiAuthorizations.values()) {
            // Appends every stored interceptor, so calling this twice on one builder adds each one
            // twice.
            okBuilder.addInterceptor(apiAuthorization);
        }
    }

    /**
     * Replaces the okBuilder with a builder of the given client and adds the auth interceptors to it
     * @param okClient An instance of OK HTTP client
     */
    public void configureFromOkclient(OkHttpClient okClient) {
        // newBuilder keeps the given client's own interceptors and settings, and the auth
        // interceptors are appended after them.
        this.okBuilder = okClient.newBuilder();
        addAuthsToOkBuilder(this.okBuilder);
    }
}
