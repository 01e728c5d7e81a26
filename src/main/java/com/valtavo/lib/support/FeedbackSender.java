/*
 * Opens an email chooser addressed to the feedback address, with the app name, " feedback. Version
 * " and VpnApplication.appVersion as the subject. Any exception, including no app able to handle
 * the intent, is silently ignored.
 */
package com.valtavo.lib.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valtavo.lib.VpnApplication;

import de.blinkt.openvpn.R;

public class FeedbackSender {
    public static void sendFeedback(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.feedback_email), null));
            StringBuilder sb = new StringBuilder();
            sb.append(context.getResources().getString(R.string.app_name));
            sb.append(" feedback. Version ");
            sb.append(VpnApplication.appVersion);
            intent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_chooser_title)));
        } catch (Exception e) {
        }
    }
}
