/*
 * Loads FAQ entries for a language, with a cache in SettingsPreferences. loadFaq first shows
 * whatever JSON list is stored. When the stored time is over a day old or the stored locale
 * differs, it also fetches from the repository on io and delivers the result on main. A successful
 * fetch rewrites locale, JSON and timestamp before showing the list; a failure calls onReady and
 * reports the error. The view must be attached before loadFaq, since both paths call it.
 */
package com.valtavo.lib.faq;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.VpnApplication;
import com.valtavo.lib.base.BasePresenter;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.support.CalendarUtils;
import com.valtavo.lib.support.RxUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

// Concrete implementation delivering FAQ data and caching behaviour.
public class FaqPresenterImpl extends BasePresenter<FaqView> implements FaqPresenter {

    // Repository providing FAQ data from backend or cache.
    private final Repository repository;

    // Settings persistence used for FAQ caching and locale storage.
    private final SettingsPreferences settings;

    private List<FaqQuestion> faqModelList = new ArrayList<>();

    // Constructor wiring repository and settings dependencies.
    public FaqPresenterImpl(Repository repository, SettingsPreferences settings) {
        this.repository = repository;
        this.settings = settings;
    }

    @Override
    public void attach(FaqView view) {
        super.attach(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadFaq(String locale) {
        Type listType = new TypeToken<ArrayList<FaqQuestion>>() {
        }.getType();
        // A null or empty parse skips the cached display, so the screen stays empty until a fetch
        // succeeds.
        List<FaqQuestion> faqModels = new Gson().fromJson(settings.getFaq(), listType);
        if (faqModels != null && !faqModels.isEmpty()) {
            view.showQuestions(faqModels);
        }

        // Reload when the cache is stale or was stored for another language.
        if (CalendarUtils.isOlderThanOneDay(settings.getFaqTime()) || !settings.getFaqLocale().equals(locale)) {
            disposables.add(repository.loadFaq(locale)
                    .compose(RxUtils.ioToMainSingleTransformer())
                    .subscribe(faqList -> onFaqLoaded(locale, faqList), throwable -> onErrorReported(throwable))
            );
        }
    }

    private void onFaqLoaded(String locale, List<FaqQuestion> faqList) throws Exception {
        // The locale is saved with the data, so a later loadFaq for the same language within a day
        // skips the network call.
        settings.setFaqLocale(locale);
        settings.setFaq(new Gson().toJson(faqList));
        settings.setFaqTime(System.currentTimeMillis());
        view.showQuestions(faqList);
    }

    private void onErrorReported(Throwable throwable) throws Exception {
        try {
            // Any exception from onReady or from reporting is caught here, so it does not escape
            // the error callback.
            view.onReady();
            VpnApplication.reportError(throwable);
        }catch (Exception exception){

        }
    }

}
