package com.valtavo.lib;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event streams between the VPN side and the dashboard: the VPN connected state, the
 * time left of a free session (published by the VPN service each second) and a flag that the
 * dashboard sets for each rewarded ad, which the VPN service clears when it resets the time.
 */
public final class EventSubjects {

    private static final Subject<Boolean> vpnState = PublishSubject.<Boolean>create().toSerialized();
    private static final Subject<Long> timeLeft = PublishSubject.<Long>create().toSerialized();
    private static volatile boolean timeResetRequested;

    private EventSubjects() {
    }

    public static Flowable<Boolean> observeVpnState() {
        return vpnState.toFlowable(BackpressureStrategy.LATEST);
    }

    public static void setVpnState(boolean connected) {
        vpnState.onNext(connected);
    }

    /** Time left of the session in ms. */
    public static Flowable<Long> observeTimeLeft() {
        return timeLeft.toFlowable(BackpressureStrategy.LATEST);
    }

    public static void setTimeLeft(long timeLeft) {
        EventSubjects.timeLeft.onNext(timeLeft);
    }

    public static boolean isTimeResetRequested() {
        return timeResetRequested;
    }

    public static void setTimeResetRequested(boolean value) {
        timeResetRequested = value;
    }
}
