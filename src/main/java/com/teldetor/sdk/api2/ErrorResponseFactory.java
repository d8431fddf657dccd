/*
 * Creates a retrofit HttpException around a synthetic error response whose JSON body carries the
 * given message and code.
 */
package com.teldetor.sdk.api2;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public class ErrorResponseFactory {
    public static HttpException createHttpException(int code, String error) {
        // For example, (404, "Movie does not exist") gives {"message":"Movie does not
        // exist","code":404}. Response.error rejects codes below 400.
        String msg = "{\"message\":\"" + error + "\",\"code\":" + code + "}";
        Response response = Response.error(code, ResponseBody.create(MediaType.parse("application/json"), msg));
        return new HttpException(response);
    }
}
