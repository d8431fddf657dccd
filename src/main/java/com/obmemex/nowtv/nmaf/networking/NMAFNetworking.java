/*
 * Sends HTTP GET and POST calls through one shared OkHttpClient, either blocking on the caller's
 * thread or queued on a ten-thread pool whose results are posted to a main-looper Handler through
 * a NetworkCallback. The sync *Internal and *RestSync methods build the request, add a User-Agent
 * via getHeadersWithUserAgent, and turn non-2xx statuses into IOException subclasses; the async
 * methods call them and route the body, parsed object or exception to the callback. REST variants
 * serialize the request and parse the reply with Gson. Tasks tied to an Activity or Fragment owner
 * are tracked in mThreads for stopThreads, and translatePattern expands bracketed URL names
 * registered with addUrlPattern.
 */
package com.obmemex.nowtv.nmaf.networking;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLogging;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Networking module looked up through the framework; its client, Gson, cookie store and patterns
 * are built in _frameworkInitialize or rebuilt from saved state in _loadSnapshot.
 */
@SuppressWarnings("unchecked")
public class NMAFNetworking extends NMAFBaseModule {

    /**
     * Returns a fixed identifier string for this module build.
     */
    public static String _frameworkGetVersion() {
        return "20210120-NOWE3-1150";
    }

    /**
     * Information about the last failed rest operation.
     * Cleared at the start of each sync request; the request is kept when its payload cannot be serialized.
     * So they can be retrieved for diagnostics if needed.
     */
    public static Object lastFailedRequest;
    /**
     * Written together with lastFailedRequest, either through setLastFailedObjects or by the
     * direct resets at the start of the sync request methods.
     */
    public static Object lastFailedResponse;

    /**
     * Overwrites both diagnostic fields at once; postRestSync calls it with two nulls before each
     * request and with the request object alone when Gson cannot serialize it.
     */
    public static void setLastFailedObjects(Object _lastFailedRequest, Object _lastFailedResponse) {

        lastFailedRequest = _lastFailedRequest;
        lastFailedResponse = _lastFailedResponse;


    }

    /**
     * Trims string to 4k max, if needed.
     *
     * @param s String to limit to 4k.
     * @return string limited to 4k, if it was needed.
     */
    private String trimTo4k(String s) {
        // Strings of up to 4000 characters are returned as they are; a 5000-character string
        // becomes its first 4000 characters plus "...", 4003 characters in all.
        if(s.length() <= 4000) {
            return s;
        }
        return s.substring(0, 4000) + "...";
    }

    private class MockResponseInterceptor implements Interceptor {
        public Response intercept(Chain chain) throws IOException {
            String schemeUrl = chain.request().urlString();
            int ix = schemeUrl.indexOf("://");
            String url = schemeUrl.substring(ix+3);

            AssetManager am = NMAFFramework.getSharedInstance().getBaseContext().getAssets();
            String assetPath = "NMAFNetworking/" + url;
            String fileName = assetPath.substring(assetPath.lastIndexOf('/')+1);
            String folder = assetPath.substring(0, assetPath.lastIndexOf('/'));
            try {
                InputStream is = am.open(assetPath);


                byte[] buffer = new byte[is.available()];
                int len = is.read(buffer);
                is.close();

                Log.i(getClass().getSimpleName(), "Mock reply used for " + schemeUrl + ", size=" + len);

                // Guesses the type from the first byte: '{' or '|' gives JSON, a byte that is zero
                // or negative as a signed Java byte (0x00 or 0x80 to 0xFF) gives binary, anything
                // else is plain text, and an empty asset stays text/plain.
                String contentType = "text/plain";      // default if not binary data
                if(buffer.length > 0) {
                    if((buffer[0] == '{') || (buffer[0] == '|')) {
                        contentType = "application/json";
                    } else if(buffer[0] <= 0) {
                        contentType = "application/octet-stream";
                    }
                }

                // A made-up 200 response tied to the original request, so the network is not
                // contacted for this URL.
                return new Response.Builder()
                        .body(ResponseBody.create(MediaType.parse(contentType), buffer))
                        .request(chain.request())
                        .code(200)
                        .protocol(Protocol.HTTP_1_0)
                        .build();
            } catch(IOException ex) {
                // A missing asset is expected for URLs without a mock and is logged only at info
                // level; in either branch the request then goes on to the real network through
                // chain.proceed.
                if(ex instanceof FileNotFoundException) {

                    Log.i(getClass().getSimpleName(), "assetPath: " + folder + " localFile: " + assetPath + ", exists=false");
                } else {
                    Log.e(getClass().getSimpleName(), "", ex);
                }
                return chain.proceed(chain.request());
            }

        }
    }

    /**
     * Gson adapter for Long, registered in _frameworkInitialize; it serializes a value as a plain
     * number and deserializes leniently.
     */
    public class FooRuntimeTypeAdapter implements JsonSerializer<Long>,JsonDeserializer<Long> {

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  throws JsonParseException {
            long s = 0l;
            try {
                // Only NumberFormatException is caught, so "42" gives 42 while a string such as
                // "abc" gives 0; any other exception type thrown by getAsLong passes up to Gson.
                s = json.getAsLong();
            } catch (NumberFormatException e) {
            }
            return Long.valueOf(s);
        }

        @Override
        public JsonElement serialize(Long src, Type typeOfSrc,
                                     JsonSerializationContext context) {

            return new JsonPrimitive(src);
        }

    }

    /**
     * These extend IOException so that get's exception handler delivers them to operationFailed.
     */
    public static class AuthorizationRequiredException extends IOException {
    }

    /**
     * Thrown by the sync request methods for any status of 500 or above.
     */
    public static class ServerErrorException extends IOException {
    }

    /**
     * Thrown by the sync request methods for status 403.
     */
    public static class AccessForbiddenException extends IOException {
    }

    /**
     * Callback with no-op defaults that callers override. The async methods set originalURL and
     * originalAdditionalHeaders before queueing the task, and postRest also sets
     * originalDataObject, so the callback can see what it was called for.
     */
    public static class NetworkCallback<T> {
        public String originalURL;
        public Map<String,String> originalAdditionalHeaders;
        public Object originalDataObject;
        public byte[] originalPayload;
        /**
         * Called by postRest and getRest with the parsed reply, or the raw String when the return
         * type is String; never called with null, because a null result is turned into a failure
         * first.
         */
        public void restOperationCompleted(T returnObject) {
        }
        /**
         * Called first by get and post; returning true means the bytes were handled and the String
         * overload is then skipped.
         */
        public boolean operationCompleted(byte[] returnObject, Response response) {
            return false;
        }
        /**
         * Gets the same bytes decoded with the platform default charset; called only when the byte
         * overload returned false.
         */
        public boolean operationCompleted(String returnObject, Response response) {
            return false;
        }
        /**
         * Receives the exception raised on the worker thread, including the status-mapped ones, or
         * an exception raised while submitting the task; always called on the main thread.
         */
        public void operationFailed(Throwable error) {
        }
    }

    /**
     * When present, both the webtvapi and webtvapi_checkout patterns map to this value and the
     * host selection below is skipped.
     */
    public static final String NMAFNInitParam_ApiPrefix = "NMAFNInitParam_ApiPrefix";
    /**
     * Read through the framework's getParameter rather than initParams; "Y" picks a preproduction
     * host, and only in non-production builds.
     */
    public static final String NMAFNInitParam_PreproductionCheckout = "NMAFNInitParam_PreproductionCheckout";
    /**
     * "Y" installs MockResponseInterceptor, and only in non-production builds.
     */
    public static final String NMAFNInitParam_EnableMock = "NMAFNInitParam_EnableMock";
    /**
     * "y" in any case makes NullPointerExceptions thrown by callbacks get logged instead of
     * rethrown on the main thread.
     */
    public static final String NMAFNInitParam_IgnoreCallbackNPE = "NMAFNInitParam_IgnoreCallbackNPE";

    /**
     * Shared by every request; the sync methods create a plain client with a 30-second read
     * timeout if it is still null.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Maps an Activity or Fragment owner to the runnables queued for it; read and written only in
     * the synchronized add, remove and stop methods.
     */
    private HashMap<Object,ArrayList<Runnable>> mThreads;
    /**
     * Ten core threads, so up to ten requests run at once and later ones wait in its queue.
     */
    private ScheduledThreadPoolExecutor threadPoolExecutor;
    /**
     * Keys are stored with their brackets, for example "[webtvapi]", so translatePattern can
     * replace them directly.
     */
    private HashMap<String,String> mPatterns;
    /**
     * Bound to the main looper, so every callback method runs on the main thread.
     */
    private Handler mHandler;
    private Gson mGson;
    private CookieManager mCookieManager;
    /**
     * WebView user agent captured in _frameworkInitialize or restored from a snapshot; used when
     * no identity module supplies one.
     */
    private String defaultUserAgent2;

    /**
     * False unless the init parameter is present and equals "y" ignoring case.
     */
    private boolean mIgnoreCallbackNPE = false;

    public String getRealUserAgent() {
        return defaultUserAgent2;
    }

    public static final String APIVERSION_ANY = "any";

    @Override
    protected void _saveSnapshot(Gson gson, JSONObject snapshot) throws JSONException {
        // The pattern map is stored as a JSON string under the same key that _loadSnapshot reads
        // back.
        snapshot.put("mPatterns", gson.toJson(mPatterns));
        snapshot.put("defaultUserAgent2", defaultUserAgent2);
    }
    @Override
    protected boolean _loadSnapshot(Gson gson, JSONObject snapshot) throws JSONException {
        // The TypeToken keeps the generic HashMap<String,String> type, which a plain class
        // argument would lose at runtime.
        mPatterns = gson.fromJson(snapshot.getString("mPatterns"), new TypeToken<HashMap<String,String> >() {
        }.getType());
        defaultUserAgent2 = snapshot.getString("defaultUserAgent2");

        // This rebuild sets only a 30-second read timeout, and its Gson has no Long adapter
        // registered.
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mGson = (new GsonBuilder()).disableHtmlEscaping().create();
        mThreads = new HashMap<>();

        // A fresh, empty cookie store; cookies from before the snapshot are not carried over.
        mCookieManager = new CookieManager();
        mCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        mOkHttpClient.setCookieHandler(mCookieManager);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        return true;
    }
    @Override
    protected boolean _frameworkInitialize(Map<String,String> initParams) {
        // Everything below runs only when the base module accepted initialization; otherwise this
        // returns false and leaves the fields unset.
        if(super._frameworkInitialize(initParams)) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setReadTimeout(20, TimeUnit.SECONDS);
            mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
            mOkHttpClient.setWriteTimeout(20, TimeUnit.SECONDS);
            // The Long adapter makes malformed numbers parse as 0 instead of failing the whole
            // reply.
            mGson = (new GsonBuilder()).
                    registerTypeAdapter(Long.class, new FooRuntimeTypeAdapter()).
                            // Added to prevent URL from converting & to \u0026 character
                            disableHtmlEscaping().
                                    create();
            mThreads = new HashMap<>();

            mCookieManager = new CookieManager();
            mCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            mOkHttpClient.setCookieHandler(mCookieManager);
            // Making it the JVM default lets other HttpURLConnection-based code in the process
            // share the same cookies as the OkHttp client.
            CookieHandler.setDefault(mCookieManager);

            // The executor and the Handler exist only after this point, so the async methods need
            // initialization to have run.
            threadPoolExecutor = new ScheduledThreadPoolExecutor(10);
            mHandler = new Handler(Looper.getMainLooper());
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);

            // try to get parameter to know what domains we should call
            String cfg_ApiPrefix = initParams.get(NMAFNInitParam_ApiPrefix);
            if(cfg_ApiPrefix != null) {
                addUrlPattern("webtvapi", cfg_ApiPrefix);
                addUrlPattern("webtvapi_checkout", cfg_ApiPrefix);
            } else {
                // Without an explicit prefix, the preproduction hosts are used only in
                // non-production builds with the checkout parameter set to "Y"; the app id then
                // chooses between the two hosts.
                if(!NMAFFramework.isProductionBuild() && NMAFFramework.getSharedInstance().getParameter(NMAFNInitParam_PreproductionCheckout, "N").equals("Y")) {
                    if(NMAFFramework.getSharedInstance().getAppId().equals("03")) {
                        addUrlPattern("webtvapi", "http://203.0.113.10");
                    } else {
                        addUrlPattern("webtvapi", "http://203.0.113.20");
                    }

                } else {
                    addUrlPattern("webtvapi", "https://api.service.example");
                }
                // The value is itself a pattern, so translatePattern needs two passes:
                // "[webtvapi_checkout]/pay" becomes "[webtvapi]/pay" and then the webtvapi base
                // plus "/pay".
                addUrlPattern("webtvapi_checkout", "[webtvapi]"); // checkout uses the same base as webtvapi
            }

            // When the key is absent the flag keeps its false default.
            if(initParams!=null && initParams.containsKey(NMAFNInitParam_IgnoreCallbackNPE))
                mIgnoreCallbackNPE = "y".equalsIgnoreCase(initParams.get(NMAFNInitParam_IgnoreCallbackNPE));

            if(!NMAFFramework.isProductionBuild() && initParams != null && "Y".equals(initParams.get(NMAFNInitParam_EnableMock))) {
                Log.i(this.getClass().getSimpleName(), "NMAFNetworking Mock Response support enabled");
                mOkHttpClient.interceptors().add(new MockResponseInterceptor());
            }


            final Map<String,String> mAdditionalHeader = new HashMap<>();
            Context context = NMAFFramework.getSharedInstance().getBaseContext();
            // A throwaway WebView is created only to read the platform's default user agent, then
            // cleared and destroyed.
            WebView mWebView = new WebView(context);
            defaultUserAgent2 = mWebView.getSettings().getUserAgentString();
            mWebView.clearCache(true);
            mWebView.destroy();
            try {
                // Round-trips through ISO-8859-1 so that characters outside Latin-1 become '?',
                // keeping the value usable as an HTTP header; "é" survives while a CJK character
                // does not.
                defaultUserAgent2 = new String(defaultUserAgent2.getBytes("ISO-8859-1"), "ISO-8859-1");
            }
            catch(UnsupportedEncodingException uee) { }
            Log.i("NMAFNetworking", "defaultUserAgent=" + defaultUserAgent2);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the framework has no module of this class registered; getDefaultUserAgent
     * checks for that.
     */
    public static NMAFNetworking getSharedInstance() {
        return (NMAFNetworking) NMAFFramework.getModuleInstance(NMAFNetworking.class);
    }

    /**
     * A map already holding a "User-Agent" key (exact case) is returned unchanged. Otherwise a
     * copy, or a new map when null is passed, gets the default agent, so the caller's map is never
     * changed. That value may be null, which only getSyncInternal skips.
     */
    private Map<String,String> getHeadersWithUserAgent(Map<String,String> additionalHeaders) {
        if(additionalHeaders!=null && additionalHeaders.containsKey("User-Agent"))      // leave as is if a User-Agent entry is already present
            return additionalHeaders;
        Map<String,String> newHeaders = (additionalHeaders==null) ? new HashMap<>() : new HashMap<>(additionalHeaders);
        newHeaders.put("User-Agent", getDefaultUserAgent());
        return newHeaders;
    }

    /**
     * To be provided the "Constant" string data.
     * @param url
     * @param callback byte format output and response
     */
    public void get(@Nullable final Object owner, @NonNull final String url, @Nullable final Map<String,String> additionalHeaders, @NonNull final NetworkCallback callback) {
        // Recorded before queueing so the callback knows which request it belongs to, even on
        // failure.
        callback.originalURL = url;
        callback.originalAdditionalHeaders = additionalHeaders;

        // addThreadToList returns the same runnable it registers, so the executor and mThreads
        // hold one reference; removeThreadFromList and stopThreads match on that reference.
        threadPoolExecutor.execute(addThreadToList(owner, new Runnable() {
            public void run() {
                try {
                    Response response = getSyncInternal(url, additionalHeaders);

                    // The body is read in full on the worker thread, which also closes it, so the
                    // main thread gets plain bytes and does no I/O.
                    final byte[] responseByte = response.body().bytes();
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            try {
                                // The byte overload gets first chance; only when it returns false
                                // is the String overload called with the decoded text.
                                if(!callback.operationCompleted(responseByte, response))
                                    callback.operationCompleted(new String(responseByte), response);
                            }
                            catch(NullPointerException npe) {
                                // With the flag off, the NullPointerException is rethrown inside
                                // the Handler's runnable and so propagates on the main thread.
                                if(mIgnoreCallbackNPE)
                                    Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                                else throw npe;
                            }
                        }
                    });
                } catch(final Exception ex) {
                    // Catches every Exception, including the status-mapped ones from
                    // getSyncInternal, and hands it to operationFailed on the main thread.
                    NMAFLogging.logException(ex);
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            try {
                                callback.operationFailed(ex);
                            }
                            catch(NullPointerException npe) {
                                if(mIgnoreCallbackNPE)
                                    Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                                else throw npe;
                            }
                        }
                    });
                }
                // Reached after either branch, so the owner's list shrinks once the request is
                // done, whether it succeeded or failed.
                removeThreadFromList(owner, this);

            }
        }));
    }

    /**
     * To be provided the "Constant" string data.
     * @param url
     * @param callback byte format output and response
     */
    public void get(@Nullable final Object owner, @NonNull final String url, @NonNull final NetworkCallback callback) {
        // Catches errors raised while submitting, such as an owner that is neither Activity nor
        // Fragment, or a rejected task, and reports them through operationFailed instead of
        // throwing to the caller.
        try {
            get(owner, url, null, callback);
        } catch(final Exception ex) {
            NMAFLogging.logException(ex);
            mHandler.post(new Runnable()
            {
                public void run()
                {
                    try {
                        callback.operationFailed(ex);
                    }
                    catch(NullPointerException npe) {
                        if(mIgnoreCallbackNPE)
                            Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                        else throw npe;
                    }
                }
            });
        }
    }

    /**
     * Must not run on UI/Main thread.
     * @param url
     * @param additionalHeaders May be null; the default user agent is added unless a User-Agent entry is present
     * @return
     * @throws IOException
     */
    public byte[] getSync(@NonNull final String url, @Nullable final Map<String,String> additionalHeaders) throws IOException {
        // Blocks until the reply arrives; bytes() reads and closes the body, and non-2xx statuses
        // arrive as the exceptions thrown by getSyncInternal.
        return getSyncInternal(url, additionalHeaders).body().bytes();
    }

    public byte[] getSync(@NonNull final String url) throws IOException {
        return getSync(url, null);
    }

    /**
     * Resets the diagnostic fields so they describe only this request.
     */
    private Response getSyncInternal(@NonNull final String url, @Nullable final Map<String,String> additionalHeaders) throws IOException {
        lastFailedRequest = null;
        lastFailedResponse = null;

        // Fallback for calls made before initialization; it has only a 30-second read timeout.
        if(mOkHttpClient==null) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        }

        Request.Builder builder = new Request.Builder();
        builder.url(HttpUrl.parse(url));

        Map<String,String> newAdditionalHeaders = getHeadersWithUserAgent(additionalHeaders);
        if(newAdditionalHeaders != null) {
            for(Map.Entry<String,String> entry : newAdditionalHeaders.entrySet()) {
                // null value means the header is skipped
                if(entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        // execute blocks the current thread until headers arrive or a timeout or I/O error is
        // thrown.
        Response response = mOkHttpClient.newCall(builder.build()).execute();
        if(response.isSuccessful()) {
            // The body is left open; the caller must read or close it, as get and getSync do with
            // bytes().
            return response;        // return the entire response
        } else {
            // The error body is closed before throwing so its connection is released; callers
            // never see it.
            response.body().close();
            // Status mapping: 401 gives AuthorizationRequiredException, 404 FileNotFoundException,
            // 403 AccessForbiddenException, 500 and above ServerErrorException; any other failure,
            // such as 400, becomes an IOException with the message "400".
            if(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AuthorizationRequiredException();
            } else if(response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException();
            } else if(response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AccessForbiddenException();
            } else if(response.code() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ServerErrorException();
            }
            throw new IOException(Integer.toString(response.code()));
        }
    }

    /**
     * To be provided the "Constant" string data.
     * @param url
     * @param callback byte format output and response
     */
    public void post(@Nullable final Object owner, @NonNull final String url, @Nullable final Map<String,String> additionalHeaders, @NonNull final String contentType, @NonNull final byte[] contentBody, @NonNull final NetworkCallback callback) {
        // Same pattern as get: record the originals, then queue a worker that calls the blocking
        // variant.
        callback.originalURL = url;
        callback.originalAdditionalHeaders = additionalHeaders;

        threadPoolExecutor.execute(addThreadToList(owner, new Runnable() {
            public void run() {
                try {
                    // Runs on a pool thread, so the blocking call does not stall the main thread.
                    Response response = postSyncInternal(url, additionalHeaders, contentType, contentBody);
                    final byte[] responseByte = response.body().bytes();
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            try {
                                // Same delivery rule as get: byte overload first, String overload
                                // only when it returns false.
                                if(!callback.operationCompleted(responseByte, response))
                                    callback.operationCompleted(new String(responseByte), response);
                            }
                            catch(NullPointerException npe) {
                                if(mIgnoreCallbackNPE)
                                    Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                                else throw npe;
                            }
                        }
                    });
                } catch(final Exception ex) {
                    NMAFLogging.logException(ex);
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            try {
                                callback.operationFailed(ex);
                            }
                            catch(NullPointerException npe) {
                                if(mIgnoreCallbackNPE)
                                    Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                                else throw npe;
                            }
                        }
                    });
                }
                // Reached after either branch, removing this task from the owner's list.
                removeThreadFromList(owner, this);
            }
        }));
    }

    /**
     * To be provided the "Constant" string data.
     * @param url
     * @param callback byte format output and response
     */
    public void post(@Nullable final Object owner, @NonNull final String url, @NonNull final String contentType, @NonNull final byte[] contentBody, @NonNull final NetworkCallback callback) {
        // Catches submission errors and reports them through operationFailed on the main thread
        // instead of throwing to the caller.
        try {
            post(owner, url, null, contentType, contentBody, callback);
        } catch(final Exception ex) {
            NMAFLogging.logException(ex);
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        callback.operationFailed(ex);
                    } catch(NullPointerException npe) {
                        if(mIgnoreCallbackNPE)
                        Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                        else throw npe;
                    }
                }
            });
        }
    }

    /**
     * Must not run on UI/Main thread.
     * @param url
     * @param additionalHeaders May be null; the default user agent is added unless a User-Agent entry is present
     * @param contentType
     * @param contentBody
     * @return
     * @throws IOException
     */
    public byte[] postSync(@NonNull final String url, @Nullable final Map<String,String> additionalHeaders, @NonNull final String contentType, @NonNull final byte[] contentBody) throws IOException {
        // Blocks until the reply arrives; bytes() reads and closes the body.
        return postSyncInternal(url, additionalHeaders, contentType, contentBody).body().bytes();
    }

    public byte[] postSync(@NonNull final String url, @NonNull final String contentType, @NonNull final byte[] contentBody) throws IOException {
        return postSync(url, null, contentType, contentBody);
    }

    /**
     * Public, and returns the open Response, so a direct caller must close its body; status
     * mapping matches getSyncInternal.
     */
    public Response postSyncInternal(@NonNull final String url, @Nullable final Map<String,String> additionalHeaders, @NonNull final String contentType, @NonNull final byte[] contentBody) throws IOException {
        lastFailedRequest = null;
        lastFailedResponse = null;

        if(mOkHttpClient==null) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        }

        Request.Builder builder = new Request.Builder();
        builder.url(HttpUrl.parse(url));

        // Unlike getSyncInternal, every entry is added here, including one whose value is null.
        Map<String,String> newAdditionalHeaders = getHeadersWithUserAgent(additionalHeaders);
        if(newAdditionalHeaders != null) {
            for(Map.Entry<String,String> entry : newAdditionalHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // contentBody is sent exactly as given, labelled with the media type parsed from
        // contentType.
        builder.post(RequestBody.create(MediaType.parse(contentType), contentBody));

        Response response = mOkHttpClient.newCall(builder.build()).execute();
        if(response.isSuccessful()) {
            return response;
        } else {
            response.body().close();
            if(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AuthorizationRequiredException();
            } else if(response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException();
            } else if(response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AccessForbiddenException();
            } else if(response.code() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ServerErrorException();
            }
            throw new IOException(Integer.toString(response.code()));
        }
    }

    /**
     * Add the "Unique" data.
     * (Recommended Json data in UTF-8 format)

     * @param url
     * @param callback String format output
     */
    public void postRest(@Nullable final Object owner, @NonNull final String url, @Nullable final Map<String,String> additionalHeaders, @Nullable final Object dataObject, @NonNull final Class returnTypeClass, @NonNull final NetworkCallback callback) {
        callback.originalURL = url;
        callback.originalAdditionalHeaders = additionalHeaders;
        callback.originalDataObject = dataObject;

        // The URL and caller reference number are logged before the request, so an error report
        // has them even if the call fails.
        if(dataObject instanceof WebTVAPIModels.WebTVAPIInputModel)
            NMAFLogging.setLastRequest(url, ((WebTVAPIModels.WebTVAPIInputModel) dataObject).callerReferenceNo, null);

        threadPoolExecutor.execute(addThreadToList(owner, new Runnable() {
            public void run() {
                try {
                    // Blocks on the pool thread; its exceptions, including parse failures, are
                    // caught below and sent to operationFailed.
                    final Object object = postRestSync(url, additionalHeaders, dataObject, returnTypeClass);

                    // A null result, for example from Gson parsing an empty body or the literal
                    // null, is reported as a failure with code 3 instead of reaching
                    // restOperationCompleted.
                    if(object==null)
                        throw new NMAFBaseModule.NMAFException(3, "NMAFERR_GEN_API_ERROR");

                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            // Update caller-reference-no and server-reference-no to nmaf error log for error report
                            try {
                                // On success the logged reference numbers are replaced with the
                                // caller and server numbers returned in the reply.
                                if(object instanceof WebTVAPIModels.WebTVAPIOutputModel) // cannot be null if we make it here
                                    NMAFLogging.setLastRequest(url, ((WebTVAPIModels.WebTVAPIOutputModel) object).callerReferenceNo, ((WebTVAPIModels.WebTVAPIOutputModel) object).serverReferenceNo);
                                callback.restOperationCompleted(object);
                            }
                            catch(NullPointerException npe) {
                                if(mIgnoreCallbackNPE)
                                    Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                                else throw npe;
                            }
                        }
                    });

                } catch(final Exception ex) {
                    NMAFLogging.logException(ex);
                    mHandler.post(new Runnable() {
                        public void run() {
                            try {
                                callback.operationFailed(ex);
                            } catch(NullPointerException npe) {
                                if(mIgnoreCallbackNPE)
                                    Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                                else throw npe;
                            }
                        }
                    });
                }
                // Reached after either branch, removing this task from the owner's list.
                removeThreadFromList(owner, this);
            }
        }));
    }

    /**
     * Catches submission errors and reports them through operationFailed on the main thread.
     */
    public void postRest(@Nullable final Object owner, @NonNull final String url, @Nullable final Object dataObject, @NonNull final Class returnTypeClass, @NonNull final NetworkCallback callback) {
        try {
            postRest(owner, url, null, dataObject, returnTypeClass, callback);
        } catch(final Exception ex) {
            NMAFLogging.logException(ex);
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        callback.operationFailed(ex);
                    } catch(NullPointerException npe) {
                        if(mIgnoreCallbackNPE)
                            Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                        else throw npe;
                    }
                }
            });
        }
    }

    /**
     * Add the "Unique" data.
     * @param url
     */
    public Object postRestSync(@NonNull final String url, @Nullable final Map<String,String> additionalHeaders, @Nullable final Object requestObject, @NonNull final Class returnTypeClass) throws Exception {
        // Clears both diagnostic fields so they describe only this request.
        setLastFailedObjects(null, null);

        if(mOkHttpClient==null) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        }

        Request.Builder builder = new Request.Builder();
        builder.url(HttpUrl.parse(url));

        Map<String,String> newAdditionalHeaders = getHeadersWithUserAgent(additionalHeaders);
        if(newAdditionalHeaders != null) {
            for(Map.Entry<String,String> entry : newAdditionalHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Log.i(NMAFNetworking.class.getSimpleName(), "URL: " + url);

        // check if object is a string, if so, do not jsonise it
        String payload;
        try {
            // A String is sent as it is; anything else goes through Gson, so a null requestObject
            // is sent as the four characters "null".
            payload = (requestObject instanceof String) ? (String) requestObject : mGson.toJson(requestObject);
            Log.i(NMAFNetworking.class.getSimpleName(), "Input payload: " + payload);
        } catch(Exception ex) {
            setLastFailedObjects(requestObject, null);
            throw ex;
        }

        // The media type follows the same choice: a String is sent as form-urlencoded, anything
        // else as UTF-8 JSON.
        builder.post(RequestBody.create(MediaType.parse((requestObject instanceof String) ? "application/x-www-form-urlencoded" : "application/json; charset=utf-8"), payload));

        Response response = mOkHttpClient.newCall(builder.build()).execute();
        if(response.isSuccessful()) {

            // string() reads and closes the body, so the response needs no further cleanup.
            String jsonString = response.body().string();
            Log.i(NMAFNetworking.class.getSimpleName(), "Output payload: " + trimTo4k(jsonString));

            // if return class is string, JSONize doesn't work, just return string
            if(returnTypeClass.equals(String.class))
                return jsonString;

            try {
                // If parsing fails, the body is logged, trimmed to 4000 characters, and the
                // exception is rethrown so async callers see it in operationFailed.
                return mGson.fromJson(jsonString, returnTypeClass);
            } catch(Exception ex) {
                Log.w(NMAFNetworking.class.getSimpleName(), "JSON=" + trimTo4k(jsonString));
                throw ex;
            }
        } else {
            // Same status mapping as getSyncInternal, after the error body is closed.
            response.body().close();
            if(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AuthorizationRequiredException();
            } else if(response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException();
            } else if(response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AccessForbiddenException();
            } else if(response.code() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ServerErrorException();
            }
            throw new IOException(Integer.toString(response.code()));
        }
    }

    /**
     * Add the "Unique" data.
     * (Recommended Json data in UTF-8 format)
     * @param url
     * @param callback String format output
     */
    public void getRest(@Nullable final Object owner, @NonNull final String url, @Nullable final Map<String,String> additionalHeaders, @NonNull final Class returnTypeClass, @NonNull final NetworkCallback callback) {
        callback.originalURL = url;
        callback.originalAdditionalHeaders = additionalHeaders;

        // Same queue-and-post pattern as postRest, without logging the last request.
        threadPoolExecutor.execute(addThreadToList(owner, new Runnable() {
            public void run() {
                try {
                    final Object object = getRestSync(url, additionalHeaders, returnTypeClass);

                    // A null parse result is reported as a failure with code 3, matching postRest.
                    if(object==null)
                        throw new NMAFBaseModule.NMAFException(3, "NMAFERR_GEN_API_ERROR");

                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            try {
                                callback.restOperationCompleted(object);
                            }
                            catch(NullPointerException npe) {
                                if(mIgnoreCallbackNPE)
                                    Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                                else throw npe;
                            }
                        }
                    });
                } catch(final Exception ex) {
                    NMAFLogging.logException(ex);
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            try {
                                callback.operationFailed(ex);
                            }
                            catch(NullPointerException npe) {
                                if(mIgnoreCallbackNPE)
                                    Log.e(NMAFNetworking.class.getSimpleName(), "Unhandled exception", npe);
                                else throw npe;
                            }
                        }
                    });
                }
                // Reached after either branch, removing this task from the owner's list.
                removeThreadFromList(owner, this);
            }
        }));
    }

    /**
     * Unlike the get, post and postRest wrappers, this one has no try/catch, so a submission error
     * is thrown to the caller.
     */
    public void getRest(@Nullable final Object owner, @NonNull final String url, @NonNull final Class returnTypeClass, @NonNull final NetworkCallback callback) {
        getRest(owner, url, null, returnTypeClass, callback);
    }

    /**
     * GET counterpart of postRestSync: the same headers, logging, parsing and status mapping, with
     * no request body.
     */
    public Object getRestSync(@NonNull final String url, @Nullable final Map<String,String> additionalHeaders, @NonNull final Class returnTypeClass) throws Exception {
        lastFailedRequest = null;
        lastFailedResponse = null;

        if(mOkHttpClient==null) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        }

        Request.Builder builder = new Request.Builder();
        builder.url(HttpUrl.parse(url));

        Map<String,String> newAdditionalHeaders = getHeadersWithUserAgent(additionalHeaders);
        if(newAdditionalHeaders != null) {
            for(Map.Entry<String,String> entry : newAdditionalHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Log.i(NMAFNetworking.class.getSimpleName(), "URL: " + url);

        // Selects GET explicitly; Request.Builder also defaults to GET.
        builder.get();

        Response response = mOkHttpClient.newCall(builder.build()).execute();
        if(response.isSuccessful()) {

            String jsonString = response.body().string();
            Log.i(NMAFNetworking.class.getSimpleName(), "Output payload: " + trimTo4k(jsonString));

            // if return class is string, JSONize doesn't work, just return string
            if(returnTypeClass.equals(String.class))
                return jsonString;

            try {
                return mGson.fromJson(jsonString, returnTypeClass);
            } catch(Exception ex) {
                Log.w(NMAFNetworking.class.getSimpleName(), "JSON=" + trimTo4k(jsonString));
                throw ex;
            }
        } else {
            response.body().close();
            if(response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AuthorizationRequiredException();
            } else if(response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException();
            } else if(response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AccessForbiddenException();
            } else if(response.code() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ServerErrorException();
            }
            throw new IOException(Integer.toString(response.code()));
        }
    }

    /**
     * A null owner means the task is not tracked and cannot be stopped by owner. Any other owner
     * must be an Activity or a framework Fragment, otherwise a RuntimeException wrapping
     * IllegalArgumentException is thrown before the task is queued.
     */
    private synchronized Runnable addThreadToList(Object owner, Runnable thread) {
        if(owner == null)
            return thread;
        if(!(owner instanceof Activity || owner instanceof Fragment))
            throw new RuntimeException(new IllegalArgumentException("owner must be either Activity, Fragment or null"));

        if(mThreads == null)
            mThreads = new HashMap<>();
        ArrayList<Runnable> threads = mThreads.get(owner);
        if(threads == null) {
            threads = new ArrayList<>();
            mThreads.put(owner, threads);
        }
        threads.add(thread);

        return thread;
    }

    /**
     * The owner's entry is dropped once its list is empty, so finished owners are not held in the
     * map. A null owner finds nothing, since addThreadToList never stores one.
     */
    private synchronized void removeThreadFromList(Object owner, Runnable thread) {
        ArrayList<Runnable> threads = mThreads.get(owner);
        if(threads != null) {
            threads.remove(thread);
            if(threads.size() == 0)
                mThreads.remove(owner);
        }
    }

    /**
     * Passes each runnable registered for owner to the executor's remove; a task already running
     * is not interrupted and still delivers its callback.
     */
    public synchronized void stopThreads(Object owner) {
        List<Runnable> threads = mThreads.get(owner);
        if(threads != null) {
            for(Runnable thread : threads) {
                threadPoolExecutor.remove(thread);
            }
        }
    }

    /**
     * Add Urls with fixed patterns.
     * Case-sensitive.
     * The pattern name is given without brackets and matched in URLs as [myPattern].
     * [version] and [appId] are reserved and filled in by translatePattern.
     * An existing pattern cannot be overwritten with a different value.
     *
     * @param pattern
     * @param baseUrl
     */
    public void addUrlPattern(@NonNull String pattern, @NonNull String baseUrl) {
        // "version" and "appId" are reserved because translatePattern fills them from its argument
        // and the framework app id.
        if(pattern.equals("version") || pattern.equals("appId"))
            throw new RuntimeException(new IllegalArgumentException("Version and appId cannot be overriden by this call"));

        if(mPatterns == null)
            mPatterns = new HashMap<>();
        String searchString = "[" + pattern + "]";
        String currentValue = mPatterns.get(searchString);
        // Registering the same name again with the same URL is allowed and changes nothing; a
        // different URL throws.
        if(currentValue != null) {
            if(!currentValue.equals(baseUrl))
                throw new RuntimeException(new IllegalArgumentException("Cannot overwrite existing pattern for " + searchString));
        }

        mPatterns.put(searchString, baseUrl);
    }

    /**
     * Translate URL with their url pattern (if any)
     * Please refer to addUrlPattern for details.
     * @param url
     * @param version the original version specified, may be null if not specify or not apply
     * @return
     */
    public @NonNull
    String translatePattern(@NonNull String url, @Nullable String version) {
        // With no patterns registered, the URL is returned without even the [version] or [appId]
        // substitution.
        if(mPatterns == null)
            return url;
        boolean hasPattern = true;
        // Each pass replaces every occurrence of the first key found and then scans again from the
        // start, because a value may contain another pattern. It ends when no key is left, as in
        // "[webtvapi_checkout]" going to "[webtvapi]" and then to the base URL.
        while(hasPattern) {
            hasPattern = false;
            for(Map.Entry<String,String> entry : mPatterns.entrySet()) {
                if(url.contains(entry.getKey())) {
                    url = url.replace(entry.getKey(), entry.getValue());
                    hasPattern = true;
                    break;
                }
            }
        }
        // [version] is replaced only for a non-empty version; with null or "" it stays in the URL
        // as literal text.
        String newUrl = (version != null && version.length() > 0) ? url.replace("[version]", version) : url;
        // requireNonNull throws NullPointerException if the framework has no app id, even when the
        // URL contains no [appId].
        newUrl = newUrl.replace("[appId]", Objects.requireNonNull(NMAFFramework.getSharedInstance().getAppId()));
        return newUrl;
    }

    /**
     * Returns the CookieManager used by the OkHttpClient (CookiePolicy.ACCEPT_ALL).
     *
     * @return
     */
    public CookieManager getCookieManager() {
        return mCookieManager;
    }

    /**
     * Gets the default user agent string to be used.
     *
     * @return
     */
    public static String getDefaultUserAgent() {
        String userAgent = null;
        // A user agent from the identity module takes precedence; if that module is missing or
        // returns null, the WebView agent captured at initialization is used. The result is null
        // when neither is available.
        NMAFBaseModule.UserIdentityInterface nmafIdentity = (NMAFBaseModule.UserIdentityInterface) NMAFFramework.getModuleInstance(2);
        if(nmafIdentity != null) {
            userAgent = nmafIdentity.getUserAgent();
        }
        if(userAgent == null) {
            NMAFNetworking nmafNetworking = getSharedInstance();
            if(nmafNetworking != null) {
                userAgent = nmafNetworking.getRealUserAgent();
            }
        }
        return userAgent;
    }

    /**
     * Main-looper Handler created in _frameworkInitialize; null before that.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public Gson getGson() {
        return mGson;
    }
}
