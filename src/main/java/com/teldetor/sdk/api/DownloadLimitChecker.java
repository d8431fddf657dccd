/*
 * Acts as an RxJava mapping step on a live result. It lets the bean through unchanged unless its
 * code is 403, 407 or 406; for those codes it throws, which turns the stream into an error.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.response.LiveResp;

import io.reactivex.functions.Function;

import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

class DownloadLimitChecker implements Function<LiveResp.ResultsBean, LiveResp.ResultsBean> {

    final HboApiDelegateImpl api;

    DownloadLimitChecker(HboApiDelegateImpl api) {
        this.api = api;
    }

    @Override
    public LiveResp.ResultsBean apply(LiveResp.ResultsBean resultsBean) throws Exception {
        if (resultsBean.getCode() == HttpURLConnection.HTTP_FORBIDDEN ||
                resultsBean.getCode() == 407 ||
                resultsBean.getCode() == 406) {
            // All three codes become one HttpException with status 403. For example, a bean with
            // code 407 reaches observers as a 403 that carries the download limit text.
            throw new HttpException(Response.error(
                    HttpURLConnection.HTTP_FORBIDDEN,
                    ResponseBody.create(MediaType.parse("application/json"), "User Download Limit Reached"))
            );
        }
        return resultsBean;
    }


}
