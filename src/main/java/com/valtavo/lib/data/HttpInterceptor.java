/*
 * Adds the app key header to every outgoing request once the key is known.
 */
package com.valtavo.lib.data;

import com.valtavo.lib.VpnApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the key that NetworkModule.clearCacheKey keeps in VpnApplication.versionCodeText with
 * each request.
 */
public class HttpInterceptor implements Interceptor {

    static final String KEY_HEADER = "X-App-Key";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String key = VpnApplication.versionCodeText;
        // Before the key is set, requests are sent unchanged.
        if (key == null) {
            return chain.proceed(request);
        }
        // header() replaces any X-App-Key header that the request already carries.
        return chain.proceed(request.newBuilder().header(KEY_HEADER, key).build());
    }
}
