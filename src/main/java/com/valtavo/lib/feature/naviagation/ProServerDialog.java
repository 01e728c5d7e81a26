/*
 * A dialog for a given server that leads to a pro link, a rewarded ad or the remove-ads screen;
 * dismissing it drops a selected PRO server and returns to the dashboard. Watching an ad installs
 * AdCloseListener and stamps the reward day. When the reward is granted, the dialog sets the
 * activity's pendingServerConnect and raises the reward count, and AdCloseListener acts on that
 * flag when the ad closes.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.removead.RemoveAdFragment;
import com.valtavo.lib.view.TitledActionDialog;

import de.blinkt.openvpn.R;

class ProServerDialog extends TitledActionDialog {
    final NavigationActivity activity;
    final Server server;


    ProServerDialog(NavigationActivity activity, Context context, String message, boolean optionalButtonVisible, Server server) {
        super(context, message, optionalButtonVisible);
        this.activity = activity;
        this.server = server;
    }

    /**
     * Runs when the reward is granted: the server connects when the ad closes, and one more reward
     * counts toward showProServerDialog's limit of 3.
     */
    private void markPendingConnect(RewardItem rewardItem) {
        activity.pendingServerConnect = true;
        activity.prefs.setRewardCount(activity.prefs.getRewardCount() + 1);
    }

    @Override
    public void onDismissed() {
        // Only a PRO current server is cleared, which turns ping back on; a free server stays
        // selected.
        if (VpnApplication.currentServer != null && VpnApplication.currentServer.getStatus() == Status.PRO) {
            VpnApplication.currentServer = null;
            VpnApplication.isServerSelected = false;
            VpnApplication.isPingEnabled = true;
        }
        VpnApplication.isNotificationShown = false;
        activity.showDashboardView();
    }

    @Override
    public void onOpenLink() {

        this.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.pro_server_link)));
        activity.startActivity(intent);

    }

    @Override
    public void onWatchAd() {
        if (VpnApplication.rewardedAd != null) {
            VpnApplication.rewardedAd.setFullScreenContentCallback(new AdCloseListener(this));
            activity.prefs.setRewardDayMillis(System.currentTimeMillis());
            VpnApplication.rewardedAd.show(activity, (rewardItem) -> markPendingConnect(rewardItem));
            this.dismiss();
        }
    }

    @Override
    public void onRemoveAds() {

        RemoveAdFragment fragment=new RemoveAdFragment();
        activity.showFragment(fragment);
        activity.titleView.setText(R.string.title_remove_ads);
        activity.selectTab(activity.removeAdsTab);
        // The lifetime click is posted 400 ms later, giving the committed fragment transaction
        // time to attach the fragment first.
        new Handler().postDelayed(() -> {
            fragment.onLifetimeClick();
        }, 400);

        this.dismiss();
    }
}
