package com.valtavo.lib.apps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.base.BaseFragment;
import com.valtavo.lib.data.repo.Repository;

import de.blinkt.openvpn.R;

// Component view managing the installed apps list and filter selections.
public class AppsFragment extends BaseFragment implements AppsView {


    /**
     * Injected by AppsFragmentInjector before onViewCreated, which attaches to it.
     */
    AppsPresenter presenter;

    /**
     * Injected; onPause also needs it to look up the input method service.
     */
    Context context;

    Repository repository;

    // Text view summarising the number of selected apps.
    TextView summaryView;

    // Label describing the current selection mode.
    TextView modeLabel;

    // Toggle selecting or clearing all applications.
    CheckBox selectAllToggle;

    // RecyclerView displaying all installed applications.
    RecyclerView appsList;

    // Button confirming the filter selections.
    LinearLayout applyButton;

    // Progress indicator displayed while apps are loading.
    ProgressBar progressBar;

    // Search input allowing quick filtering of apps.
    AppCompatEditText searchField;

    // Adapter displaying installed applications in the RecyclerView.
    private AppsAdapter appsAdapter;

    // Handler used to debounce search callbacks.
    private Handler handler;

    // Deferred runnable for delayed search execution.
    private Runnable pendingSearch;

    // Flag indicating whether the user explicitly changed selections.
    private boolean selectionMade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apps, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up before setupListeners and setupAppsList, which dereference them.
        summaryView = view.findViewById(R.id.apps_summary);
        modeLabel = view.findViewById(R.id.apps_mode_label);
        selectAllToggle = view.findViewById(R.id.apps_select_all);
        appsList = view.findViewById(R.id.apps_recycler);
        applyButton = view.findViewById(R.id.apps_apply_button);
        progressBar = view.findViewById(R.id.apps_progress);
        searchField = view.findViewById(R.id.apps_search);

        presenter.attach(this);

        // The search watcher reads appsAdapter only when it fires, and setupAppsList assigns it
        // right after this call. updateApplyButton runs last, so the button starts dimmed while
        // selectionMade is false.
        setupListeners();
        setupAppsList();
        updateApplyButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for the window token returned by getView().
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Register listeners for callbacks such as search, toggles and apply button clicks.
     */
    private void setupListeners() {
        handler = new Handler();
        applyButton.setOnClickListener(this::onApplyClicked);
        selectAllToggle.setOnCheckedChangeListener(this::onToggleChanged);
        searchField.addTextChangedListener(new TextWatcher() {


            private void applySearch(CharSequence s) {
                appsAdapter.filter(String.valueOf(s));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
                // Debounce: each change cancels the pending search and schedules a new one 300 ms
                // later. Quickly typing "abc" therefore filters only once, for "abc".
                handler.removeCallbacks(pendingSearch);
                pendingSearch = () -> applySearch(charSequence);
                handler.postDelayed(pendingSearch, 300);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
    }

    private void setupAppsList() {
        // Selections change the adapter's FilteredApps in memory; they are written to settings
        // only in onApplyClicked.
        SettingsPreferences settings = new SettingsPreferences(getActivity(), new Gson());

        appsAdapter = new AppsAdapter(getActivity(), settings.getVpnFilter());
        appsAdapter.setSelectionListener(this::onSelectionChanged);
        appsList.setLayoutManager(new LinearLayoutManager(context));
        appsList.setAdapter(appsAdapter);
        // Loading finishes later on another thread. updateSummary below counts the selected set,
        // which does not depend on the loaded apps.
        loadAppsAsync();
        updateSummary();


    }

    /**
     * Handle apply button clicks and persist the chosen filter state.
     *
     * @param view Apply button view invoked by the user.
     */
    private void onApplyClicked(View view) {
        // Without a user change, nothing is saved and a different toast is shown.
        if (selectionMade) {
            SettingsPreferences settings = new SettingsPreferences(getActivity(), new Gson());

            // Saves both the selected set and a newline-separated list of unselected package names
            // built from the full app list.
            settings.saveVpnFilter(appsAdapter.getFilteredApps());
            settings.setVpnFilterSs(appsAdapter.getUnselectedAppNames());

            if (!appsAdapter.getFilteredApps().getApps().contains(settings.getThisPackage()) ) {
                settings.setPackageOff(false);
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.apps_filter_saved), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.apps_filter_unchanged), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * React to the select-all toggle changes and update the UI accordingly.
     *
     * @param compoundButton The toggle that changed state.
     * @param isChecked      True when all applications should be selected.
     */
    private void onToggleChanged(CompoundButton compoundButton, boolean isChecked) {
        // selectAll adds only apps visible under the current search, while clearSelection removes
        // every selected app, including hidden ones.
        if (isChecked) {
            modeLabel.setText(getResources().getString(R.string.apps_unselect_all));
            appsAdapter.selectAll();
        } else {
            modeLabel.setText(getResources().getString(R.string.apps_select_all));
            appsAdapter.clearSelection();
        }

        // Any toggle counts as a change, even one back to the starting state.
        selectionMade = true;
        updateSummary();
    }

    /**
     * Handle selection updates coming from the RecyclerView adapter.
     */
    private void onSelectionChanged() {
        selectionMade = true;
        updateSummary();
    }

    /**
     * Load installed applications on a background thread and refresh the adapter afterwards.
     */
    private void loadAppsAsync() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Scanning installed packages runs on a plain thread; sorting and showing the result
        // happen on the UI thread.
        new Thread() {
            @Override
            public void run() {
                appsAdapter.loadInstalledApps();

                // If getActivity() returns null, the loaded list is never shown and the progress bar stays
                // visible.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Runs after loadInstalledApps has handed its list over on this thread;
                        // sortVisibleApps puts the selected apps first and notifies the adapter.
                        appsAdapter.sortVisibleApps();
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Adjust the apply button appearance to match the current selection state.
     */
    private void updateApplyButton() {
        // Alpha 0.4 only dims the button; it stays clickable, and onApplyClicked shows a different
        // toast until a selection changes.
        if (selectionMade) {
            applyButton.setAlpha(1.0f);
        } else {
            applyButton.setAlpha(0.4f);
        }
    }

    /**
     * Update the summary label with the count of selected applications.
     */
    private void updateSummary() {
        // Counts every selected package name, including ones hidden by the current search.
        int selectedCount = appsAdapter.getFilteredApps().getApps().size();
        updateApplyButton();
        // Bolds the count; for example, 3 gives "<b>3</b> " followed by the resource string.
        summaryView.setText(Html.fromHtml("<b>" + selectedCount + "</b> " + getResources().getString(R.string.apps_selected_suffix)));
    }

}
