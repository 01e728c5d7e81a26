/*
 * Room database of Server rows at schema version 5. Each migration adds one column to the servers
 * table. Room can upgrade an older file only if these migrations are added to the database
 * builder.
 */
package com.valtavo.lib.data.local;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.valtavo.lib.data.pojo.Server;

/**
 * The server list database. Each migration adds the column that its version brought, with the
 * default that a new Server has.
 */
@Database(entities = {Server.class}, version = 5, exportSchema = false)
public abstract class VpnDB extends RoomDatabase {

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get type 0.
            database.execSQL("ALTER TABLE servers ADD COLUMN type INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The column is nullable, so existing rows get NULL.
            database.execSQL("ALTER TABLE servers ADD COLUMN mapUrl TEXT");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows start with a ping of 0.
            database.execSQL("ALTER TABLE servers ADD COLUMN ping REAL NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get 0 in the new column.
            database.execSQL("ALTER TABLE servers ADD COLUMN local INTEGER NOT NULL DEFAULT 0");
        }
    };

    // Room generates the implementation of this DAO.
    public abstract VpnDao vpnDao();
}
