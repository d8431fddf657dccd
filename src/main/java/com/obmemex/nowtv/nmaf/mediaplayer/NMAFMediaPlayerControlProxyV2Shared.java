/*
 * Holds a concurrency token for one checkout session against a control-proxy service. acquire()
 * posts an activate-token request, and on success starts a chain of keep-alive threads: each one
 * sleeps keepAliveInterval seconds and posts a keep-alive, and that request's callback starts the
 * next thread unless the chain is paused. terminate() stops the chain and posts a term-token
 * request. Null checkout data, local checkout data, or data with neither ccDomain nor token skip
 * the network and report to the listener at once. Callers are expected to call initialize (or the
 * two-argument constructor), then acquire, optionally the pause and resume pairs, then terminate.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.lang.ref.WeakReference;

public class NMAFMediaPlayerControlProxyV2Shared implements NMAFBaseModule.ControlProxyInterface {
    private static final String LOGTAG = NMAFMediaPlayerControlProxyV2Shared.class.getSimpleName();

    /**
     * Compared exactly in commonApiFlow but case-insensitively in the outer callbacks. A "success"
     * reply therefore goes to operationFailed wrapped in code 3, and the outer operationFailed
     * then re-runs restOperationCompleted, which accepts it as success.
     */
    private static final String RESULT_SUCCESS = "SUCCESS";

    /**
     * Held weakly, so every use checks get() for null. terminate() sets it to null after
     * reporting, and keepAlive() treats a null listener as a reason to terminate.
     */
    private WeakReference<NMAFBaseModule.ControlProxyCallback> callback;
    /**
     * Null means no token is held. It is set by initialize, cleared by terminate, and cleared by
     * acquire for sessions that need no concurrency control.
     */
    private NMAFBasicCheckout.NMAFCheckoutData checkoutData;
    /**
     * The thread currently sleeping in the keep-alive chain. The runnable compares itself against
     * this field before sending, so replacing or clearing it disowns a sleeping thread.
     */
    private Thread keepAliveThread = null;
    /**
     * True from the moment a keep-alive request is posted until its response has been handled.
     * resumeForDownload reads it so it does not start a second chain.
     */
    private boolean keepAliveRunning = false;
    /**
     * Set only by pauseForDownload. While it is true, keep-alive responses that would reschedule
     * start no new thread.
     */
    private boolean keepAlivePaused = false;

    /**
     * With no initialize call, checkoutData stays null and acquire reports the token acquired
     * without any request.
     */
    public NMAFMediaPlayerControlProxyV2Shared() {
    }

    public NMAFMediaPlayerControlProxyV2Shared(NMAFBasicCheckout.NMAFCheckoutData checkoutData, NMAFBaseModule.ControlProxyCallback callback) {
        initialize(checkoutData, callback);
    }

    @Override
    public void initialize(NMAFBasicCheckout.NMAFCheckoutData checkoutData, NMAFBaseModule.ControlProxyCallback callback) {
        this.checkoutData = checkoutData;
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void acquire() {
        // Cleared first so that the chain started on success keeps rescheduling, even after an
        // earlier pauseForDownload.
        keepAlivePaused = false;

        if (this.checkoutData == null) {
            if (this.callback != null && this.callback.get() != null) {
                this.callback.get().concurrentTokenAcquired();
            }
        } else {
            // Any non-null checkout data must be an NMAFCheckoutDataImpl, or this cast throws
            // ClassCastException.
            BasicCheckoutModels.NMAFCheckoutDataImpl checkoutDataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) this.checkoutData;
            // Local data, or data with neither ccDomain nor token, needs no server token. Clearing
            // the field makes a later terminate() report at once and keepAlive() do nothing.
            if ((TextUtils.isEmpty(checkoutDataImpl.checkoutResponse.ccDomain) && TextUtils.isEmpty(checkoutDataImpl.checkoutResponse.token))
                    || checkoutDataImpl instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl) {
                this.checkoutData = null;
                if (this.callback != null && this.callback.get() != null) {
                    this.callback.get().concurrentTokenAcquired();
                }
            } else {
                API.controlProxyActivateToken(this.checkoutData, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel responseObject) {
                        // Reads the outer field, which terminate() clears before its own request,
                        // so a late activation reply neither starts keep-alives nor reports
                        // anything.
                        if (checkoutData == null) {
                            // This can happen if session is terminated BEFORE this acquire operation is completed
                            Log.i(LOGTAG, "Session terminated before acquire successful, ignoring callback");
                            return;
                        }

                        // Reached through operationFailed when the failure carries no response
                        // object. The listener gets concurrentError with a null code.
                        if (responseObject == null) {
                            Log.e(LOGTAG, "Token acquire failed");
                            if (callback != null && callback.get() != null) {
                                callback.get().concurrentError(null);
                            }
                        } else if (RESULT_SUCCESS.equalsIgnoreCase(responseObject.responseCode)) {
                            Log.i(LOGTAG, "Token acquire successful, keepalive interval = " + ((BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData).checkoutResponse.keepAliveInterval);

                            // The first keep-alive is sent one full interval after activation, not
                            // immediately.
                            keepAliveThread = new Thread(keepAliveRunnable);
                            keepAliveThread.start();

                            if (callback != null && callback.get() != null) {
                                callback.get().concurrentTokenAcquired();
                            }
                        } else {
                            Log.e(LOGTAG, "Token acquire failed: " + responseObject.responseCode);
                            if (callback != null && callback.get() != null) {
                                callback.get().concurrentError(responseObject.responseCode);
                            }
                        }
                    }

                    @Override
                    public void operationFailed(Throwable e) {
                        Log.e(LOGTAG, "Token acquire failed: " + e);

                        super.operationFailed(e);

                        // Recovers the response commonApiFlow attaches to non-SUCCESS replies, so
                        // the server's code reaches concurrentError.
                        restOperationCompleted(e instanceof NMAFBaseModule.NMAFException ? (WebTVAPIModels.WebTVAPIOutputModel) ((NMAFBaseModule.NMAFException) e).getResponseObject() : null);
                    }
                });
            }
        }
    }

    @Override
    public void terminate() {
        // Interrupting wakes the sleeping thread into its InterruptedException handler, so it
        // sends nothing. Clearing the field also makes the identity check fail for a thread that
        // wakes anyway.
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
        }

        keepAliveThread = null;

        NMAFBasicCheckout.NMAFCheckoutData checkoutData;

        // The only locked section: the field is read and cleared as one step, so the data is
        // captured once even if terminate() runs twice concurrently.
        synchronized (this) {
            checkoutData = this.checkoutData;
            this.checkoutData = null;
        }

        // Nothing is held, so terminated() is reported at once. Dropping the listener makes any
        // later keepAlive() take its termination path.
        if (checkoutData == null) {
            if (this.callback != null && this.callback.get() != null) {
                this.callback.get().terminated();
            }
            this.callback = null;
        } else {
            BasicCheckoutModels.NMAFCheckoutDataImpl checkoutDataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;

            // Local data need not be checked here, because acquire() already cleared the field for
            // it.
            if (TextUtils.isEmpty(checkoutDataImpl.checkoutResponse.ccDomain) && TextUtils.isEmpty(checkoutDataImpl.checkoutResponse.token)) {
                if (this.callback != null && this.callback.get() != null) {
                    this.callback.get().terminated();
                }
                this.callback = null;
            } else {
                this.checkoutData = null;

                API.controlProxyTermToken(checkoutDataImpl, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                    @Override
                    public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel responseObject) {
                        // terminated() is reported whether a response came back or not, success
                        // or not. The callback is released in every case.
                        if (responseObject == null) {
                            Log.e(LOGTAG, "Terminate failed");
                        } else {
                            if (RESULT_SUCCESS.equalsIgnoreCase(responseObject.responseCode)) {
                                Log.i(LOGTAG, "Terminate successful");
                            } else {
                                Log.e(LOGTAG, "Terminate failed: " + responseObject.responseCode);
                            }

                            NMAFMediaPlayerControlProxyV2Shared.this.checkoutData = null;
                        }
                        if (callback != null && callback.get() != null) {
                            callback.get().terminated();
                        }
                        // This is the outer listener field. After termination, setCallback is the
                        // only way to attach a listener again.
                        callback = null;
                    }

                    @Override
                    public void operationFailed(Throwable e) {
                        Log.e(LOGTAG, "Terminate failed: " + e);
                        restOperationCompleted(e instanceof NMAFBaseModule.NMAFException ? (WebTVAPIModels.WebTVAPIOutputModel) ((NMAFBaseModule.NMAFException) e).getResponseObject() : null);
                    }
                });
            }
        }
    }

    /**
     * One link of the keep-alive chain. Example: keepAliveInterval 300 sleeps 300 × 1000 = 300000
     * ms. An interval of zero or less, a null response, or null data ends the thread without
     * sending, and the chain stops.
     */
    private Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                BasicCheckoutModels.NMAFCheckoutDataImpl checkoutDataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;

                if (checkoutData != null && checkoutDataImpl.checkoutResponse != null && checkoutDataImpl.checkoutResponse.keepAliveInterval > 0) {
                    Thread.sleep(checkoutDataImpl.checkoutResponse.keepAliveInterval * 1000);

                    // A replaced or cleared field means pause, resume or terminate ran during the
                    // sleep. This thread then only logs and ends, leaving the newer thread, if
                    // any, to continue.
                    if (keepAliveThread != Thread.currentThread()) {
                        Log.w(LOGTAG, "BUG! This keepalive thread is not current thread!");
                    } else {
                        // Passes the field as it is now. If terminate() cleared it between the
                        // check and here, keepAlive() does nothing.
                        keepAlive(checkoutData);
                    }
                }
            } catch (InterruptedException e) {
                // Interruption is the normal stop signal from terminate and the pause methods. The
                // thread just prints the trace and ends.
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends one keep-alive for the given data and decides whether the chain continues. Null data
     * sends nothing.
     */
    private void keepAlive(NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
        if (checkoutData != null) {
            // module 8 is the checkout module
            NMAFBaseModule.CheckoutDownloadInterface checkoutInterface =
                    (NMAFBaseModule.CheckoutDownloadInterface)NMAFFramework.getModuleInstance(8);

            // If module 8 is not registered, no request is sent and no next thread is started, so
            // the chain ends here.
            if (checkoutInterface == null) {
                android.util.Log.e(LOGTAG, "Checkout interface not available! Skipping keepalive");
            } else {
                // Check for terminate() is already fired and waiting for self interrupt();
                if (callback == null || callback.get() == null) {
                    Log.i(LOGTAG, "Control Proxy delegate is null, forcing termination");
                    // If the listener was collected while data is still held, this posts a
                    // term-token request. After an earlier terminate() the field is already null,
                    // so it only clears the listener.
                    terminate();
                } else {
                    // Stays true until the response below has been handled, including its
                    // rescheduling.
                    keepAliveRunning = true;
                    API.controlProxyKeepAlive(checkoutData, new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                        @Override
                        public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel responseObject) {
                            // A transport failure or a reply without a response object still
                            // reschedules, so the next attempt waits another full interval.
                            if (responseObject == null) {
                                Log.e(LOGTAG, "Keepalive failed");
                                if (!keepAlivePaused) {
                                    keepAliveThread = new Thread(keepAliveRunnable);
                                    keepAliveThread.start();
                                }
                            } else if (RESULT_SUCCESS.equalsIgnoreCase(responseObject.responseCode)) {
                                Log.i(LOGTAG, "Keepalive successful");
                                if (!keepAlivePaused) {
                                    keepAliveThread = new Thread(keepAliveRunnable);
                                    keepAliveThread.start();
                                }
                            } else {
                                // A non-success server code ends the chain: no new thread is
                                // started, and the listener gets the code.
                                Log.e(LOGTAG, "Keepalive failed: " + responseObject.responseCode);
                                if (callback != null && callback.get() != null) {
                                    callback.get().concurrentError(responseObject.responseCode);
                                }
                            }
                            // Cleared only after any next thread has been stored, so
                            // resumeForDownload sees either the thread or the running flag.
                            keepAliveRunning = false;
                        }

                        @Override
                        public void operationFailed(Throwable e) {
                            Log.e(LOGTAG, "Keepalive failed: " + e);
                            // Same recovery as in acquire: an attached non-SUCCESS response is
                            // reported with its code instead of as a null failure.
                            restOperationCompleted(e instanceof NMAFBaseModule.NMAFException ? (WebTVAPIModels.WebTVAPIOutputModel) ((NMAFBaseModule.NMAFException) e).getResponseObject() : null);
                        }
                    });
                }
            }
        }
    }

    public void setCallback(NMAFBaseModule.ControlProxyCallback callback) {
        // Replaces the listener, still held weakly. It can restore a listener after terminate() or
        // keepAlive() cleared it.
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void pauseForDownload() {
        // Stops the sleeping thread. The pause flag also stops an in-flight keep-alive's response
        // from starting a new one.
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
        }
        keepAliveThread = null;
        keepAlivePaused = true;
    }

    @Override
    public void resumeForDownload() {
        // Returns without touching the pause flag when a thread or request is already live.
        if(keepAliveThread != null || keepAliveRunning)
            return;

        keepAlivePaused = false;
        // Sends a keep-alive immediately rather than after a full interval. With null data,
        // nothing is sent and the chain stays stopped.
        keepAlive(checkoutData);
    }

    @Override
    public void pauseForPlaying() {
        // Stops only the sleeping thread and leaves keepAlivePaused unchanged, so a keep-alive
        // already in flight still schedules the next thread when it returns.
        if (checkoutData != null) {
            Log.i(LOGTAG, "Control Proxy paused");

            if (keepAliveThread != null) {
                keepAliveThread.interrupt();
            }

            keepAliveThread = null;
        }
    }

    @Override
    public void resumeForPlaying() {
        // The old thread is interrupted but the field keeps pointing at it until a keep-alive
        // response stores a new thread, and keepAlive() sends at once.
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
        }
        keepAlive(checkoutData);
    }

    /**
     * Static request helpers, one per endpoint. All of them funnel through commonApiFlow.
     */
    private static class API {

        /**
         * Posts the input model to its translated URL and normalises the outcome. A null reply
         * gives code 1. An exact SUCCESS passes through. Any other code is recorded and wrapped in
         * code 3 with the response attached. A JsonParseException gives code 2. Other failures
         * give code 1, and both keep the cause.
         */
        private static void commonApiFlow(
                @NonNull final WebTVAPIModels.InputModelWithUrlInterface inputModel,
                Class outputClass,
                final NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel> callback) {
            NMAFNetworking networkingInterface = NMAFNetworking.getSharedInstance();

            // getUntranslatedUrl is called here, before any network work, so the common base model
            // throws before a request is made.
            String translatedUrl = networkingInterface.translatePattern(inputModel.getUntranslatedUrl(), null);

            networkingInterface.postRest(
                    null,
                    translatedUrl,
                    inputModel,
                    outputClass,
                    new NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel>() {
                        @Override
                        public void restOperationCompleted(WebTVAPIModels.WebTVAPIOutputModel responseObject) {
                            if (responseObject == null) {
                                callback.operationFailed(new NMAFBaseModule.NMAFException(1, ""));
                            } else if (RESULT_SUCCESS.equals(responseObject.responseCode)) {
                                callback.restOperationCompleted(responseObject);
                            } else {
                                // Records the failing request and reply with the networking layer
                                // before the caller is told.
                                NMAFNetworking.setLastFailedObjects(inputModel, responseObject);

                                callback.operationFailed(
                                        new NMAFBaseModule.NMAFException(3, "").setResponseObject(responseObject)
                                );
                            }
                        }

                        @Override
                        public void operationFailed(Throwable e) {
                            if (e instanceof JsonParseException) {
                                callback.operationFailed(
                                        new NMAFBaseModule.NMAFException(2, e.getMessage(), e)
                                );
                            } else {
                                callback.operationFailed(new NMAFBaseModule.NMAFException(1, e.getMessage(), e));
                            }
                        }
                    }
            );
        }

        /**
         * Building the input model throws IllegalArgumentException for data with neither ccDomain
         * nor token. acquire() filters that case out before calling.
         */
        public static void controlProxyActivateToken(
                @NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData,
                NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel> callback
        ) {
            commonApiFlow(
                    new DataModels.NMAFControlProxyV2SharedActivateTokenInputModel(checkoutData),
                    WebTVAPIModels.WebTVAPIOutputModel.class,
                    callback
            );
        }

        public static void controlProxyKeepAlive(
                @NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData,
                NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel> callback
        ) {
            commonApiFlow(
                    new DataModels.NMAFControlProxyV2SharedKeepAliveInputModel(checkoutData),
                    WebTVAPIModels.WebTVAPIOutputModel.class,
                    callback
            );
        }

        public static void controlProxyTermToken(
                @NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData,
                NMAFNetworking.NetworkCallback<WebTVAPIModels.WebTVAPIOutputModel> callback
        ) {
            commonApiFlow(
                    new DataModels.NMAFControlProxyV2SharedTermTokenInputModel(checkoutData),
                    WebTVAPIModels.WebTVAPIOutputModel.class,
                    callback
            );
        }

        public static class DataModels {

            // ************ NMAF Control Proxy V2 Shared specific models ************

            // This class is only for collecting common fields of inputs of the following
            // - ActivateToken
            // - KeepAlive
            // - TermToken
            public static class NMAFControlProxyV2SharedCommonInputModel extends WebTVAPIModels.WebTVAPIInputModel
                    implements WebTVAPIModels.InputModelWithUrlInterface {
                /**
                 * Request fields sent in the body of all three calls; custId is left null when
                 * module 2 is not available.
                 */
                public String custId;
                public String pool;
                public String token;

                public NMAFControlProxyV2SharedCommonInputModel(@NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
                    super();

                    BasicCheckoutModels.NMAFCheckoutDataImpl checkoutDataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;
                    // Rejects data that would give no token to send, failing before any module
                    // lookup or request.
                    if (TextUtils.isEmpty(checkoutDataImpl.checkoutResponse.ccDomain)
                            && TextUtils.isEmpty(checkoutDataImpl.checkoutResponse.token)) {
                        throw new IllegalArgumentException("Checkout Data doesn't require concurrent control");
                    }

                    // module 2 is the user identity module
                    NMAFBaseModule.UserIdentityInterface userIdentityInterface = (NMAFBaseModule.UserIdentityInterface)NMAFFramework.getModuleInstance(2);
                    if (userIdentityInterface != null)
                        custId = userIdentityInterface.getUserId();

                    // Each value prefers the direct field and falls back to the other. Example:
                    // token empty and ccDomain "d" sends token "d"; pool empty sends ccPoolType.
                    pool = TextUtils.isEmpty(checkoutDataImpl.checkoutResponse.pool) ? checkoutDataImpl.checkoutResponse.ccPoolType : checkoutDataImpl.checkoutResponse.pool;
                    token = TextUtils.isEmpty(checkoutDataImpl.checkoutResponse.token) ? checkoutDataImpl.checkoutResponse.ccDomain : checkoutDataImpl.checkoutResponse.token;
                }

                @Override
                @NonNull
                public String getUntranslatedUrl() {
                    // Only the endpoint subclasses, which override this, can be posted. Posting
                    // the base class fails in commonApiFlow before any request.
                    throw new IllegalArgumentException("This class should not be used directly");
                }
            }

            /**
             * Adds only its endpoint path. The fields and the validation come from the common
             * constructor.
             */
            public static class NMAFControlProxyV2SharedActivateTokenInputModel
                    extends NMAFControlProxyV2SharedCommonInputModel {
                public NMAFControlProxyV2SharedActivateTokenInputModel(@NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
                    super(checkoutData);
                }

                @Override
                @NonNull
                public String getUntranslatedUrl() {
                    return "[ctlproxy]/activateToken";
                }
            }

            /**
             * Built anew for every keep-alive, so user id and token fields are read again each
             * interval.
             */
            public static class NMAFControlProxyV2SharedKeepAliveInputModel
                    extends NMAFControlProxyV2SharedCommonInputModel {
                public NMAFControlProxyV2SharedKeepAliveInputModel(@NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
                    super(checkoutData);
                }

                @Override
                @NonNull
                public String getUntranslatedUrl() {
                    return "[ctlproxy]/keepAlive";
                }
            }

            /**
             * Used only from terminate(), with data captured before the field was cleared.
             */
            public static class NMAFControlProxyV2SharedTermTokenInputModel
                    extends NMAFControlProxyV2SharedCommonInputModel {
                public NMAFControlProxyV2SharedTermTokenInputModel(@NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
                    super(checkoutData);
                }

                @Override
                @NonNull
                public String getUntranslatedUrl() {
                    return "[ctlproxy]/termToken";
                }
            }
        }
    }
}
