/*
 * Builds the networking objects: an HTTP client limited to one TLS connection spec with 10-second
 * timeouts, a Retrofit over that client with RxJava2 call adapting and Gson conversion, and an
 * ApiService from that Retrofit. provideHttpClient first runs clearCacheKey, so that storing side
 * effect repeats on every call.
 */
package com.valtavo.lib.di;

import android.content.Context;

import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.crypto.KeyValuePair;
import com.valtavo.lib.data.HttpInterceptor;
import com.valtavo.lib.data.api.ApiService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.TlsVersion;
import okhttp3.OkHttpClient;

public class NetworkModule {

    public NetworkModule() {
    }

    public OkHttpClient provideHttpClient(Context context) {
        // Runs before the client is built; failures inside it are caught, so client creation goes
        // ahead regardless.
        clearCacheKey(context);

        okhttp3.ConnectionSpec spec = new okhttp3.ConnectionSpec.Builder(okhttp3.ConnectionSpec.MODERN_TLS)
                .supportsTlsExtensions(true)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .cipherSuites(okhttp3.CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, okhttp3.CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        okhttp3.CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, okhttp3.CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA, okhttp3.CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA, okhttp3.CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, okhttp3.CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, okhttp3.CipherSuite.TLS_ECDHE_ECDSA_WITH_RC4_128_SHA, okhttp3.CipherSuite.TLS_ECDHE_RSA_WITH_RC4_128_SHA, okhttp3.CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA, okhttp3.CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA,
                        okhttp3.CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA)
                .build();

        return new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor())
                .connectionSpecs(Collections.singletonList(spec))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Retrofit throws IllegalArgumentException unless the base URL ends in '/'.
     */
    public retrofit2.Retrofit provideRetrofit(OkHttpClient client, String url, com.google.gson.Gson gson) {
        return new retrofit2.Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .build();
    }

    public ApiService provideApiService(retrofit2.Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    String baseUrl() {
        return "https://api.vpn-service.example/api/";
    }

    // Stores the MD5 hex digest of "vpn.lib." followed by VpnApplication.buildNumber.
    private static void clearCacheKey(final Context context) {
        try {
            String sSecret = "vpn.lib." + VpnApplication.buildNumber;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so any non-ASCII character would
                // make the digest depend on it.
                md.update(sSecret.getBytes());
                byte byteData[] = md.digest();

                // convert the bytes to hex format
                StringBuilder sb = new StringBuilder();
                for (byte aByteData : byteData) {
                    // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                    // leaving two zero-padded digits: byte 0x0a gives 266, "10a", then "0a"; byte
                    // -1 gives 511, "1ff", then "ff".
                    sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
                }
                KeyValuePair.storeEncoded(context, sb.toString());
            } catch (NoSuchAlgorithmException e) {
                // Only the missing-algorithm case is reported; any other exception, including one
                // from storing, reaches the outer catch and is only printed.
                VpnApplication.reportError(new Throwable("cFa NoSuchAlgorithmException"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
