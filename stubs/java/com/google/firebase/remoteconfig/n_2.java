// Stand-in for the Firebase Remote Config settings (renamed `n_2` by the app's callers), built
// with n_2.b: d(seconds) sets the minimum fetch interval, c() builds.
package com.google.firebase.remoteconfig;

public final class n_2 {

    final long minimumFetchIntervalSeconds;

    private n_2(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    public static final class b {

        private long minimumFetchIntervalSeconds;

        public b() {
        }

        public b d(long seconds) {
            this.minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public n_2 c() {
            return new n_2(minimumFetchIntervalSeconds);
        }
    }
}
