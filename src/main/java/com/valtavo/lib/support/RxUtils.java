/*
 * RxJava helpers: a disposal that tolerates null or already-disposed handles, and transformers
 * that run upstream work on the io scheduler and deliver results on the Android main thread.
 */
package com.valtavo.lib.support;

import io.reactivex.FlowableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;

public class RxUtils {
    public static void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        // Apply with compose. subscribeOn sets where subscription and emission start, and
        // observeOn moves downstream callbacks to the main thread.
        return upstream -> upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    public static <T> SingleTransformer<T, T> ioToMainSingleTransformer() {
        return upstream -> upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
