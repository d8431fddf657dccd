// Stand-in for com.facebook.stetho.okhttp3.StethoInterceptor of Facebook's Stetho
// (com.facebook.stetho:stetho-okhttp3), which no registry serves here. Stetho forwards each
// request and response to an attached Chrome DevTools inspector; this app never initialises
// Stetho, so no inspector can be attached and the interceptor passes every call through unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
