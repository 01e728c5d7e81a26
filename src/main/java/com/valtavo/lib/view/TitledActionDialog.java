/*
 * Shows a title and four buttons, and leaves each action to a subclass through the abstract
 * callbacks. onCreate sets the layout, a transparent window background and the listeners. The
 * watch-ad button is visible only when the constructor flag is true. Cancelling and the confirm
 * button both lead to onDismissed, but only confirm calls dismiss here; the other three buttons do
 * not close the dialog themselves.
 */
package com.valtavo.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import de.blinkt.openvpn.R;

public abstract class TitledActionDialog extends AlertDialog {

    private String title;
    private boolean showWatchAdButton = false;

    protected TitledActionDialog(Context context, String title, boolean showWatchAdButton) {
        super(context);
        this.title = title;
        this.showWatchAdButton = showWatchAdButton;
    }

    /**
     * Fills metrics for the whole default display through WindowManager, not for the dialog
     * window.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics;
    }

    private void onCancelled(DialogInterface dialog) {
        onDismissed();
    }

    private void onWatchAdClick(View view) {
        onWatchAd();
    }

    private void onRemoveAdsClick(View view) {
        onRemoveAds();
    }

    private void onConfirmClick(View view) {
        // dismiss() does not fire the cancel listener, so onDismissed runs once for a confirm, not
        // twice.
        dismiss();
        onDismissed();
    }

    private void onOpenLinkClick(View view) {
        onOpenLink();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_titled_action);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setOnCancelListener(dialog -> onCancelled(dialog));
        // In landscape the window attributes are changed in place to 80% of the display width and
        // 90% of its height; for example, 2000 × 1000 px gives 1600 × 900.
        if (this.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().getAttributes().width = (int) (getDisplayMetrics(this.getContext()).widthPixels * 0.8);
            this.getWindow().getAttributes().height = (int) (getDisplayMetrics(this.getContext()).heightPixels * 0.9);
        }
        ((TextView) this.findViewById(R.id.dialog_title))
                .setText(title);
        this.findViewById(R.id.dialog_watch_ad_button).setVisibility(showWatchAdButton ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.dialog_watch_ad_button).setOnClickListener(v -> onWatchAdClick(v));
        this.findViewById(R.id.dialog_remove_ads_button).setOnClickListener(v -> onRemoveAdsClick(v));
        this.findViewById(R.id.dialog_confirm_button).setOnClickListener(v -> onConfirmClick(v));
        this.findViewById(R.id.dialog_link_button).setOnClickListener(v -> onOpenLinkClick(v));
    }

    public abstract void onWatchAd();

    public abstract void onOpenLink();

    public abstract void onRemoveAds();

    public abstract void onDismissed();

}
