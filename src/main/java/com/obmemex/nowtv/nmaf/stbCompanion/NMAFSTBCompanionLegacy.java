/*
 * Binds a set-top box through one proxy call and maps the reply onto the framework's error
 * callback. bind fills a proxy-action request with the action and code, posts it to the version 1
 * STBC proxy path, and reports null only when the response code is SUCCESS. A null reply gives
 * error code 1, another response code gives 3 with that code as message, and a transport failure
 * gives 2 for a JSON parse error and 1 otherwise. Device supplies the box fields that setSTB
 * copies into a request.
 */
package com.obmemex.nowtv.nmaf.stbCompanion;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;

/**
 * STB companion v1: requests go to the STBC proxy as proxy actions, and a set-top box is bound
 * with the code it shows on screen. NMAFSTBCompanion (v2) builds on its models.
 */
public class NMAFSTBCompanionLegacy extends NMAFBaseModule {

    /**
     * Lists NMAFNetworking as the one module this module depends on.
     */
    public static Class[] _frameworkGetDependencies() {
        return new Class[] {NMAFNetworking.class};
    }

    /**
     * Binds the set-top box showing the given code. The outcome arrives through callback, as null
     * on success.
     */
    public void bind(String code, final NMAFBaseModule.ErrorCallback callback) {
        // bind sets only action and code; the device and box fields stay null.
        final ProxyActionInputModel inputModel = new ProxyActionInputModel();
        inputModel.action = "Bind";
        inputModel.code = code;
        NMAFNetworking networking = NMAFNetworking.getSharedInstance();
        // The [version] placeholder is filled with "1", and the reply is parsed as
        // ProxyActionOutputModel.
        networking.postRest(null, networking.translatePattern("[webtvapi]/STBC/[version]/proxy", "1"), inputModel, ProxyActionOutputModel.class,
                new NMAFNetworking.NetworkCallback<ProxyActionOutputModel>() {
                    @Override
                    public void restOperationCompleted(ProxyActionOutputModel outputModel) {
                        if (outputModel == null) {
                            callback.operationComplete(new NMAFBaseModule.NMAFException(1, null));
                        } else if ("SUCCESS".equals(outputModel.responseCode)) {
                            callback.operationComplete(null);
                        } else {
                            // Both request and reply are recorded as the last failed objects
                            // before the error is reported.
                            NMAFNetworking.setLastFailedObjects(inputModel, outputModel);
                            callback.operationComplete(new NMAFBaseModule.NMAFException(3, outputModel.responseCode));
                        }
                    }

                    @Override
                    public void operationFailed(Throwable t) {
                        // The message and cause of the failure are kept in the exception.
                        callback.operationComplete(new NMAFBaseModule.NMAFException(t instanceof JsonParseException ? 2 : 1, t.getMessage(), t));
                    }
                });
    }

    public static class ProxyActionInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String deviceID;
        public String appVersion;
        public String appID;
        public String deviceInfo;
        public String action;
        public String url;
        public String code;
        public String stbID;
        public String stbIP;
        public String stbFSA;

        /**
         * Addresses the request to the given set-top box.
         */
        public void setSTB(@NonNull Device device) {
            // Copies the box's id, address and fsa value from the device into the request.
            this.stbID = device.deviceId;
            this.stbIP = device.ip;
            this.stbFSA = device.fsa;
        }
    }

    public static class ProxyActionOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        /**
         * bind checks the inherited responseCode, not this field.
         */
        public String returnCode;
        public String stbID;
        public String stbIP;
        public String stbFSA;
    }

    public static class Device {
        public String fsa;
        public String deviceId;
        public String ip;
    }
}
