/*
 * Pulls a readable message out of a failed request. For a Retrofit HttpException it reads the
 * error body once, then tries two error-response shapes in order and returns the first non-empty
 * msg. Failing that it returns the raw body if that is non-empty. Every other case falls back to
 * the throwable's localized message.
 */
package com.teldetor.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldetor.sdk.bean.response.ErrorResponseBean;
import com.teldetor.sdk.bean.response.ErrorResponseBean2;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class HboExceptionParserUtils {
    private static Gson gson = new Gson();

    public static String getHttpExceptionMessage(Throwable throwable){
        if (throwable instanceof HttpException){
            ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
            String body;
            try {
                // string() consumes the body, so it is read once here and the text is reused for
                // both parse attempts.
                body = responseBody.string();
            } catch (IOException e) {
                e.printStackTrace();
                return throwable.getLocalizedMessage();
            }
            try{
                // An empty body makes Gson return null. The resulting NullPointerException and any
                // parse error are caught, and parsing moves on to the next shape.
                ErrorResponseBean errorResponseBean = gson.fromJson(body, ErrorResponseBean.class);
                if (!TextUtils.isEmpty(errorResponseBean.getMsg())){
                    return errorResponseBean.getMsg();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                ErrorResponseBean2 errorResponseBean = gson.fromJson(body, ErrorResponseBean2.class);
                if (!TextUtils.isEmpty(errorResponseBean.getMsg())){
                    return errorResponseBean.getMsg();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(body)){
                return body;
            }
        }
        return throwable.getLocalizedMessage();
    }
}
