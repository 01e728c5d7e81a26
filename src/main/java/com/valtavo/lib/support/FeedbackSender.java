package com.valtavo.lib.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valtavo.lib.VpnApplication;

import de.blinkt.openvpn.core.b0;

public class FeedbackSender {
    public static void sendFeedback(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", context.getString(b0.y), null));
            StringBuilder sb = new StringBuilder();
            sb.append(context.getResources().getString(b0.c));
            sb.append(" feedback. Version ");
            sb.append(VpnApplication.appVersion);
            intent.putExtra("android.intent.extra.SUBJECT", sb.toString());
            context.startActivity(Intent.createChooser(intent, context.getString(b0.R0)));
        } catch (Exception e) {
        }
    }
}
