/*
 * Runs the main VPN screen. It shows the chosen server, starts and stops either an OpenVPN session
 * or a Shadowsocks session according to the stored protocol, and draws a countdown dial for the
 * limited free session. Taps reach onClick, which calls the presenter, and the presenter answers
 * through the DashboardView methods such as showConnectionState, showServer and showTimeLeft.
 * Connection state comes from two sources, the VpnStatus listener through handleVpnLevel and the
 * ShadowsocksConnection callbacks. Both end in updateControls or setConnectionState, which also
 * write static VpnApplication flags read across the screen. Banner, interstitial and rewarded ads
 * are set up only for non-PRO users, and a rewarded ad resets the session timer.
 */
package com.valtavo.lib.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.valtavo.lib.EventSubjects;
import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.base.BaseFragment;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.support.CalendarUtils;
import com.valtavo.lib.support.PreferenceWriter;
import com.valtavo.lib.support.SignalIcons;
import com.valtavo.lib.support.ThemeHelper;
import com.valtavo.lib.view.CircleTimerView;
import com.valtavo.lib.view.RateDialog;
import com.valtavo.lib.view.ServerListDialog;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.R;
import de.blinkt.openvpn.core.OpenVpnApi;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements DashboardView so the presenter can drive it, View.OnClickListener for every button
 * wired in onCreateView, and ShadowsocksConnection.Callback for Shadowsocks service events.
 */
public class DashboardFragment extends BaseFragment implements DashboardView, View.OnClickListener, ShadowsocksConnection.Callback {


    TextView timerText;
    TextView durationText;
    TextView resetButton;
    RadioGroup protocolGroup;
    TextView statusText;
    TextView helpButton;
    FrameLayout buttonFrame;
    View stopButton;
    CircleTimerView timerView;
    ViewGroup proLayout;
    TextView freeBadge;
    ProgressBar connectProgress;
    ImageView connectIcon;
    ProgressBar loadingProgress;
    LinearLayout clearServerLayout;
    LinearLayout serverLayout;
    ImageView proIcon;
    DashboardPresenter presenter;
    ImageView flagImage;
    TextView serverNameText;
    ImageView signalImage;
    Context appContext;
    ViewGroup idleLayout;
    // pause required between two rewarded resets
    int reconnectDelay = 2 * 60 * 1000;
    TextView connectButton;
    View connectingOverlay;
    Repository repository;
    CountDownTimer countDownTimer;
    /**
     * True while a rewarded ad is on screen. showTimeLeft skips dial updates while it is set.
     */
    boolean adShowing;
    /**
     * Written by showServerName and used in the "connected to" toasts. The toast is skipped when
     * it is null or empty.
     */
    String serverName;
    SettingsPreferences settings;
    /**
     * Set to false when the user taps connect or stop, or when auto-connect fires. Set to true by
     * a granted reward or by updateControls(true). onAdRewardGranted passes it to
     * presenter.requestTimerReset.
     */
    private boolean connectRequested = true;
    /**
     * Set by requestReset so that onResume replays showResetFlow. Cleared once the rewarded ad is
     * shown and in onPause.
     */
    private boolean resetPending = false;
    /**
     * Chooses, in showResetFlow, between showing the rewarded ad at once and asking through a
     * confirm dialog first.
     */
    private boolean resetWithAds = false;
    /**
     * Built in showResetFlow and reused by onResetDialogConfirm, so the dialog path and the direct
     * path grant the same reward.
     */
    private OnUserEarnedRewardListener adCallback;
    /**
     * Last dial angle drawn by showTimeLeft. Resetting it to 0 makes the next tick redraw even if
     * the angle is unchanged.
     */
    private long lastAngle;
    /**
     * Counts onTimeLeftTick calls so that only some ticks write to preferences.
     */
    private long tickCounter;
    /**
     * Remote Shadowsocks service. It stays null until the ShadowsocksConnection callback
     * onServiceConnected supplies it.
     */
    private com.github.shadowsocks.aidl.IShadowsocksService shadowsocksService;
    /**
     * OpenVPN server address held between requestVpnPermission and onActivityResult. It is cleared
     * when the legacy protocol disconnects.
     */
    private String pendingServerIp;
    /**
     * Local OpenVPNService reached through its LocalBinder. It is null while unbound, and stopVpn
     * then does nothing.
     */
    private OpenVPNService vpnService;
    private ServiceConnection vpnServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast to LocalBinder works only because the service is bound in-process through
            // startVpnService.
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            vpnService = binder.getService();
            Log.w("DashboardFragment", "onServiceConnected: ");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            vpnService = null;
            Log.w("DashboardFragment", "onServiceDisconnected:");
        }
    };

    /**
     * Host activity, set in onAttach and cleared in onDetach. openSubscription and
     * showInterstitialAd call it.
     */
    private DashboardListener listener;
    /**
     * Result of bindService. forceUnbindVpnService sets it back to false whether or not the unbind
     * succeeds.
     */
    private boolean serviceBound;
    private RelativeLayout adLayout;
    private com.google.android.gms.ads.AdView adView;

    private ReviewInfo reviewInfo;
    private com.google.android.play.core.review.ReviewManager reviewManager;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    /**
     * Runs the Shadowsocks StartService contract. The result goes to showRequestResult.
     */
    private ActivityResultLauncher<Void> permissionLauncher;


    private ShadowsocksConnection connectionWatcher;
    /**
     * Kept so that onDestroyView removes the same instance that onViewCreated added.
     */
    private VpnStatus.StateListener vpnStateListener;

    /**
     * Stores the address under "argument_server_ip". getServerIpArgument reads it back, and
     * loadFaqForLocale then attaches the presenter with that server.
     */
    public static DashboardFragment newInstance(String address) {
        Bundle args = new Bundle();
        args.putString("argument_server_ip", address);
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posted 150 ms after the connect tap. It switches the controls to the busy state.
     */
    private void showConnectingState() {
        updateControls(true);

    }

    /**
     * Shows a toast only when the service permission was granted. A refusal shows nothing.
     */
    private void showRequestResult(Boolean isGranted) {
        if (isGranted) {

            Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scales from 1 to 1.3 around a point at 50% width and 40% height of the view over 400 ms. It
     * then plays once in reverse, so the whole pulse takes 800 ms and ends at normal size. The
     * timer view triggers it through its animation callback.
     */
    private void animateResetButton() {
        Animation animation = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.4f);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        if (resetButton != null) {
            resetButton.startAnimation(animation);
        }
    }

    /**
     * Stores the reward time, which the reset button later measures against reconnectDelay. The
     * legacy protocol resets the timer through the presenter, and Shadowsocks resets it through
     * the remote service. A RemoteException is only printed.
     */
    private void onAdRewardGranted(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
        connectRequested = true;
        settings.setAdsTime(System.currentTimeMillis());
        if (settings.isLegacyProtocol()) {
            presenter.requestTimerReset(connectRequested);
        } else {
            try {
                shadowsocksService.resetTimeLeft();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * If the shared rewarded ad is gone by the time the user confirms, the dialog just closes and
     * no reset happens.
     */
    private void onResetDialogConfirm(DialogInterface dialog, int which) {
        if (VpnApplication.rewardedAd != null) {
            VpnApplication.rewardedAd.show(getActivity(), adCallback);
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Posted 600 ms after Shadowsocks reports a connected state on bind. It shows the server saved
     * as the connect server.
     */
    private void refreshServer() {
        showServer(settings.getConnectServer());
    }


    private void onVpnStateChanged(String state, String message, int resId, VpnStatus.ConnectionStatus level) {
        // Clearing lastAngle forces the next showTimeLeft to redraw the dial even if the angle is
        // unchanged.
        lastAngle = 0;
        handleVpnLevel(level);
    }

    /**
     * Only a successful request launches the review flow, using the ReviewInfo it returned.
     * Completion of the flow is ignored, and a failed launch is only logged.
     */
    private void onReviewFlowResult(Task resultInfoTask) {

        if (resultInfoTask.isSuccessful()) {

            reviewInfo = (ReviewInfo) resultInfoTask.getResult();

            Task flow = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
            flow.addOnCompleteListener(task -> {

            });
            flow.addOnFailureListener((Exception e) -> Log.e("DashboardFragment", "launchReviewFlow: " + e.getLocalizedMessage()));
        }
    }

    /**
     * Saves the remote config value "reserve_urls" to the repository. This happens only when
     * fetchAndActivate succeeded.
     */
    private void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            repository.saveReserveUrls(remoteConfig.getString("reserve_urls"));
        }
    }

    private void onUpgradeClicked(View view) {
        openSubscription();
    }

    private void onProtocolChecked(RadioGroup group, int checkedId) {
        // Mapping protocol_shadowsocks_radio to 1 and protocol_openvpn_radio to 0 must match the mapping in showProtocol.
        if (checkedId == R.id.protocol_shadowsocks_radio) {
            presenter.selectProtocol(1, true);
        } else if (checkedId == R.id.protocol_openvpn_radio) {
            presenter.selectProtocol(0, true);
        }

    }

    /**
     * All protocol radios are enabled and disabled together in updateControls and
     * setConnectionState. The state of the first child therefore shows whether a session is up.
     */
    private void onProtocolGroupClick(View v) {
        if (!protocolGroup.getChildAt(0).isEnabled()) {
            showToast(getActivity(), "Disconnect before select");
        }
    }

    /**
     * Needs adView from setupBannerAd, which is why onViewCreated calls the two in that order.
     */
    private void loadBannerAd() {
        adView.loadAd(VpnApplication.buildAdRequest());
    }


    /**
     * The rewarded ad is a static slot shared by the app. A new load starts only when the slot is
     * empty.
     */
    private void initAdsIfNeeded() {
        if (VpnApplication.rewardedAd == null) {
            VpnApplication.loadRewardedAd(appContext);
        }
    }


    /**
     * Needs reviewManager, which showReviewPrompt creates just before calling this. A failed
     * request is only logged.
     */
    private void openReviewFlow() {
        if (getActivity() != null) {
            if (reviewManager != null) {
                Task resultInfo = reviewManager.requestReviewFlow();
                resultInfo.addOnCompleteListener(task -> onReviewFlowResult(task));
                resultInfo.addOnFailureListener((Exception e) -> Log.e("DashboardFragment", "openReview: " + e.getLocalizedMessage()));
            }
        }


    }

    /**
     * The argument is true for a connected or connecting session. It disables the protocol radios,
     * swaps the idle layout, stop button and duration text for the connecting overlay, and shows
     * the timer, reset button and bottom menu for FREE users, or the PRO icon for other statuses.
     * The connect button text acts as a marker. The idle tap sets it to action_connect, and other
     * paths set action_disconnect.
     */
    private void updateControls(boolean isConnected) {
        for (int i = 0; i < protocolGroup.getChildCount(); i++) {
            protocolGroup.getChildAt(i).setEnabled(!isConnected);
        }
        int visibility;
        if (isConnected) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }
        idleLayout.setVisibility(visibility);
        stopButton.setVisibility(visibility);
        durationText.setVisibility(visibility);

        connectingOverlay.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
        // Only the busy state sets connectRequested. Passing false leaves it unchanged.
        if (isConnected) {
            connectRequested = true;
        }
        if (repository.loadSubscriptionStatus() == Status.FREE) {
            View bottomMenu = getView().findViewById(R.id.bottom_menu);
            if (bottomMenu != null) {
                bottomMenu.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
            }
            timerText.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
            resetButton.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
        } else {
            proIcon.setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
        }
        // When the button shows the R.string.action_connect text, the dial restarts at 360 for non-PRO and 0 for PRO.
        // Disconnected always ends at 360, and connected PRO at 0.
        try {
            if (connectButton.getText().toString().contains(getActivity().getResources().getString(R.string.action_connect))) {
                timerView.resetTimer();
                timerView.setStartAngle(Status.PRO != repository.loadSubscriptionStatus() ? 360 : 0);
            }

            if (!isConnected) {
                timerView.setStartAngle(360);
            } else if (Status.PRO == repository.loadSubscriptionStatus()) {
                timerView.setStartAngle(0);
            }
        } catch (Exception e) {
            timerView.setStartAngle(isConnected ? 0 : 360);
        }

    }

    /**
     * Posts to the UI thread because VpnStatus may report from another thread. Only
     * LEVEL_CONNECTED and LEVEL_NOTCONNECTED are acted on, and every other level is ignored.
     * Nothing runs while the fragment has no activity.
     */
    private void handleVpnLevel(final VpnStatus.ConnectionStatus level) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (level) {
                            case LEVEL_CONNECTED: {
                                try {
                                    connectButton.setText(getActivity().getResources().getString(R.string.action_disconnect));
                                    updateControls(true);
                                    if (serverName != null && !serverName.isEmpty()) {
                                        // On API 25 only, the toast goes through ToastCompat and
                                        // is not centered.
                                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                                            // ToastCompat wraps the toast for that API level. No
                                            // gravity is set on this path.
                                            me.drakeet.support.toast.ToastCompat.makeText(appContext, String.format(getString(R.string.connected_to_format), serverName), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast toast = Toast.makeText(appContext, String.format(getString(R.string.connected_to_format), serverName), Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                        try {
                                            ((NavigationActivity) getActivity()).hideProgress();
                                        } catch (Exception ignored) {

                                        }
                                    }

                                    // Reserve URLs are fetched only when the repository holds a
                                    // non-null but empty list, so a null list skips the fetch. The
                                    // one-second minimum fetch interval keeps the fetch from being
                                    // served from cache.
                                    if (repository != null && repository.getReserveUrls() != null && repository.getReserveUrls().getUrls() != null && repository.getReserveUrls().getUrls().isEmpty()) {

                                        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
                                        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();

                                        configSettings.setMinimumFetchIntervalInSeconds(1);
                                        remoteConfig.setConfigSettingsAsync(configSettings.build());
                                        // Registered with the activity so the listener is dropped
                                        // when that activity stops.
                                        remoteConfig.fetchAndActivate().addOnCompleteListener(getActivity(), task -> onRemoteConfigFetched(task));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case LEVEL_NOTCONNECTED: {
                                updateControls(false);
                                // A not-connected report tears the session down only if
                                // setConnectionState(true) had set isVpnConnected.
                                if (VpnApplication.isVpnConnected) {
                                    disconnectVpn();
                                    presenter.showDisconnected();
                                }
                                break;
                            }


                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Unbinds through the application context, the same context bindService used in
     * startVpnService. An unbind while not bound throws and is logged through Timber. serviceBound
     * ends up false either way.
     */
    private void forceUnbindVpnService() {
        Log.w("DashboardFragment", "forceUnbindVpnService: unbindService");
        try {

            appContext.getApplicationContext().unbindService(vpnServiceConnection);
        } catch (Exception e) {
            timber.log.Timber.w("forceUnbindVpnService: %s", e.getMessage());
        }
        serviceBound = false;
    }


    /**
     * From API 24 the first entry of the locale list is used. Earlier versions read the single
     * deprecated locale field.
     */
    private Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);

        }
        return getResources().getConfiguration().locale;
    }

    /**
     * Returns "" when there are no arguments or no key. It can return null if newInstance was
     * given null, and TextUtils.isEmpty in loadFaqForLocale accepts both.
     */
    private String getServerIpArgument() {
        String address = "";
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("argument_server_ip")) {
                address = args.getString("argument_server_ip");
            }
        }
        return address;
    }

    /**
     * VpnService.prepare returns an Intent only when the user must still approve VPN use. When it
     * returns null, onActivityResult is called directly with RESULT_OK, so both paths start
     * OpenVPN the same way. Request code 101 must match the check in onActivityResult.
     */
    private void requestVpnPermission() {
        try {
            Intent intent = VpnService.prepare(appContext.getApplicationContext());
            if (intent != null) {
                startActivityForResult(intent, 101);
            } else {
                onActivityResult(101, Activity.RESULT_OK, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the banner in code and adds it to adLayout. Without an activity nothing is created
     * and adView stays unset.
     */
    private void setupBannerAd() {
        if (getActivity() != null) {
            adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adLayout.addView(adView);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    try {
                        // Banner retries are capped by the static bannerRetryCount, which is shared by
                        // all instances. After maxRetries failures the banner is hidden, and a
                        // successful load resets the count.
                        if (VpnApplication.bannerRetryCount >= VpnApplication.maxRetries) {
                            adView.setVisibility(View.GONE);
                        } else {
                            VpnApplication.bannerRetryCount++;
                            adView.loadAd(VpnApplication.buildAdRequest());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        VpnApplication.bannerRetryCount = 0;
                        adView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            });

        }
    }


    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The binding is made on the
     * application context so that forceUnbindVpnService can release it.
     */
    private void startVpnService() {
        Log.w("DashboardFragment", "startVpnService: bindService");
        Intent intent = new Intent(appContext, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        serviceBound = appContext.getApplicationContext().bindService(intent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Whether an interstitial fails to show or is shown, the used ad is dropped from the static
     * slot and another load starts. After a shown ad under the legacy protocol, the presenter is
     * told through onInterstitialShown. Setup errors are logged only.
     */
    private void initInterstitialAd() {
        try {
            VpnApplication.loadInterstitialAd(getActivity());
            VpnApplication.setInterstitialCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    Log.w("DashboardFragment", "InterstitialAd: onAdFailedToShowFullScreenContent");
                    VpnApplication.interstitialAd = null;
                    VpnApplication.loadInterstitialAd(getActivity());

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.w("DashboardFragment", "InterstitialAd: onAdShowedFullScreenContent");
                    VpnApplication.interstitialAd = null;
                    VpnApplication.loadInterstitialAd(getActivity());
                    if (settings.isLegacyProtocol()) {

                        presenter.onInterstitialShown();
                    }
                }

            });
        } catch (Exception e) {
            timber.log.Timber.e("initInterstitialAd: " + e.getLocalizedMessage());
        }


    }

    /**
     * Besides loading the FAQ, this attaches the presenter, using the server address from the
     * arguments when one is present. The FAQ key is the lowercased language code of the current
     * locale, for example "en".
     */
    private void loadFaqForLocale() {
        String ovpnServerIp = getServerIpArgument();
        if (TextUtils.isEmpty(ovpnServerIp)) {
            presenter.attachView(this);
        } else {
            presenter.attachViewWithServer(this, ovpnServerIp);
        }
        String locale = getCurrentLocale().getLanguage().toLowerCase().trim();
        presenter.loadFaq(locale);
    }

    private void initAds() {
        initAdsIfNeeded();
    }


    private void stopVpn() {

        if (vpnService == null) return;
        // The service countdown is stopped before either shutdown path runs.
        vpnService.stopCountdown();

        // There are two shutdown paths, chosen by whether getManagement() is present. Errors while
        // resetting the timer or the preference are ignored.
        if (vpnService.getManagement() != null) {
            ProfileManager.setConntectedVpnProfileDisconnected(appContext);
            vpnService.getManagement().stopVPN(false);
        } else {
            vpnService.onRevoke();
        }

        try {
            timerView.resetTimer();
            PreferenceWriter.saveString("keyActiveServerConfig", "", appContext);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the view intent only when some activity resolves it, so an unhandled URL silently
     * does nothing instead of throwing ActivityNotFoundException.
     */
    @Override
    public void openUrl(String url) {

        android.content.Intent application = new Intent(android.content.Intent.ACTION_VIEW, Uri
                .parse(url));

        if (application.resolveActivity(appContext.getPackageManager()) != null) {
            startActivity(application);
        }

    }


    @Override
    public void showServiceError() {
        // Clears the stored active server config so the failed server is not treated as the
        // current one.
        PreferenceWriter.saveString("keyActiveServerConfig", "", appContext);

        showToastRes(appContext, R.string.error_service);
    }

    @Override
    public void onTimeLeftTick(final long timeLeft) {
        showTimeLeft(timeLeft);
        // The counter starts at 0, so the first tick is saved, then every fifth (calls 1, 6, 11,
        // ...). stateChanged() reads these two values back when the next connection starts.
        if (tickCounter % 5 == 0) {

            settings.setLeftTime(timeLeft);
            settings.setTimeSaveTime(System.currentTimeMillis());
        }
        tickCounter++;
    }

    /**
     * The review manager is created for each prompt, and the flow is then requested through
     * openReviewFlow.
     */
    @Override
    public void showReviewPrompt() {
        if (getActivity() != null) {

            reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(getActivity());
            openReviewFlow();
        }


    }


    /**
     * Starts or stops a session for the protocol stored in preferences. The log calls
     * userInitiated "userCancel". For OpenVPN, a stop request or userInitiated clears the stored
     * config and stops the service, while a start saves the address and asks for VPN permission.
     * For Shadowsocks, a start writes profiles and launches the service, and anything else resets
     * the dial and stops the service. Nothing happens without an activity.
     */
    @Override
    public void showConnectionState(boolean connect, boolean userInitiated, String ovpnServerIp) {
        Log.w("DashboardFragment", "startConnected: start:" + connect + ", userCancel:" + userInitiated);
        if (getActivity() == null) {
            return;
        }
        // Uses its own SettingsPreferences instance, so protocol changes made here go straight to
        // storage rather than through the settings field.
        SettingsPreferences preferences = new SettingsPreferences(getActivity(), new Gson());

        try {
            if (preferences.isLegacyProtocol()) {
                if (shadowsocksService != null && shadowsocksService.getState() == 2) {

                    preferences.setSelectedProtocol(1);

                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The stored protocol is corrected from the live state before branching. Shadowsocks state
        // 2, the value onServiceConnected() treats as connected, switches to protocol 1, and
        // VpnStatus.isVPNActive() switches back to 0. The log below labels isLegacyProtocol as the
        // OpenVPN choice.
        if (!preferences.isLegacyProtocol() && VpnStatus.isVPNActive()) {
            preferences.setSelectedProtocol(0);
        }
        Log.w("DashboardFragment", "startConnected: current protocol isOpenVpn::" + preferences.isLegacyProtocol());
        if (preferences.isLegacyProtocol()) {
            // The legacy stop branch also runs when connect is true but userInitiated is set.
            if (!connect || userInitiated) {

                try {
                    timerView.resetTimer();
                } catch (Exception e) {

                }
                PreferenceWriter.saveString("keyActiveServerConfig", "", appContext);
                pendingServerIp = null;

                stopVpn();
            } else {
                // pendingServerIp must be set before requestVpnPermission, because the
                // immediate-grant path calls onActivityResult synchronously.
                pendingServerIp = ovpnServerIp;
                try {
                    PreferenceWriter.saveString("keyActiveServerConfig", ovpnServerIp, appContext);
                } catch (Exception e) {

                }
                requestVpnPermission();
            }
        } else {
            // Shadowsocks calls are made only on API 23 and above, matching the protocol radios
            // that onCreateView hides below that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Core.INSTANCE.reloadService();
            }
            if (connect && !userInitiated) {
                // Each profile found for the address is named after the displayed server, gets the
                // saved per-app filter, proxies apps only when that filter is non-empty, and is
                // created in the database. switchProfile runs inside the loop, so with two matches
                // the second one ends up selected. A SQLException skips that profile only.
                for (com.github.shadowsocks.database.Profile profile : com.github.shadowsocks.database.Profile.Companion.findAllUrls(ovpnServerIp, null)) {
                    try {
                        com.github.shadowsocks.database.ProfileManager pm = com.github.shadowsocks.database.ProfileManager.INSTANCE;

                        pm.getAllProfiles();
                        profile.setName(serverNameText.getText().toString());
                        profile.setIndividual(preferences.getVpnFilterSs());
                        profile.setProxyApps(!profile.getIndividual().isEmpty());
                        profile.setBypass(false);
                        pm.createProfile(profile);


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Core.INSTANCE.switchProfile(profile.getId());
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // Starts the Shadowsocks service through the StartService contract. A
                        // launch failure is logged only.
                        permissionLauncher.launch(null);
                    } catch (Exception e) {
                        Log.w("DashboardFragment", "startConnected: " + e.getMessage());
                    }

                }

            } else {
                try {
                    timerView.resetTimer();
                } catch (Exception e) {
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Core.INSTANCE.stopService();
                }
            }
        }
    }

    /**
     * Starts OpenVPN only for request code 101 with RESULT_OK and a pending address. Any other
     * result, including a refused VPN dialog or another request code, takes the cancel branch.
     * That branch stops the countdown, returns the controls to idle and sets
     * isDisconnectRequested.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && !TextUtils.isEmpty(pendingServerIp)) {
            try {
                OpenVpnApi.startVpn(appContext, pendingServerIp, null, null);

            } catch (RemoteException e) {
                PreferenceWriter.saveString("keyActiveServerConfig", "", appContext);

                // A failed start clears the stored config before reporting the error to the
                // presenter.
                presenter.onConnectError(e);
            }
        } else {

            try {
                cancelCountdown();
                connectButton.setText(R.string.action_disconnect);
                // With isDisconnectRequested set, a later Connected report to stateChanged() is
                // answered with Core.INSTANCE.stopService() instead of showing the connected UI.
                VpnApplication.isDisconnectRequested = true;
                updateControls(false);
            } catch (Exception e) {
            }


        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DashboardListener, otherwise attaching throws a
        // RuntimeException.
        if (!(context instanceof DashboardListener)) {
            throw new RuntimeException(getString(R.string.error_listener_missing));
        }
        listener = (DashboardListener) context;
    }

    @Override
    public void stateChanged(com.github.shadowsocks.bg.BaseService.State state, String profileName, String msg) {
        // While isDisconnectRequested is set, Connected triggers the same
        // Core.INSTANCE.stopService() call as the disconnect branch of showConnectionState, and no
        // controls are updated.
        if (VpnApplication.isDisconnectRequested && state == com.github.shadowsocks.bg.BaseService.State.Connected) {

            Core.INSTANCE.stopService();
        } else {
            // Connecting counts as busy here as well, so the radios are locked from the first
            // Connecting report.
            updateControls(state == com.github.shadowsocks.bg.BaseService.State.Connected || state == com.github.shadowsocks.bg.BaseService.State.Connecting);
            if (state == com.github.shadowsocks.bg.BaseService.State.Connected) {
                setConnectionState(true);
                EventSubjects.setVpnState(true);

            }
            if (state == com.github.shadowsocks.bg.BaseService.State.Stopped) {
                setConnectionState(false);
                EventSubjects.setVpnState(false);
            }
            if (state == com.github.shadowsocks.bg.BaseService.State.Connecting && repository.loadSubscriptionStatus() != Status.PRO) {
                lastAngle = 0;
                // For non-PRO users the limit is the saved time left but at least one hour, and
                // exactly one hour when the save is older than a day. For example, 3 h saved two
                // hours ago gives 3 h, 30 min saved gives 1 h, and 3 h saved two days ago gives 1
                // h.
                long limit = (settings.getLeftTime() > TimeUnit.HOURS.toMillis(1) ? settings.getLeftTime() : TimeUnit.HOURS.toMillis(1));
                if (CalendarUtils.isOlderThanOneDay(settings.getTimeSaveTime())) {
                    limit = TimeUnit.HOURS.toMillis(1);
                }

                try {
                    shadowsocksService.setTimeLimit(limit);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (state == com.github.shadowsocks.bg.BaseService.State.Connecting && repository.loadSubscriptionStatus() == Status.PRO) {

                try {
                    // PRO sessions pass -1 as the limit.
                    shadowsocksService.setTimeLimit(-1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The binder is stored for later remote calls. Service state 2 is treated as connected, and
     * the server view is refreshed 600 ms later.
     */
    @Override
    public void onServiceConnected(com.github.shadowsocks.aidl.IShadowsocksService service) {
        this.shadowsocksService = service;
        try {
            if (service.getState() == 2) {
                setConnectionState(true);
                new Handler().postDelayed(() -> refreshServer(), 600);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectionWatcher == null) {
                // The watcher is built once and kept across onCreate calls. onDestroy calls
                // disconnect(getActivity()) on it, and onBinderDied() repeats the disconnect/connect pair.
                connectionWatcher = new ShadowsocksConnection(true);
            }
            connectionWatcher.connect(getActivity(), this);
        }
        // registerForActivityResult has to run while the fragment is being created, before it is
        // started, so it sits in onCreate.
        permissionLauncher = registerForActivityResult(new com.github.shadowsocks.utils.StartService(), isGranted -> showRequestResult(isGranted));

    }


    /**
     * The name is set at once and the flag image loads asynchronously through Picasso, where only
     * a failure is logged. The signal icon follows the current theme. Any exception, such as a
     * null server, is swallowed.
     */
    @Override
    public void showServer(Server server) {
        try {


            serverNameText.setText(server.getName());

            com.squareup.picasso.Picasso.get()
                    .load(server.getFlagUrl())
                    .into(flagImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            Log.w("DashboardFragment", "onError: " + e);
                        }
                    });
            SignalIcons.setSignalIcon(signalImage, server.getSignal(), ThemeHelper.isDarkTheme(appContext));
        } catch (Exception e) {
        }
    }

    @Override
    public void showDisconnected() {
        timerText.setText("");
    }

    /**
     * Inflates the layout, looks up the views and sends every clickable view to onClick. The
     * protocol radios are hidden below API 23. The timer view is reset and given the reset-button
     * pulse as its animation callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContext() != null) {

            // The package name is stored in settings before the view is built.
            settings.setThisPackage(getContext().getPackageName());

        }
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        serverLayout = root.findViewById(R.id.server_layout);
        flagImage = root.findViewById(R.id.flag_image);
        serverNameText = root.findViewById(R.id.server_name_text);
        signalImage = root.findViewById(R.id.signal_image);
        connectingOverlay = root.findViewById(R.id.connecting_overlay);
        idleLayout = root.findViewById(R.id.idle_layout);
        statusText = root.findViewById(R.id.status_text);
        timerText = root.findViewById(R.id.timer_text);
        connectProgress = root.findViewById(R.id.connect_progress);
        connectIcon = root.findViewById(R.id.connect_icon);
        loadingProgress = root.findViewById(R.id.loading_progress);
        proLayout = root.findViewById(R.id.pro_layout);
        buttonFrame = root.findViewById(R.id.button_frame);
        freeBadge = root.findViewById(R.id.free_badge);
        TextView sharedWifiButton = root.findViewById(R.id.shared_wifi_button);
        TextView corporateInternetButton = root.findViewById(R.id.corporate_internet_button);
        connectButton = root.findViewById(R.id.connect_button);
        clearServerLayout = root.findViewById(R.id.clear_server_layout);
        helpButton = root.findViewById(R.id.help_button);
        durationText = root.findViewById(R.id.duration_text);
        resetButton = root.findViewById(R.id.reset_button);
        adLayout = root.findViewById(R.id.ad_layout);
        stopButton = root.findViewById(R.id.stop_button);
        timerView = root.findViewById(R.id.timer_view);
        timerView.setAnimationCallback(() -> animateResetButton());
        timerView.resetTimer();
        proIcon = root.findViewById(R.id.pro_icon);
        protocolGroup = root.findViewById(R.id.protocol_group);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            protocolGroup.setVisibility(View.GONE);
        }
        connectingOverlay.setOnClickListener(this::onClick);
        idleLayout.setOnClickListener(this::onClick);
        buttonFrame.setOnClickListener(this::onClick);
        helpButton.setOnClickListener(this::onClick);
        resetButton.setOnClickListener(this::onClick);
        serverLayout.setOnClickListener(this::onClick);
        clearServerLayout.setOnClickListener(this::onClick);
        stopButton.setOnClickListener(this::onClick);
        connectIcon.setOnClickListener(this::onClick);
        return root;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Paired with the addStateListener call in onViewCreated, so each created view holds
        // exactly one listener.
        VpnStatus.removeStateListener(vpnStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Mirrors the connect in onCreate. The watcher exists only on API 23 and above.
            connectionWatcher.disconnect(getActivity());
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void showTryAgain() {
        showToastRes(appContext, R.string.msg_try_again);
        try {
            PreferenceWriter.saveString("keyActiveServerConfig", "", appContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showConnecting() {
        showToastRes(appContext, R.string.msg_connecting);
    }

    /**
     * Disarms auto-connect, clears any pending reset and detaches the presenter. If the OpenVPN
     * service is unbound or missing, a bind is started, and forceUnbindVpnService then runs in
     * every case. onResume binds again only for a connected legacy session.
     */
    @Override
    public void onPause() {
        super.onPause();
        VpnApplication.isAutoConnectArmed = false;
        if (vpnService == null || !serviceBound) {
            bindVpnService();
        }
        forceUnbindVpnService();

        resetPending = false;
        updateUi();
        presenter.detachView();
    }

    /**
     * The dialog marks the connect server while connected and the static current server otherwise.
     * Selection is refused while connected. For a non-PRO server, the activity is asked to run its
     * select step once the first launch is older than connectAdsDay minus one days, which means
     * more than 2 days for a value of 3.
     */
    @Override
    public void showServers(List<Server> list) {
        SettingsPreferences settings = new SettingsPreferences(getActivity(), new Gson());
        AlertDialog dialog = new ServerListDialog(
                appContext, list,
                settings.getPingTime(),
                settings.isSortByPing(),
                settings.isGroupByCountry(),
                VpnApplication.isVpnConnected ? settings.getConnectServer() : VpnApplication.currentServer) {
            @Override
            public void onServerSelected(Server server) {
                // The selection is refused while isVpnConnected is set.
                if (!VpnApplication.isVpnConnected) {
                    VpnApplication.isAutoConnectArmed = false;
                    presenter.selectServer(server);
                    try {
                        if (server.getStatus() != Status.PRO) {
                            ServerPreferences preferences = new ServerPreferences(appContext);
                            SettingsPreferences pref = new SettingsPreferences(appContext, new Gson());
                            if (CalendarUtils.isOlderThanDays(preferences.getFirstLaunchTime(), pref.getAdSettings().getConnectAdsDay() - 1)) {
                                ((NavigationActivity) getActivity()).onServerSelectRequested();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (getActivity() != null) {
                    showToast(getActivity(), "Disconnect before select");
                }
            }
        };
        dialog.show();
    }

    @Override
    public void onServiceDisconnected() {
        // Losing the Shadowsocks service link is handled like a disconnect.
        setConnectionState(false);
    }


    @Override
    public void showInterstitialAd() {
        listener.onServerSelectRequested();
    }

    /**
     * Order matters. The legacy service is rebound before the presenter is attached in
     * loadFaqForLocale, a reset requested while away is then replayed, and finally the server
     * remembered in onStop is reselected.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
        // The OpenVPN service is rebound on resume only for the legacy protocol with isVpnConnected
        // set.
        if (settings.isLegacyProtocol() && VpnApplication.isVpnConnected) {
            startVpnService();
        }
        loadFaqForLocale();

        if (resetPending) {
            showResetFlow();
        }
        try {
            if (VpnApplication.currentServer != null && VpnApplication.isServerSelected) {
                presenter.selectServer(VpnApplication.currentServer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openIpCheck() {
        presenter.openIpCheck();
    }

    /**
     * Binds the OpenVPN service first when the legacy protocol is selected and nothing is bound,
     * and then asks the presenter to connect.
     */
    public void connectWithAds() {
        if (!serviceBound && settings.isLegacyProtocol()) {
            bindVpnService();
        }
        presenter.connect();
    }

    @Override
    public void showIp(String ip) {
        statusText.setText(ip);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets a 500 ms bandwidth timeout on the watcher while the screen is started. onStop sets
        // it back to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectionWatcher != null) {
                connectionWatcher.setBandwidthTimeout(500);
            }
        }
    }

    /**
     * Clears the stored config, has the presenter disconnect, and resets the dial.
     */
    public void disconnectVpn() {
        try {
            PreferenceWriter.saveString("keyActiveServerConfig", "", appContext);
        } catch (Exception e) {
        }
        presenter.disconnect();
        timerView.resetTimer();

    }

    @Override
    public void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectionWatcher.setBandwidthTimeout(0);
        }
        super.onStop();
        if (VpnApplication.currentServer != null) {
            // Remembers that a server was chosen so that onResume reselects it with the presenter.
            VpnApplication.isServerSelected = true;
        }
    }

    public void openSubscription() {
        listener.onUpgradeRequested();
    }

    /**
     * The upgrade button is handled only for two specific package names. PRO hides proLayout and
     * shows freeBadge, and every other status does the reverse.
     */
    @Override
    public void showSubscriptionStatus(Status status) {

        boolean isPro = (Status.PRO == status);
        if (appContext.getPackageName().equals("vpn.usa_tap2free") || appContext.getPackageName().equals("vpn.ukraine_tap2free")) {
            View upgradeButton = getView().findViewById(R.id.upgrade_button);
            if (upgradeButton != null) {
                upgradeButton.setVisibility(isPro ? View.INVISIBLE : View.VISIBLE);
                upgradeButton.setOnClickListener(view -> onUpgradeClicked(view));
            }
        }

        proLayout.setVisibility(isPro ? View.INVISIBLE : View.VISIBLE);
        freeBadge.setVisibility(isPro ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {

            try {
                SettingsPreferences pref = new SettingsPreferences(getActivity(), new Gson());

                // The first-launch timestamp is written only while it is still 0, so later views
                // keep the original time. Errors are ignored.
                if (pref.getFirstLaunch2() == 0) {

                    pref.setFirstLaunch2(System.currentTimeMillis());
                }
            } catch (Exception e) {
            }
        }
        // Non-PRO users get rewarded, banner and interstitial setup, and setupBannerAd must run
        // before loadBannerAd.
        if (Status.PRO != repository.loadSubscriptionStatus()) {
            initAds();
            setupBannerAd();
            loadBannerAd();
            initInterstitialAd();
        }

        // The VPN state listener is registered each time the view is created, and removed with it.
        VpnStatus.addStateListener(vpnStateListener = (String state, String logmessage, int localizedResId, VpnStatus.ConnectionStatus level) -> {
            onVpnStateChanged(state, logmessage, localizedResId, level);
        });

    }

    public void connectWithoutAds() {
        presenter.connectWithoutAds();
    }

    /**
     * While the radio is checked in code, a log-only listener is installed so that check() does
     * not call presenter.selectProtocol. The real listener is restored afterwards. Values other
     * than 0 and 1 leave the selection unchanged.
     */
    @Override
    public void showProtocol(int protocolType) {

        if (protocolGroup != null) {
            protocolGroup.setOnCheckedChangeListener((authRadiogroup, i) -> Log.w("DashboardFragment", "showSelectedProtocol: " + i));
            if (protocolType == 0) {
                protocolGroup.check(R.id.protocol_openvpn_radio);
            } else if (protocolType == 1) {
                protocolGroup.check(R.id.protocol_shadowsocks_radio);
            }

            protocolGroup.setOnCheckedChangeListener((authRadiogroup, id) -> onProtocolChecked(authRadiogroup, id));
            protocolGroup.setOnClickListener(view -> onProtocolGroupClick(view));
        }
    }

    /**
     * Allowed only while disconnected. It forgets the static server choice and has the presenter
     * connect through a local server.
     */
    public void clearSelectedServer() {
        if (!VpnApplication.isVpnConnected) {
            VpnApplication.currentServer = null;
            VpnApplication.isServerSelected = false;
            presenter.connectViaLocalServer();
        } else {
            try {
                showToastRes(appContext, R.string.msg_disconnect_before_change);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void showDisconnectBeforeShortcut() {
        try {
            showToast(appContext, "Disconnect before use shortcut");
        } catch (Exception e) {
        }

    }


    public void scanForFastestServer() {
        presenter.scanForFastestServer(false);
    }

    /**
     * There are three outcomes. A pending reset with ads, while connected and with an ad loaded,
     * shows the ad at once. A connected session with an ad loaded gets a confirm dialog first.
     * Anything else, including a disconnected session with an ad loaded, shows the "Ads is not
     * loaded" toast. The callback is attached before either show, so the dismiss and show handlers
     * always apply.
     */
    public void showResetFlow() {
        try {
            adCallback = (adResponse) -> onAdRewardGranted(adResponse);
            if (VpnApplication.rewardedAd != null) {

                // When the ad is dismissed, the used ad is dropped and a new one is requested. When
                // it is shown, resetPending is cleared so onResume does not replay the flow. adShowing
                // pauses dial updates in showTimeLeft.
                VpnApplication.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        adShowing = false;
                        VpnApplication.rewardedAd = null;
                        initAds();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        adShowing = true;
                        resetPending = false;

                    }
                });
            }
            if (resetPending && resetWithAds && VpnApplication.isVpnConnected && VpnApplication.rewardedAd != null) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    VpnApplication.rewardedAd.show(getActivity(), adCallback);
                }
            } else if (VpnApplication.isVpnConnected && VpnApplication.rewardedAd != null) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.reset_dialog_message);
                    builder.setPositiveButton(R.string.reset_dialog_confirm, (dialog, buttonId) -> onResetDialogConfirm(dialog, buttonId));
                    builder.setNegativeButton(R.string.cancel, (dialog, buttonId) -> dialog.dismiss());
                    builder.show();
                }

            } else {
                showToast(appContext, "Ads is not loaded");
            }
        } catch (Exception e) {
            Log.w("DashboardFragment", "onResetButtonClick: " + e.getLocalizedMessage());
        }
    }

    public void loadServers() {

        presenter.loadServers();

    }

    @Override
    public void bindVpnService() {
        startVpnService();
    }

    /**
     * Only records the request. onResume runs showResetFlow when it sees the flag.
     */
    public void requestReset(boolean withAds) {
        resetPending = true;
        resetWithAds = withAds;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The overlay acts as the cancel button. If a connect is still in progress, marked by the
        // action_connect text, isDisconnectRequested is set first so that a late Connected report
        // stops the service. The idle controls and the server are then shown again.
        if (id == R.id.connecting_overlay) {
            try {
                PreferenceWriter.saveString("keyActiveServerConfig", "", appContext);
            } catch (Exception e) {
            }
            try {
                if (connectButton.getText().toString().contains(getActivity().getResources().getString(R.string.action_connect))) {
                    VpnApplication.isDisconnectRequested = true;
                    updateControls(false);
                    connectButton.setText(R.string.action_disconnect);
                    Server server = VpnApplication.currentServer;
                    if (server != null) {
                        showServer(server);
                    }
                }
            } catch (Exception e) {
            }
            disconnectVpn();
            presenter.showDisconnected();
        } else if (id == R.id.idle_layout) {
            connectRequested = false;
            try {
                connectWithAds();
                connectButton.setText(getActivity().getResources().getString(R.string.action_connect));
                new Handler().postDelayed(() -> showConnectingState(), 150);
            } catch (Exception e) {
            }
        } else if (id == R.id.button_frame) {
            openSubscription();
        } else if (id == R.id.help_button) {
            openIpCheck();
        } else if (id == R.id.reset_button) {
            // For example, a reward 90 s ago gives 90000 ms, which is under 120000. The remaining
            // 30000 ms is 0 whole minutes, so the last branch shows "Please wait 30 sec". Both
            // wait branches build the same text. A reward 3 minutes ago opens the reset flow.
            long sinceLastReset = System.currentTimeMillis() - settings.getAdsTime();
            int delay = reconnectDelay;
            if (sinceLastReset > delay) {
                showResetFlow();
            } else if ((int) ((delay - (System.currentTimeMillis() - settings.getAdsTime())) / 60000L) >= 1) {
                showToast(appContext, "Please wait " + (int) ((reconnectDelay - (System.currentTimeMillis() - settings.getAdsTime())) / 1000L) + " sec");
            } else {
                showToast(appContext, "Please wait " + (int) ((reconnectDelay - (System.currentTimeMillis() - settings.getAdsTime())) / 1000L) + " sec");
            }
        } else if (id == R.id.server_layout) {
            loadServers();
        } else if (id == R.id.clear_server_layout) {
            VpnApplication.isAutoConnectArmed = true;
            clearSelectedServer();
        } else if (id == R.id.stop_button) {
            // Starts a connect without ads, then resets the dial, locks the controls and cancels
            // the countdown.
            connectRequested = false;
            try {
                connectWithoutAds();
                timerView.resetTimer();
                updateControls(true);
                connectButton.setText(getActivity().getResources().getString(R.string.action_connect));
                cancelConnectFlow();
            } catch (Exception e) {
            }
        } else if (id == R.id.connect_icon) {
            scanForFastestServer();
        }
    }

    @Override
    public void showAutoConnect(boolean autoConnect, boolean withAds) {
        // With ads, auto-connect goes through connectWithAds; without ads, through connectWithoutAds.
        if (autoConnect) {
            connectRequested = false;

            try {
                if (withAds) {
                    connectWithAds();
                } else {
                    connectWithoutAds();
                }
                // After starting the connect, the same dial reset, busy controls, button text and
                // countdown cancel follow as in the stop_button branch of onClick.
                timerView.resetTimer();
                updateControls(true);
                connectButton.setText(getActivity().getResources().getString(R.string.action_connect));
                cancelConnectFlow();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void hideProgress() {

        try {
            // The activity progress is hidden only once servers are loaded and ads are disabled,
            // both read from static flags.
            if (VpnApplication.isServersLoaded && VpnApplication.isAdsDisabled) {
                ((NavigationActivity) getActivity()).hideProgress();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Connected: locks the radios, shows the busy controls, sets the shared isVpnConnected flag,
     * shows the connected toast when a server name is known, cancels the countdown and fetches
     * reserve URLs when the list is empty. Disconnected: shows the idle controls and disconnects
     * only if isVpnConnected was set.
     */
    void setConnectionState(boolean isConnected) {
        for (int i = 0; i < protocolGroup.getChildCount(); i++) {
            protocolGroup.getChildAt(i).setEnabled(!isConnected);
        }

        if (isConnected) {
            try {

                updateControls(true);
                // isVpnConnected is set here, which showTimeLeft, the not-connected handler and server
                // selection all read.
                VpnApplication.isVpnConnected = true;
                connectButton.setText(getActivity().getResources().getString(R.string.action_disconnect));
                if (serverName != null && !serverName.isEmpty()) {
                    Toast toast = Toast.makeText(appContext, String.format(getString(R.string.connected_to_format), serverName), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    try {
                        ((NavigationActivity) getActivity()).hideProgress();
                    } catch (Exception ignored) {

                    }
                }
                cancelCountdown();
                if (repository != null && repository.getReserveUrls() != null && repository.getReserveUrls().getUrls() != null && repository.getReserveUrls().getUrls().isEmpty()) {

                    remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
                    FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();

                    configSettings.setMinimumFetchIntervalInSeconds(1);

                    remoteConfig.setConfigSettingsAsync(configSettings.build());
                    remoteConfig.fetchAndActivate().addOnCompleteListener(getActivity(), task -> onRemoteConfigFetched(task));

                }
            } catch (Exception e) {
            }

        } else {
            updateControls(false);
            if (VpnApplication.isVpnConnected) {
                disconnectVpn();
                presenter.showDisconnected();
            }
        }
    }


    void updateUi() {
    }

    @Override
    public void refreshConnectionView() {
        try {
            showToastRes(appContext, R.string.msg_check_connection);
        } catch (Exception e) {
        }
    }

    @Override
    public void showConfigLoading(boolean show) {
        loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Besides cancelling any timer, this sets the button to action_disconnect. That text tells
     * updateControls that no connect is in progress.
     */
    void cancelCountdown() {

        connectButton.setText(R.string.action_disconnect);

        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void showError() {
        try {
            ((NavigationActivity) getActivity()).showErrorDialog(R.string.error_dialog_message);
        } catch (Exception e) {
        }
    }

    @Override
    public void showServerName(String name) {

        this.serverName = name;
    }

    @Override
    public void showRateDialog() {

        if (getActivity() != null) {
            RateDialog rateDialog = new RateDialog(getActivity(), settings);
            rateDialog.show();
        }
    }

    @Override
    public void showScanning(boolean show) {
        connectProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        connectIcon.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * A timeLeft of 0 returns at once, leaving the text and dial as they are. For example, 5025000
     * ms gives 1 h 23 min 45 s, shown as "1: 23 : 45", and 3605000 ms gives "1: 00 : 05".
     */
    @Override
    public void showTimeLeft(long timeLeft) {
        if (timeLeft == 0) {
            return;
        }
        long left = timeLeft;
        // isVpnConnected is set by setConnectionState(true). Without it, no time text is written and
        // the dial is reset.
        if (VpnApplication.isVpnConnected) {

            long hours = left / (1000 * 60 * 60);
            long minutes = (left % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (left % (1000 * 60)) / (1000);
            if (seconds < 10 && minutes < 10) {
                timerText.setText(String.format(Locale.ENGLISH, "%d: 0%d : 0%d", hours, minutes, seconds));

            } else if (seconds < 10) {
                timerText.setText(String.format(Locale.ENGLISH, "%d: %d : 0%d", hours, minutes, seconds));

            } else if (minutes < 10) {
                timerText.setText(String.format(Locale.ENGLISH, "%d: 0%d : %d", hours, minutes, seconds));

            } else {
                timerText.setText(String.format(Locale.ENGLISH, "%d: %d : %d", hours, minutes, seconds));

            }
            // one degree of the dial per 1/360 of the 6 h session
            long fromTimeLeft = TimeUnit.HOURS.toMillis(6);
            long degree = 360;
            // One degree equals 21600000 / 360 = 60000 ms. 5025000 ms left gives (21600000 -
            // 5025000) / 60000 = 276. Any value above 21540000 ms gives angle 0, which is skipped.
            long angle = (fromTimeLeft - timeLeft) / (fromTimeLeft / degree);
            if (angle != lastAngle && angle != 0 && !adShowing) {
                timerView.setStartAngle(angle);
                lastAngle = angle;
            }
            // Fires while more than 21595000 ms are left, so roughly the first 5 s of a full
            // session.
            if (timeLeft > TimeUnit.HOURS.toMillis(6) - TimeUnit.SECONDS.toMillis(5)) {
                showToast(appContext, "Is limited to 6h");
            }
        } else {
            timerView.resetTimer();
        }
    }

    /**
     * Cancels the countdown. A second cancel runs only if the string lookup throws, for example
     * when there is no activity.
     */
    void cancelConnectFlow() {
        cancelCountdown();
        try {
            getActivity().getString(R.string.action_connect);
        } catch (Exception e) {
            cancelCountdown();
        }
    }

    /**
     * When the Shadowsocks binder dies, the watcher is disconnected and connected again to
     * re-establish the callbacks.
     */
    @Override
    public void onBinderDied() {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectionWatcher.disconnect(getActivity());
                connectionWatcher.connect(getActivity(), this);
            }
        }
    }

    @Override
    public void showDisconnectBeforeScan() {
        showToastRes(appContext, R.string.msg_disconnect_before_scan);
    }

    @Override
    public void onReady() {
        try {
            ((NavigationActivity) getActivity()).onReady();
        } catch (Exception e) {
        }
    }

    @Override
    public void showUpgradeDialog(Server server) {
        try {
            ((NavigationActivity) getActivity()).showProServerDialog(server);
        } catch (Exception e) {
        }
    }

    /**
     * Shadowsocks ticks go through the same handler as OpenVPN ticks, so both redraw the dial and
     * save the time left.
     */
    @Override
    public void timeLeftUpdated(long timeLeft) {
        onTimeLeftTick(timeLeft);
    }

    @Override
    public void trafficUpdated(long profileId, com.github.shadowsocks.aidl.TrafficStats stats) {

    }

    void refreshUi() {
        updateUi();
    }

    /**
     * Contract the host activity must implement. openSubscription calls onUpgradeRequested, and
     * showInterstitialAd calls onServerSelectRequested.
     */
    public interface DashboardListener {

        void onUpgradeRequested();

        void onServerSelectRequested();
    }

}
