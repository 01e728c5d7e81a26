package com.valtavo.lib.support;

import i.a.u;
import i.a.w.c;

public class RxUtils {
    public static void disposeQuietly(c disposable) {
        if (disposable != null && !disposable.k()) {
            disposable.d();
        }
    }

    public static <T> i.a.h_2<T, T> ioToMainTransformer() {
        return upstream -> upstream.H(i.a.c0.a.b()).u(i.a.v.b.a.a());
    }


    public static <T> u<T, T> ioToMainSingleTransformer() {
        return upstream -> upstream.p(i.a.c0.a.b()).l(i.a.v.b.a.a());
    }
}
