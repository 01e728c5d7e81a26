package com.valtavo.lib.apps;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.data.pojo.FilteredApps;

import de.blinkt.openvpn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

// RecyclerView adapter responsible for displaying installed applications.
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {

    // Subset of applications currently visible given the active filter.
    private List<ApplicationInfo> visibleApps = new ArrayList<>();

    // Full installed applications snapshot cached between filters.
    private List<ApplicationInfo> allApps = new ArrayList<>();

    // Context used to access package manager services.
    private Context context;

    // Optional listener notifying about selection events.
    private SelectionListener selectionListener;

    // Persisted VPN filter describing the selected applications.
    private FilteredApps filteredApps;

    // Callback interface informing external components about selection changes.
    interface SelectionListener {
        void onChanged();
    }

    /**
     * Constructor bundling the context and current VPN filter.
     *
     * @param context   Context used for package manager lookups.
     * @param filteredApps Persisted VPN filter state.
     */
    public AppsAdapter(Context context, FilteredApps filteredApps) {

        // A null set is replaced with an empty HashSet on the passed object itself. Later
        // getApps() calls can then add, remove and check membership without null checks.
        this.filteredApps = filteredApps;
        if (filteredApps.getApps() == null) {
            this.filteredApps.setApps(new HashSet<String>());

        }
        this.context = context;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_app, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        ApplicationInfo appinfo = visibleApps.get(position);
        // Label loading may throw or return nothing. The package name is the fallback, so a row
        // never shows empty text.
        String label = "";
        try {
            if (appinfo != null && context != null && context.getPackageManager() != null && appinfo.loadLabel(context.getPackageManager()) != null) {
                label = appinfo.loadLabel(context.getPackageManager()).toString();
            }
        } catch (Exception e) {
            Log.e("log", "applyFilter: " + e);
        }
        if (label.isEmpty()) {
            label = appinfo.packageName;
        }
        holder.nameView.setText(label);
        holder.iconView.setImageDrawable(appinfo.loadIcon(context.getPackageManager()));
        holder.checkBox.setTag(appinfo.packageName);
        holder.checkBox.setChecked(false);
        holder.checkBox.setChecked(filteredApps.getApps().contains(appinfo.packageName));
        // A click listener rather than a checked-change listener, so the setChecked calls above
        // never alter the selection during binding.
        holder.checkBox.setOnClickListener(v -> onItemChecked(holder, appinfo, v));

    }

    @Override
    public int getItemCount() {
        return visibleApps.size();
    }

    /**
     * Apply a name-based filter to the installed applications list.
     *
     * @param query Search query entered by the user.
     */
    public void filter(String query) {
        // A null or empty query restores the full list through resetFilter, which sorts and
        // notifies. That is why notifyDataSetChanged appears only in the other branch.
        visibleApps.clear();
        if (query == null || query.isEmpty()) {
            resetFilter();
        } else {
            for (ApplicationInfo item : allApps) {
                String label = "";
                try {
                    if (item != null && context != null && context.getPackageManager() != null && item.loadLabel(context.getPackageManager()) != null) {
                        label = item.loadLabel(context.getPackageManager()).toString();
                    }
                } catch (Exception e) {
                    Log.e("log", "applyFilter: " + e);
                }
                if (label.isEmpty()) {
                    label = item.packageName;
                }
                // Case-insensitive substring match on the label, or on the package name when there
                // is no label; for example, "map" matches "Maps".
                if (label.toLowerCase().contains(query.toLowerCase())) {
                    visibleApps.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Refresh the filtered list to the current installed applications and sort them.
     */
    public void resetFilter() {
        visibleApps.clear();
        visibleApps.addAll(allApps);
        sortVisibleApps();
    }

    /**
     * Reload installed applications that hold the internet permission and do not run as root.
     */
    public void loadInstalledApps() {
        // AppsFragment calls this off the main thread: the scan fills a list of its own, and the
        // adapter's lists are replaced on the main thread, where the list and the search read them.
        List<ApplicationInfo> loaded = new ArrayList<>();

        List<ApplicationInfo> packages = new ArrayList<>();
        if (context != null && context.getPackageManager() != null) {
            packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        }

        for (ApplicationInfo appInfo : packages) {
            if (appInfo == null || appInfo.packageName == null) {
                continue;
            }
            // Keeps only packages granted INTERNET whose uid is not 0.
            if (context != null && context.getPackageManager() != null && context.getPackageManager().checkPermission(Manifest.permission.INTERNET, appInfo.packageName) == PackageManager.PERMISSION_GRANTED && appInfo.uid != 0) {
                loaded.add(appInfo);
            }
        }

        if (context != null && context.getPackageManager() != null) {
            try {
                // Name order first; a failing comparator is only logged and leaves the scan order.
                Collections.sort(loaded, new ApplicationInfo.DisplayNameComparator(context.getPackageManager()));
            } catch (Exception e) {
                Log.w("log", "populateList: " + e);
            }
        }

        // allApps is the snapshot that filter, resetFilter and getUnselectedAppNames read from.
        new Handler(Looper.getMainLooper()).post(() -> {
            visibleApps.clear();
            visibleApps.addAll(loaded);
            allApps.clear();
            allApps.addAll(loaded);
            notifyDataSetChanged();
        });
    }

    /**
     * Toggle checkbox handling and keep the filter state in sync.
     *
     * @param holder View holder representing the row.
     * @param info   Application bound to the row.
     * @param v      Checkbox view reference.
     */
    private void onItemChecked(AppViewHolder holder, ApplicationInfo info, View v) {

        // Reads the checkbox after the click has already toggled it, then adds or removes the
        // package name to match.
        if (holder.checkBox.isChecked()) {
            filteredApps.getApps().add(info.packageName);
        } else {
            filteredApps.getApps().remove(info.packageName);
        }
        if (selectionListener != null) {

            selectionListener.onChanged();
        }
    }

    /**
     * Resort visible applications so selected items are moved to the top of the list.
     */
    public void sortVisibleApps() {
        // Collections.sort is stable, so apps keep their name order within the selected and
        // unselected groups.
        Collections.sort(visibleApps, (a1, a2) -> compareBySelection(a1, a2));
        notifyDataSetChanged();
    }

    /**
     * Compare two applications using the selection state to determine order.
     *
     * @param a1 First application to compare.
     * @param a2 Second application to compare.
     * @return Positive value if the second app is selected while the first is not.
     */
    private int compareBySelection(ApplicationInfo a1, ApplicationInfo a2) {
        boolean selected1 = filteredApps.getApps().contains(a1.packageName);
        boolean selected2 = filteredApps.getApps().contains(a2.packageName);
        // Negative when only a1 is selected, which puts selected apps first; equal selection gives
        // 0 and keeps the prior order.
        return Boolean.compare(selected2, selected1);
    }

    /**
     * Select every application currently visible in the list.
     */
    public void selectAll() {
        // Only visible rows are added, so apps hidden by the search stay unselected.
        for (ApplicationInfo info : visibleApps) {
            filteredApps.getApps().add(info.packageName);
        }
        notifyDataSetChanged();
    }

    /**
     * Remove every selected application from the filter state.
     */
    public void clearSelection() {
        // Clears the shared set in place, so the FilteredApps returned by getFilteredApps is
        // emptied too.
        filteredApps.getApps().clear();
        notifyDataSetChanged();
    }

    /**
     * Register a listener used to react to selection changes.
     *
     * @param listener Listener invoked when selection changes occur.
     */
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Access the VPN filter currently managed by the adapter.
     *
     * @return Filter representing the selected applications.
     */
    public FilteredApps getFilteredApps() {
        return filteredApps;
    }





    /**
     * Build a newline separated list of unchecked application package names.
     *
     * @return String containing package names of unselected applications.
     */
    public String getUnselectedAppNames() {
        // Starts from allApps, so unselected apps hidden by the current search are still included.
        // removeIf and streams need API 24, and older releases use an explicit iterator.
        List<ApplicationInfo> unselectedApps = new ArrayList<>(allApps);
        StringBuilder namesAppsString;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 1. Удаляем из unselectedApps элементы, которые есть в filteredApps.getApps()
            for (String appName : filteredApps.getApps()) {
                // Matches by package name; a selected name that is not in allApps removes nothing.
                unselectedApps.removeIf(app -> app.packageName.equals(appName));
            }

            // 2. Преобразуем оставшийся список unselectedApps в строку
            namesAppsString = new StringBuilder(unselectedApps.stream()
                    .map(app -> app.packageName)
                    .collect(Collectors.joining("\n")));
        } else  {
            // 1. Удаляем из unselectedApps элементы, которые есть в filteredApps.getApps()
            for (String appName : filteredApps.getApps()) {
                for (Iterator<ApplicationInfo> iterator = unselectedApps.iterator(); iterator.hasNext(); ) {
                    ApplicationInfo app = iterator.next();
                    if (app.packageName.equals(appName)) {
                        iterator.remove(); // Удаляем элемент, если он там есть
                    }
                }
            }

            // 2. Преобразуем оставшийся список unselectedApps в строку
            namesAppsString = new StringBuilder();
            for (ApplicationInfo app : unselectedApps) {
                namesAppsString.append(app.packageName).append("\n");
            }

        }
        return namesAppsString.toString();
    }
    /**
     * View holder representing a single application row.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {

        // Checkbox indicating whether the application is selected.
        CheckBox checkBox;

        // Image view showing the application icon.
        ImageView iconView;

        // Text view displaying the application name.
        TextView nameView;

        /**
         * Hold references to view elements for quick updates.
         *
         * @param root Root layout for the list item.
         */
        AppViewHolder(View root) {
            super(root);
            checkBox = root.findViewById(R.id.app_checkbox);
            iconView = root.findViewById(R.id.app_icon);
            nameView = root.findViewById(R.id.app_name_text);
        }
    }
}
