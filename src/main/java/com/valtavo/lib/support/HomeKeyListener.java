/*
 * Callbacks HomeKeyWatcher calls when system dialogs close because of the home or recent-apps key.
 */
package com.valtavo.lib.support;

public interface HomeKeyListener {
    void onHomeKey();
    void onRecentApps();
}
