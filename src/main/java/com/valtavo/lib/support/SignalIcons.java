/*
 * Sets an ImageView's drawable for a Signal rating, choosing the highlighted variant when asked.
 */
package com.valtavo.lib.support;

import android.widget.ImageView;

import com.valtavo.lib.data.pojo.Signal;

import de.blinkt.openvpn.R;

public class SignalIcons {
    public static void setSignalIcon(ImageView imageView, Signal signal, boolean highlighted) {
        int resId;
        switch (signal) {
            case BAD:
                resId = highlighted ? R.drawable.signal_bad_highlighted : R.drawable.signal_bad;
                break;
            case LOW:
                resId = highlighted ? R.drawable.signal_low_highlighted : R.drawable.signal_low;
                break;
            case MEDIUM:
                resId = highlighted ? R.drawable.signal_medium_highlighted : R.drawable.signal_medium;
                break;
            case HIGH:
                resId = highlighted ? R.drawable.signal_high_highlighted : R.drawable.signal_high;
                break;
            case FAST:
                // FAST has one drawable, used whether or not highlighted.
                resId = R.drawable.signal_fast;
                break;
            default:
                // Any other value passes resource id 0, and a null signal throws
                // NullPointerException at the switch.
                resId = 0;
                break;
        }
        imageView.setImageResource(resId);
    }
}
