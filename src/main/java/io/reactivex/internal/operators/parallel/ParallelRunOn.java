/*
 * Parallel operator whose per-rail subscribers are at once an upstream subscriber, a downstream
 * Subscription and a Runnable. BaseRunOnSubscriber records each signal in its fields and then
 * tries to enter a drain through its AtomicInteger work counter. Only the call that moves that
 * counter from 0 goes on. RunOnSubscriber and RunOnConditionalSubscriber share that signal
 * handling and each supplies its own onSubscribe and run.
 */
package io.reactivex.internal.operators.parallel;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.schedulers.SchedulerMultiWorkerSupport;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import io.reactivex.parallel.ParallelFlowable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscription;

public final class ParallelRunOn<T> extends ParallelFlowable<T> {

    public static abstract class BaseRunOnSubscriber<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription, Runnable {
        /**
         * cancelled and done are volatile so that a write from one thread is seen by others, such
         * as a thread running run.
         */
        public volatile boolean cancelled;
        public int consumed;
        public volatile boolean done;
        public Throwable error;
        public Subscription upstream;

        @Override
        public final void cancel() {
            // Only the first cancel cancels upstream; later calls do nothing.
            if (!this.cancelled) {
                this.cancelled = true;
                this.upstream.cancel();
                throw null;
            }
        }

        @Override
        public final void onComplete() {
            if (!this.done) {
                this.done = true;
                // Only the call that moves the work counter from 0 goes on; otherwise the active
                // drain picks up the completion.
                if (getAndIncrement() == 0) {
                    throw null;
                }
            }
        }

        @Override
        public final void onError(Throwable e) {
            if (this.done) {
                RxJavaPlugins.onError(e);
                return;
            }
            // error is written before the volatile done, so any thread that reads done as true
            // also sees this error.
            this.error = e;
            this.done = true;
            if (getAndIncrement() == 0) {
                throw null;
            }
        }

        @Override
        public final void onNext(T t) {
            // Items that arrive after a terminal signal are ignored.
            if (!this.done) {
                throw null;
            }
        }

        @Override
        public final void request(long n) {
            // Non-positive requests fail validate and change nothing.
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.a(null, n);
                if (getAndIncrement() == 0) {
                    throw null;
                }
            }
        }
    }

    public final class MultiWorkerCallback implements SchedulerMultiWorkerSupport.WorkerCallback {
    }

    public static final class RunOnConditionalSubscriber<T> extends BaseRunOnSubscriber<T> {
        @Override
        public final void onSubscribe(Subscription subscription) {
            // A second onSubscribe fails validate, which leaves the first upstream in place.
            if (SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                throw null;
            }
        }

        @Override
        public final void run() {
            throw null;
        }
    }

    public static final class RunOnSubscriber<T> extends BaseRunOnSubscriber<T> {
        @Override
        public final void onSubscribe(Subscription subscription) {
            // Same guard as the conditional variant: a second subscription cannot replace the
            // stored upstream.
            if (SubscriptionHelper.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                throw null;
            }
        }

        @Override
        public final void run() {
            throw null;
        }
    }
}
