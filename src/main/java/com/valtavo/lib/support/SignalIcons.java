package com.valtavo.lib.support;

import android.widget.ImageView;

import com.valtavo.lib.data.pojo.Signal;

import de.blinkt.openvpn.core.x;

public class SignalIcons {
    public static void setSignalIcon(ImageView imageView, Signal signal, boolean highlighted) {
        int resId;
        switch (signal) {
            case BAD:
                resId = highlighted ? x.e : x.d;
                break;
            case LOW:
                resId = highlighted ? x.s : x.r;
                break;
            case MEDIUM:
                resId = highlighted ? x.u : x.t;
                break;
            case HIGH:
                resId = highlighted ? x.p : x.o;
                break;
            case FAST:
                resId = x.i;
                break;
            default:
                resId = 0;
                break;
        }
        imageView.setImageResource(resId);
    }
}
