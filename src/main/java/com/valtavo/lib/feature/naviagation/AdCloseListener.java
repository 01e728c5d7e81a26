/*
 * When a rewarded ad closes, clears and reloads the shared rewarded ad, connects to the dialog's
 * server only if the reward callback set pendingServerConnect, then always clears that flag.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.VpnApplication;

class AdCloseListener extends com.google.android.gms.ads.FullScreenContentCallback {
    final ProServerDialog dialog;


    AdCloseListener(ProServerDialog dialog) {
        this.dialog = dialog;

    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        VpnApplication.rewardedAd = null;
        VpnApplication.loadRewardedAd(dialog.activity);
        if (dialog.activity.pendingServerConnect) {
            dialog.activity.connectToServer(dialog.server);
        }

        dialog.activity.pendingServerConnect = false;
    }
}
