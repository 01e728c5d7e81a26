/*
 * Base for fragments that share dependency injection at attach time and toast helpers that do
 * nothing when the context is null.
 */
package com.valtavo.lib.base;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import dagger.android.support.AndroidSupportInjection;
import me.drakeet.support.toast.ToastCompat;

// Fragment injected through its activity's fragment injector when it attaches.
public abstract class BaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach, so the injected fields are set before any code reached from
        // the superclass attach runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    protected void showToast(Context context, String text) {
        // A null context skips the toast instead of failing.
        if (context != null) {
            ToastCompat.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastRes(Context context, int textRes) {
        if (context != null) {
            ToastCompat.makeText(context, textRes, Toast.LENGTH_SHORT).show();
        }
    }
}
