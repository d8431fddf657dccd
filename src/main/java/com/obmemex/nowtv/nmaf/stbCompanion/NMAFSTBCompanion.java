/*
 * Controls a set-top box from the phone through a single web proxy endpoint. Each action builds a
 * request model whose initialisers fill in the caller's identity, app and FSA fields from shared
 * module instances. The action then adds its own fields and passes the model to generalQuery,
 * which posts it and reduces the reply to either success or an NMAFException. generalQuery reports
 * through the ErrorCallback when one is given and otherwise through the NetworkCallback, whose
 * wrappers unpack result entries. Browser messages are fetched by polling with delayed retries,
 * and U3 boxes play VOD through a bookmark lookup instead of a redirect URL.
 */
package com.obmemex.nowtv.nmaf.stbCompanion;

import android.os.Build;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.appVersionData.NMAFAppVersionDataUtils;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NMAFSTBCompanion extends NMAFSTBCompanionLegacy {
    /**
     * These are the redirect pages for BrowseURL requests: url3 is used when the target box is U3,
     * and url otherwise.
     */
    private final static String url3 = "http://stb-redirect3.example/U3UI/epgAppRedirect.html";
    private final static String url = "http://stb-redirect.example/U3UI/epgAppRedirect.html";

    /**
     * Lists the modules this one relies on. Networking, nowID and app version data are all read
     * whenever a request model is built.
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[] {NMAFNetworking.class, NMAFnowID.class, NMAFAppVersionDataUtils.class};
    }

    /**
     * Looks up this module's instance in the framework registry and casts it.
     */
    public static NMAFSTBCompanion getSharedInstance() {
        return (NMAFSTBCompanion) NMAFFramework.getModuleInstance(NMAFSTBCompanion.class);
    }

    /**
     * Binding by code is refused here; this class binds a Device through bind(Device,
     * ErrorCallback) instead.
     */
    @Override
    public void bind(String code, NMAFBaseModule.ErrorCallback callback) {
        throw new UnsupportedOperationException("STBCv2 does not support binding with code");
    }

    /**
     * Request for one proxy action. The field initialisers run on every construction, so the
     * shared nowID, framework and app version modules must already exist, and requireNonNull
     * throws if nowID is absent. Action-specific fields stay null unless the caller sets them.
     */
    private static class NMAFSTBCompanionV2InputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String callerId = NMAFUUID.getDeviceUUID();
        public String deviceID = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid();
        public String deviceInfo;
        public String appId = NMAFFramework.getSharedInstance().getAppId();
        public String version = NMAFAppVersionDataUtils.getSharedInstance().getVersion(NMAFFramework.getSharedInstance().getBaseContext());
        public String stbID;
        public String stbIP;
        public String stbFSA = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa();
        public String action;
        public String pid;
        public String timeStamp;
        public String type;
        public String url;
        public String keyCode;
        public String channelCat;
        public String channelID;
        public String msgID;

        public NMAFSTBCompanionV2InputModel(@NonNull String action) {
            this.action = action;
            // Builds a temporary legacy model only to reuse the device description JSON that its
            // constructor produces.
            this.deviceInfo = new NMAFSTBCompanion.ProxyActionInputModel().deviceInfo;
        }

        /**
         * Adds the target box's ID and IP to the base request.
         */
        public NMAFSTBCompanionV2InputModel(@NonNull String action, @NonNull Device device) {

            this(action);
            this.stbID = device.deviceId;
            this.stbIP = device.ip;
        }
    }

    public static class ProxyActionInputModel extends NMAFSTBCompanionLegacy.ProxyActionInputModel {
        public ProxyActionInputModel() {
            this.deviceID = NMAFUUID.getDeviceUUID();
            this.appVersion = "1.0";
            this.appID = "android";

            String model;
            // Avoids repeating the maker's name. MANUFACTURER "M" with MODEL "M X1" gives "M X1",
            // and with MODEL "X1" also gives "M X1". The test is case-sensitive.
            if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
                model = Build.MODEL;
            } else {
                model = Build.MANUFACTURER + " " + Build.MODEL;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_user_name_en_us", "NPX [" + model + "]");
                jsonObject.put("device_user_name_zh_tw", "NPX [" + model + "]");
                jsonObject.put("device_os_name", "Android OS");
                jsonObject.put("device_os_version", "Android " + Build.VERSION.RELEASE);
                this.deviceInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public ProxyActionInputModel prepareForSwitchToVodProduct(Device device, String product, boolean isU3Stb) {
            setSTB(device);
            this.action = "BrowseURL";
            // %26 is an encoded '&', and product is appended as given. For example, product "p1"
            // on a non-U3 box gives url + "?type=vod%26product=p1".
            this.url = (isU3Stb ? url3 : NMAFSTBCompanion.url) + "?type=vod%26product=" + product;
            return this;
        }

        public ProxyActionInputModel prepareForSwitchToVodCategory(Device device, String category, boolean isU3Stb) {
            setSTB(device);
            this.action = "BrowseURL";
            this.url = (isU3Stb ? url3 : NMAFSTBCompanion.url) + "?type=vod%26category=" + category;
            return this;
        }
    }

    public static class NMAFSTBCompanionV2OutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public NMAFSTBCompanion.ProxyActionOutputModel[] result;
    }

    /**
     * Posts the request and sends the outcome to exactly one callback: errorCallback when it is
     * non-null, otherwise networkCallback. Through errorCallback a success arrives as null and the
     * reply is dropped, so callers that need the data pass null there.
     */
    private void generalQuery(
        @NonNull NMAFSTBCompanionV2InputModel inputModel,
        final NMAFBaseModule.ErrorCallback errorCallback,
        final NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel> networkCallback)
    {
        // If the FSA is missing, the call fails at once with code 5 and nothing is sent.
        if ((Objects.requireNonNull(NMAFnowID.getSharedInstance())).getFsa() != null) {
            {

                NMAFNetworking nmafNetworking = NMAFNetworking.getSharedInstance();

                nmafNetworking.postRest(
                    null,
                    nmafNetworking.translatePattern("[webtvapi]/STBC/[version]/proxy", "1"),
                    inputModel,
                    NMAFSTBCompanionV2OutputModel.class,
                    new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {

                        @Override
                        public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {

                            // A reply is accepted only when responseCode is SUCCESS or
                            // SUCCESS_LOCK and there is at least one result entry. So every
                            // success that reaches networkCallback carries result[0].
                            if (("SUCCESS".equals(outputModel.responseCode) || "SUCCESS_LOCK".equals(outputModel.responseCode)) && outputModel.result != null && outputModel.result.length > 0) {

                                // Next, only the first entry's returnCode is checked, and SUCCESS,
                                // SUCCESS_LOCK and WAITING_MESSAGE are all accepted.
                                // CheckBindingStatusByFSA skips this check, so its entries reach
                                // the caller whatever their returnCode.
                                if (!inputModel.action.equals("CheckBindingStatusByFSA") && !"SUCCESS".equals(outputModel.result[0].returnCode) && !"SUCCESS_LOCK".equals(outputModel.result[0].returnCode) && !"WAITING_MESSAGE".equals(outputModel.result[0].returnCode)) {
                                    // Records the failing request and reply with the networking
                                    // module, then reports code 3 with the box's returnCode as the
                                    // message.
                                    NMAFNetworking.setLastFailedObjects(inputModel, outputModel);
                                    NMAFBaseModule.NMAFException nmafStbcException = new NMAFBaseModule.NMAFException(3, outputModel.result[0].returnCode);
                                    if (errorCallback != null) {
                                        errorCallback.operationComplete(nmafStbcException);
                                    } else {
                                        networkCallback.operationFailed(nmafStbcException);
                                    }
                                } else if (errorCallback != null) {
                                    errorCallback.operationComplete(null);
                                } else {
                                    networkCallback.restOperationCompleted(outputModel);
                                }
                            } else {
                                NMAFNetworking.setLastFailedObjects(inputModel, outputModel);
                                // Failures at reply level take their number from the response
                                // code. For example, if getErrorNumber returns 29999, it becomes
                                // 3, the same code used for a box-level failure.
                                int errorCode = NMAFBasicCheckout.getErrorNumber(outputModel.responseCode);
                                if (errorCode == 29999) {
                                    errorCode = 3;
                                }
                                NMAFBaseModule.NMAFException nmafStbcException = new NMAFBaseModule.NMAFException(errorCode, outputModel.responseCode);
                                if (errorCallback != null) {
                                    errorCallback.operationComplete(nmafStbcException);
                                } else {
                                    networkCallback.operationFailed(nmafStbcException);
                                }
                            }
                        }

                        @Override
                        public void operationFailed(Throwable t) {
                            // Transport failures map to code 2 for a JsonParseException raised
                            // while parsing the reply, and to 1 for anything else; the cause is
                            // kept.
                            NMAFBaseModule.NMAFException nmafStbcException = new NMAFBaseModule.NMAFException(
                                    t instanceof JsonParseException? 2: 1,
                                    null, t);
                            if (errorCallback != null) {
                                errorCallback.operationComplete(nmafStbcException);
                            } else {
                                networkCallback.operationFailed(nmafStbcException);
                            }
                        }
                    });
            }
        } else {
            NMAFBaseModule.NMAFException nmafStbcException = new NMAFBaseModule.NMAFException(5,
                    null);
            if (errorCallback != null) {
                errorCallback.operationComplete(nmafStbcException);
            } else {
                networkCallback.operationFailed(nmafStbcException);
            }
        }
    }



    /**
     * Lists the boxes bound to this FSA. Each result entry becomes one Device, in the same order,
     * whatever its returnCode.
     */
    public void getBoundDevices(final BoundDevicesCallback boundDevicesCallback) {
        generalQuery(
            new NMAFSTBCompanionV2InputModel("CheckBindingStatusByFSA"),
            null,
            new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
                @Override
                public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                    List<Device> devices = new ArrayList<>();
                    for (ProxyActionOutputModel proxyActionOutputModel : outputModel.result) {
                        devices.add(new Device(proxyActionOutputModel));
                    }
                    boundDevicesCallback.boundDevicesResult(devices.toArray(new Device[]{}));
                }

                @Override
                public void operationFailed(Throwable t) {
                    boundDevicesCallback.boundDevicesError(t);
                }
            });
    }

    /**
     * Bind, unbind and the key and channel actions report only through errorCallback, which
     * receives null on success.
     */
    public void bind(Device device, NMAFBaseModule.ErrorCallback errorCallback) {
        generalQuery(
            new NMAFSTBCompanionV2InputModel("BindStbByFSA", device),
            errorCallback,
            null);
    }

    public void unbind(Device device, NMAFBaseModule.ErrorCallback errorCallback) {
        generalQuery(
            new NMAFSTBCompanionV2InputModel("UnBind", device),
            errorCallback,
            null);
    }

    public void sendKeyCode(Device device, int keycode, NMAFBaseModule.ErrorCallback errorCallback) {
        NMAFSTBCompanionV2InputModel inputModel = new NMAFSTBCompanionV2InputModel("SendInput", device);
        // The key code is sent as a decimal string, so 13 becomes "13".
        inputModel.keyCode = Integer.toString(keycode);
        generalQuery(
            inputModel,
            errorCallback,
            null);
    }

    public void switchToChannel(Device device, String channelID, NMAFBaseModule.ErrorCallback errorCallback) {
        NMAFSTBCompanionV2InputModel inputModel = new NMAFSTBCompanionV2InputModel("SwitchChannel", device);
        inputModel.channelID = channelID;
        // The channel category is always sent as "0".
        inputModel.channelCat = "0";
        generalQuery(
            inputModel,
            errorCallback,
            null);
    }

	public void switchToVodProduct(Device device, String product, NMAFBaseModule.ErrorCallback errorCallback) {
        // Takes the U3 choice from the device itself.
        switchToVodProduct(device, product, device.isU3Stb, errorCallback);
	}

    public void switchToVodProduct(final Device device, final String product, boolean isU3Stb, NMAFBaseModule.ErrorCallback errorCallback) {
        // U3 boxes resume playback: the product's bookmark is fetched, and the time in its first
        // entry becomes the PlayVOD timestamp.
        if (isU3Stb) {
            {
                Objects.requireNonNull(NMAFBasicCheckout.getSharedInstance()).getBookmark(product, false, new NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFGetBookmarkOutputModel>() {
                    @Override
                    public void operationFailed(Throwable t) {
                        // A failed bookmark lookup is treated as no bookmark, so playback starts
                        // from timestamp 0.
                        restOperationCompleted(null);
                    }

                    @Override
                    public void restOperationCompleted(BasicCheckoutModels.NMAFGetBookmarkOutputModel outputModel) {
                        long timeStamp = 0;
                        if (outputModel != null && outputModel.response != null && outputModel.response.length > 0) {
                            timeStamp = outputModel.response[0].time;
                        }
                        browserMsgPlayVod(device, product, "VOD", timeStamp, errorCallback);
                    }
                });
            }
        } else {
            // Other boxes open the non-U3 redirect page. The URL is copied from a temporary
            // ProxyActionInputModel built with isU3Stb set to false.
            NMAFSTBCompanionV2InputModel inputModel = new NMAFSTBCompanionV2InputModel("BrowseURL", device);
            inputModel.url = new ProxyActionInputModel().prepareForSwitchToVodProduct(device, product, false).url;
            generalQuery(
                    inputModel,
                    errorCallback,
                    null);
        }
    }

	public void switchToSportsVodCategory(Device device, String category, NMAFBaseModule.ErrorCallback errorCallback) {
        // Unlike the VOD product overload, this one defaults isU3Stb to false instead of reading
        // it from the device.
        switchToSportsVodCategory(device, category, false, errorCallback);
	}

    public void switchToSportsVodCategory(Device device, String category, boolean isU3Stb, NMAFBaseModule.ErrorCallback errorCallback) {
        // Both kinds of box go through the redirect page here; isU3Stb only chooses which URL is
        // used.
        NMAFSTBCompanionV2InputModel inputModel = new NMAFSTBCompanionV2InputModel("BrowseURL", device);
        inputModel.url = new ProxyActionInputModel().prepareForSwitchToVodCategory(device, category, isU3Stb).url;
        generalQuery(
            inputModel,
            errorCallback,
            null);
    }

	/**
	 * Delivers the first result entry. generalQuery only reaches this success path when that entry
	 * exists.
	 */
	public void getCurrentStatus(Device device,
            final NMAFNetworking.NetworkCallback<ProxyActionOutputModel> networkCallback) {
        generalQuery(
            new NMAFSTBCompanionV2InputModel("StbCurrentStatus", device),
            null,
            new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
                @Override
                public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                    networkCallback.restOperationCompleted(outputModel.result[0]);
                }

                @Override
                public void operationFailed(Throwable t) {
                    networkCallback.operationFailed(t);
                }
            });
	}

	/**
	 * Follows the same pattern as getCurrentStatus, using the VerifyU3STB action.
	 */
	public void verifyU3Stb(Device device,
            final NMAFNetworking.NetworkCallback<ProxyActionOutputModel> networkCallback) {
        generalQuery(
            new NMAFSTBCompanionV2InputModel("VerifyU3STB", device),
            null,
            new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
                @Override
                public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                    networkCallback.restOperationCompleted(outputModel.result[0]);
                }

                @Override
                public void operationFailed(Throwable t) {
                    networkCallback.operationFailed(t);
                }
            });
	}

    /**
     * Works in two steps. GetVOD returns a messageId in its first entry, and then
     * browserMsgReceiveBrowserMessage polls for that message starting at trial 0.
     */
    public void browserMsgGetVod(Device device,
            final NMAFNetworking.NetworkCallback<ProxyActionOutputModel> networkCallback) {
        generalQuery(
            new NMAFSTBCompanionV2InputModel("GetVOD", device),
            null,
            new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
                @Override
                public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                    browserMsgReceiveBrowserMessage(device, outputModel.result[0].messageId, 0, networkCallback);
                }

                @Override
                public void operationFailed(Throwable t) {
                    networkCallback.operationFailed(t);
                }
            });
    }

    /**
     * Fetches a box message by ID, retrying while the box answers WAITING_MESSAGE. Trials run from
     * 0 to 5, so there are at most six requests about one second apart before it fails with code
     * 3.
     */
    public void browserMsgReceiveBrowserMessage(final Device device, final String messageId, final int trial,
            final NMAFNetworking.NetworkCallback<ProxyActionOutputModel> networkCallback) {
        final NMAFSTBCompanionV2InputModel inputModel = new NMAFSTBCompanionV2InputModel("ReceiveBrowserMessage", device);
        inputModel.msgID = messageId;

        generalQuery(
            inputModel,
            null,
            new NMAFNetworking.NetworkCallback<NMAFSTBCompanionV2OutputModel>() {
                @Override
                public void restOperationCompleted(NMAFSTBCompanionV2OutputModel outputModel) {
                    if (outputModel.result == null || outputModel.result.length < 1) {
                        networkCallback.operationFailed(new NMAFBaseModule.NMAFException(3, ""));
                        return;
                    }

                    ProxyActionOutputModel proxyActionOutputModel = outputModel.result[0];

                    if (proxyActionOutputModel.returnCode.equals("WAITING_MESSAGE")) {
                        if (trial < 5) {
                            // Each retry waits on a new thread, so later requests and the final
                            // callback run off the caller's thread. If the sleep is interrupted,
                            // no callback fires.
                            new Thread(NMAFSTBCompanion.class.getSimpleName() + ": WAITING_MESSAGE") {
                                @Override
                                public void run() {
                                    try {
                                        sleep(1000);
                                        browserMsgReceiveBrowserMessage(device, messageId, trial + 1, networkCallback);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            networkCallback.operationFailed(new NMAFBaseModule.NMAFException(3, proxyActionOutputModel.returnCode));
                        }
                        return;
                    }

                    // A JSON message with a "response" key fills vodMessage. For example,
                    // {"response":"R","parameter":{"PID":"p1","timeStamp":30}} gives PID "p1",
                    // timeStamp 30 and response "R". Without "parameter", only response is set.
                    if (proxyActionOutputModel.message != null) {
                        try {
                            // On any JSON error the entry is still delivered, and vodMessage may
                            // be left unset.
                            JSONObject messageJson = new JSONObject(proxyActionOutputModel.message);
                            if (messageJson.has("response")) {
                                if (messageJson.has("parameter")) {
                                    proxyActionOutputModel.vodMessage = new Gson().fromJson(messageJson.getJSONObject("parameter").toString(), ProxyActionVodMessageModel.class);
                                } else {
                                    proxyActionOutputModel.vodMessage = new ProxyActionVodMessageModel();
                                }
                                proxyActionOutputModel.vodMessage.response = messageJson.getString("response");
                            }
                        } catch (JSONException e) {
                            // Ignore
                        }
                    }

                    networkCallback.restOperationCompleted(proxyActionOutputModel);
                }

                @Override
                public void operationFailed(Throwable t) {
                    networkCallback.operationFailed(t);
                }
            });
    }
    /**
     * Plays pid on the box with the given type. The timestamp is sent as a decimal string, so 0
     * becomes "0".
     */
    public void browserMsgPlayVod(Device device, String pid, String type, long timeStamp,
            NMAFBaseModule.ErrorCallback errorCallback) {
        NMAFSTBCompanionV2InputModel inputModel = new NMAFSTBCompanionV2InputModel("PlayVOD", device);
        inputModel.pid = pid;
        inputModel.timeStamp = Long.toString(timeStamp);
        inputModel.type = type;
        generalQuery(
            inputModel,
            errorCallback,
            null);
    }

    /**
     * stbMode is a String, so it has to be parsed before it can be compared with these int mode
     * constants.
     */
    public static class ProxyActionOutputModel extends NMAFSTBCompanionLegacy.ProxyActionOutputModel {
        public final static int NMAFSTBC_STBMODE_BOOT = 1;
        public final static int NMAFSTBC_STBMODE_VIDEO = 2;
        public final static int NMAFSTBC_STBMODE_BROWSER = 3;
        public final static int NMAFSTBC_STBMODE_NOSTB = -1;
        public final static int NMAFSTBC_STBMODE_NONE = 0;
        public final static int NMAFSTBC_STBMODE_STANDBY = 4;
        public final static int NMAFSTBC_STBMODE_ANDROID = 5;
        public final static int NMAFSTBC_STBMODE_NETFLIX = 6;

        public String stbMode;
        public String pvrChannelNum;
        public String pvrRecording;
        public String stbChannelNum;
        public String messageId;
        public String message;
        public boolean isU3Stb;
        public ProxyActionVodMessageModel vodMessage;
    }

    /**
     * Gson fills this from the message's "parameter" object, so the field names must match its
     * keys exactly, including the upper-case PID.
     */
    public static class ProxyActionVodMessageModel {
        public String PID;
        public int timeStamp;
        public String response;
        public String type;
    }

    /**
     * Exactly one of these methods is called for each getBoundDevices request.
     */
    public interface BoundDevicesCallback {
        void boundDevicesResult(Device[] devices);
        void boundDevicesError(Throwable t);
    }

    public static class Device extends NMAFSTBCompanionLegacy.Device {
        public String returnCode;
        public boolean isU3Stb;

        /**
         * Copies the box's FSA, ID, IP, returnCode and U3 flag from a single result entry, as
         * getBoundDevices does.
         */
        public Device(ProxyActionOutputModel proxyActionOutputModel) {
            this.fsa = proxyActionOutputModel.stbFSA;
            this.deviceId = proxyActionOutputModel.stbID;
            this.ip = proxyActionOutputModel.stbIP;
            this.returnCode = proxyActionOutputModel.returnCode;
            this.isU3Stb = proxyActionOutputModel.isU3Stb;
        }
    }
}
