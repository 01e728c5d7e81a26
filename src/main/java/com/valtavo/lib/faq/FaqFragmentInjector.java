package com.valtavo.lib.faq;

import android.content.Context;

// Static injector wiring dependencies into the FAQ fragment.
public final class FaqFragmentInjector {

    // Assign the context used for the layout manager.
    public static void setContext(FaqFragment fragment, Context context) {
        // Must run before onCreateView, where the layout manager is built with this context.
        fragment.context = context;
    }

    // Assign the presenter responsible for FAQ operations.
    public static void setPresenter(FaqFragment fragment, FaqPresenter presenter) {
        // Must run before onViewCreated, which attaches to and calls the presenter.
        fragment.presenter = presenter;
    }
}
