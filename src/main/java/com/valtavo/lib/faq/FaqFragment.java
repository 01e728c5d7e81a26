package com.valtavo.lib.faq;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.base.BaseFragment;
import com.valtavo.lib.data.pojo.FaqQuestion;

import de.blinkt.openvpn.R;

import java.util.List;
import java.util.Locale;

// Fragment showing FAQ entries for the device language.
public class FaqFragment extends BaseFragment implements FaqView, View.OnClickListener {

    // Presenter coordinating FAQ loading.
    FaqPresenter presenter;

    // Context used when building the layout manager.
    Context context;

    // Recycler displaying every FAQ question/answer pair.
    private RecyclerView recyclerView;

    // Adapter instance managing RecyclerView interactions.
    private FaqAdapter adapter;

    /**
     * EN: Provide safe access to the current locale independent of API level.
     * BG: Осигуряваме сигурен достъп до текущия локал независимо от версията на API.
     *
     * @return EN: Current device locale. BG: Текущият локал на устройството.
     */
    private Locale getCurrentLocale() {
        // getLocales() exists only from API 24 (N); older releases expose the single locale field
        // instead. Index 0 is the top-priority locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            return getResources().getConfiguration().locale;
        }
    }


    @Override
    public void onReady() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewParent = inflater.inflate(R.layout.fragment_faq, container, false);
        recyclerView = viewParent.findViewById(R.id.faq_recycler);
        setupRecycler();
        return viewParent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attach before loadFaq, because loadFaq can call showQuestions on this view at once with
        // cached entries.
        presenter.attach(this);

        // Only the language part is sent, lowercased and trimmed; for example, a locale en_US
        // gives "en". The presenter compares it with the cached FAQ language.
        String locale = getCurrentLocale().getLanguage().toLowerCase().trim();
        presenter.loadFaq(locale);
    }


    /**
     * Configure RecyclerView with adapter and default layout manager.
     */
    private void setupRecycler() {
        // The adapter is created even when the RecyclerView is missing, so showQuestions never
        // meets a null adapter.
        adapter = new FaqAdapter(NoOpAdapterCallback.INSTANCE);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showQuestions(List<FaqQuestion> questions) {
        adapter.setQuestions(questions);
    }
}
