/*
 * Shows a rating bar and a close button. The first rating change clears the rate-us flag in
 * SettingsPreferences, then either opens the app's store page or calls FeedbackSender, and
 * dismisses the dialog. onCreate inflates the layout, makes the window full width with a
 * transparent background, and wires both controls.
 */
package com.valtavo.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.support.FeedbackSender;

import de.blinkt.openvpn.R;

import java.lang.reflect.Field;

public class RateDialog extends Dialog implements android.view.View.OnClickListener {

	TextView closeButton;
	CustomRatingBar ratingBar;
	private SettingsPreferences ratingStore;
	private Activity activity;

	public RateDialog(Activity activity, SettingsPreferences ratingStore) {
		super(activity);
		this.ratingStore = ratingStore;
		this.activity = activity;
	}

	private void setupRatingBar() {
		// On API level 24 only, the AbsSeekBar field mTouchProgressOffset is set to 0.6 by
		// reflection; any exception is printed and the listener is still attached.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N){
			try {
				Field declaredField = AbsSeekBar.class.getDeclaredField("mTouchProgressOffset");
				declaredField.setAccessible(true);
				declaredField.set(ratingBar, 0.6f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(ratingBar, rating, fromUser));
	}

	private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The flag is cleared before either branch, so every rating turns the prompt off. fromUser
		// is not checked, so a rating set from code takes the same path.
		ratingStore.setShowRateUsScreen(false);
		// A rating above 3, such as 4, opens the store; 3 or lower sends feedback.
		if (rating > 3) openStore();
		else sendFeedback();
		dismiss();
	}

	private void sendFeedback() {
		FeedbackSender.sendFeedback(getContext());
	}

	/**
	 * Tries the market: URI first, then the web store page if no activity handles it, and shows a
	 * toast if neither resolves. FLAG_ACTIVITY_NEW_DOCUMENT is added only on API 21 and above.
	 */
	private void openStore() {
		Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(
				Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		}
		try {
			getContext().startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			try {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ getContext().getPackageName())));
			} catch (ActivityNotFoundException errorCode) {
				Toast.makeText(activity, "error", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void dismissDialog() {
		dismiss();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Only the close button is handled; clicks from any other view do nothing.
		if (id == R.id.rate_close_button) {
			dismissDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rate);
		try {
			Window window = this.getWindow();
			if (window != null) {
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ratingBar = findViewById(R.id.rating_bar);
		closeButton = findViewById(R.id.rate_close_button);
		closeButton.setOnClickListener(this::onClick);
		setupRatingBar();
	}
}
