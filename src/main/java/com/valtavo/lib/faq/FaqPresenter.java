package com.valtavo.lib.faq;

import com.valtavo.lib.base.Presenter;

// Presenter contract controlling FAQ content loading.
public interface FaqPresenter extends Presenter<FaqView> {

    // Load and distribute FAQ entries for the provided locale.
    void loadFaq(String locale);
}
