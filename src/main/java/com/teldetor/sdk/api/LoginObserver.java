/*
 * Handles the single response of a login request. On success it stores the session token, the
 * customer ID and the chosen profile in static HboSdk fields, then notifies the listener. On an
 * HTTP failure it reads the error body and tries to turn it into a readable message. The
 * subscription is added to the api's CompositeDisposable.
 */
package com.teldetor.sdk.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.api2.ApiObserver;
import com.teldetor.sdk.bean.response.CpCustomerIdResp;
import com.teldetor.sdk.bean.response.ErrorResponseBean;
import com.teldetor.sdk.bean.response.LoginResp;
import com.teldetor.sdk.listener.OnRespListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

class LoginObserver implements Observer<LoginResp> {

    final HboApiDelegateImpl api;
    final String profileId;
    final OnRespListener listener;

    LoginObserver(HboApiDelegateImpl api, String profileId, OnRespListener listener) {
        this.api = api;
        this.profileId = profileId;
        this.listener = listener;
    }

    @Override
    public void onNext(LoginResp resp) {
        // These statics are set before onSuccess, so code run by the listener already sees the new
        // session.
        HboSdk.mSessionToken = resp.getSessionToken();
        HboSdk.cpCustomerID = resp.getCpCustomerID();
        HboSdk.mMultiProfileId = profileId;
        listener.onSuccess(resp);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            Gson gson = new Gson();
            ResponseBody errorBody = ((HttpException) e).response().errorBody();
            String errorJson = null;
            try {
                // A response body can be read only once. If reading it fails, the original
                // exception is reported unchanged.
                errorJson = errorBody.string();
            } catch (IOException ex) {
                ex.printStackTrace();
                listener.onError(e);
                return;
            }
            try {
                // First attempt: if the body parses to a non-null CpCustomerIdResp, the customer
                // ID from its errors section and the profile are stored, the message is reported,
                // and the method ends. Any exception in this block, such as malformed JSON, is
                // printed and parsing moves on.
                CpCustomerIdResp data = gson.fromJson(errorJson, CpCustomerIdResp.class);
                if (data != null) {
                    HboSdk.cpCustomerID = data.getErrors().getCpCustomerID();
                    HboSdk.mMultiProfileId = profileId;
                    listener.onError(ApiObserver.toHttpException(data.getMessage()));
                    return;
                }
                if (!TextUtils.isEmpty(data.getMsg())) {
                    errorJson = data.getMsg();
                }

                if (!TextUtils.isEmpty(data.getMessage())) {
                    errorJson = data.getMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Second attempt: msg is preferred over message. For example, a body that has both
                // fields yields an Exception that carries msg.
                ErrorResponseBean errorResponse = gson.fromJson(errorJson, ErrorResponseBean.class);
                if (!TextUtils.isEmpty(errorResponse.getMsg())) {
                    listener.onError(new Exception(errorResponse.getMsg()));
                    return;
                }

                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    listener.onError(new Exception(errorResponse.getMessage()));
                    return;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // When neither parse produced a message, the raw error text is wrapped as an
            // HttpException.
            listener.onError(ApiObserver.toHttpException(errorJson));
        } else {
            // Failures that are not HttpException reach the listener unchanged.
            listener.onError(e);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Because the subscription is added to api.disposables, disposing or clearing that
        // composite cancels a login that is still in progress.
        api.disposables.add(d);
    }

    @Override
    public void onComplete() {

    }
}
