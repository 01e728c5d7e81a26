/*
 * Reactive Streams subscriber for a Flowable operator that is also the downstream's Subscription.
 * ScanSeedSubscriber keeps a volatile done flag so only the first terminal signal counts. It uses
 * its own AtomicInteger value as a work counter so that only one caller at a time enters drain. A
 * failure while handling an item cancels upstream and becomes onError. Setup failures in
 * subscribeActual reach the subscriber as an empty subscription followed by onError.
 */
package io.reactivex.internal.operators.flowable;

import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class FlowableScanSeed<T, R> extends AbstractFlowableWithUpstream<T, R> {

    public static final class ScanSeedSubscriber<T, R> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {
        public volatile boolean done;
        public Subscription upstream;

        public final void drain() {
            // Only the caller that moves the counter from 0 to 1 goes on; the others just bump it,
            // which leaves their work to the drain already running.
            if (getAndIncrement() != 0) {
                return;
            }
            throw null;
        }

        @Override
        public final void onSubscribe(Subscription subscription) {
            // validate is false when upstream is already set, so a second onSubscribe cannot
            // replace the first.
            if (SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                throw null;
            }
        }

        @Override
        public final void request(long n) {
            // validate rejects a request of zero or less, so such a request changes nothing.
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.a(null, n);
                throw null;
            }
        }

        @Override
        public final void cancel() {
            this.upstream.cancel();
            if (getAndIncrement() != 0) {
                return;
            }
            throw null;
        }

        @Override
        public final void onComplete() {
            // Repeated onComplete calls are dropped, so drain is entered for only one terminal
            // event.
            if (this.done) {
                return;
            }
            this.done = true;
            drain();
        }

        @Override
        public final void onError(Throwable e) {
            // A late error cannot go downstream after a terminal event, so it goes to the global
            // RxJavaPlugins handler instead.
            if (this.done) {
                RxJavaPlugins.onError(e);
                return;
            }
            this.done = true;
            drain();
        }

        @Override
        public final void onNext(T t) {
            if (this.done) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                Exceptions.a(e);
                // Cancelling upstream first stops further items; onError then sets done, so any
                // item that still arrives is dropped.
                this.upstream.cancel();
                onError(e);
            }
        }
    }

    @Override
    public final void subscribeActual(Subscriber<? super R> subscriber) {
        try {
            throw null;
        } catch (Throwable e) {
            Exceptions.a(e);
            EmptySubscription emptySubscription = EmptySubscription.INSTANCE;
            // onSubscribe goes out before onError because Reactive Streams requires onSubscribe to
            // be the first signal a subscriber receives.
            subscriber.onSubscribe(emptySubscription);
            subscriber.onError(e);
        }
    }

    protected FlowableScanSeed() {
        super(null);
    }
}
