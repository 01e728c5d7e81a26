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

import m.f0;
import m.x;

public class NetworkModule {

    public NetworkModule() {
    }

    public x provideHttpClient(Context context) {
        clearCacheKey(context);

        m.k_2 spec = new m.k_2.a(m.k_2.g)
                .d(true)
                .f(f0.TLS_1_2, f0.TLS_1_1, f0.TLS_1_0)
                .c(m.h_2.s, m.h_2.u,
                        m.h_2.l, m.h_2.o, m.h_2.n, m.h_2.q, m.h_2.r, m.h_2.m, m.h_2.p, m.h_2.g, m.h_2.f,
                        m.h_2.i)
                .a();

        return new x.b()
                .a(new HttpInterceptor())
                .e(Collections.singletonList(spec))
                .d(10, TimeUnit.SECONDS)
                .f(10, TimeUnit.SECONDS)
                .g(10, TimeUnit.SECONDS)
                .b();
    }

    public p.n_2 provideRetrofit(x client, String url, g.b.d.f_2 gson) {
        return new p.n_2.b()
                .c(url)
                .g(client)
                .a(p.q.a.h_2.d())
                .b(p.r.a.a.e(gson))
                .e();
    }

    public ApiService provideApiService(p.n_2 retrofit) {
        return retrofit.d(ApiService.class);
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
                md.update(sSecret.getBytes());
                byte byteData[] = md.digest();

                // convert the bytes to hex format
                StringBuilder sb = new StringBuilder();
                for (byte aByteData : byteData) {
                    sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
                }
                KeyValuePair.storeEncoded(context, sb.toString());
            } catch (NoSuchAlgorithmException e) {
                VpnApplication.reportError(new Throwable("cFa NoSuchAlgorithmException"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
