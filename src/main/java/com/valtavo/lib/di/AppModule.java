/*
 * Supplies the app's shared objects starting from an Application: the Context, a Room database and
 * its DAO, a default Gson, the preference wrappers, a server pinger and the repository. The
 * methods feed each other through their parameters. The Context feeds the database, the database
 * feeds the DAO, and the Context, DAO and server preferences feed the repository, together with
 * the API service and HTTP client supplied from elsewhere.
 */
package com.valtavo.lib.di;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.valtavo.lib.ServerPreferences;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.data.local.VpnDB;
import com.valtavo.lib.data.local.VpnDao;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.support.ServerPinger;

import okhttp3.OkHttpClient;

public class AppModule {

    /**
     * The Application is itself a Context, so it is returned unchanged rather than wrapped.
     */
    Context provideContext(Application application) {
        return application;
    }

    VpnDB provideVpnDb(Context context) {
        // Opens the database file vpn_db with the migrations 1→2 through 4→5 chained; Room runs
        // the needed steps in order, so a file at version 2 passes through 2→3, 3→4 and 4→5 when
        // the target is 5.
        return Room.databaseBuilder(context, VpnDB.class, "vpn_db")
                .addMigrations(VpnDB.MIGRATION_1_2)
                .addMigrations(VpnDB.MIGRATION_2_3)
                .addMigrations(VpnDB.MIGRATION_3_4)
                .addMigrations(VpnDB.MIGRATION_4_5)
                .build();
    }

    com.google.gson.Gson provideGson() {
        // No adapters or naming policy are registered, so Gson keeps its default field-name
        // mapping.
        return new com.google.gson.GsonBuilder().create();
    }

    /**
     * This builds a new ServerPinger on every call.
     */
    ServerPinger provideServerPinger() {
        return new ServerPinger();
    }

    Repository provideRepository(Context context,
                                 ApiService apiService,
                                 VpnDao vpnDao,
                                 ServerPreferences serverPreferences,
                                 OkHttpClient client) {
        return new RepositoryImpl(context, apiService, vpnDao, serverPreferences, client);
    }

    /**
     * This returns ServerPreferences, which provideRepository receives as serverPreferences.
     */
    ServerPreferences provideServerPreferences(Context context) {
        return new ServerPreferences(context);
    }

    /**
     * This returns SettingsPreferences built from the object that provideGson returns.
     */
    SettingsPreferences provideSettingsPreferences(Context context, com.google.gson.Gson gson) {

        return new SettingsPreferences(context, gson);
    }


    /**
     * The DAO is taken from the database passed in, so it is bound to that database instance.
     */
    VpnDao provideVpnDao(VpnDB vpnDB) {
        return vpnDB.vpnDao();
    }

}
