package com.valtavo.lib.data.local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Server rows by protocol type (0, 1, or 2 for servers in both lists), matched by IP. The Flowable
 * reads run their query when subscribed, on the subscriber's thread, and emit the rows once.
 */
@Dao
public abstract class VpnDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<Server> servers);

    @Query("SELECT * FROM servers WHERE type = :type OR type = :otherType")
    protected abstract List<Server> queryServers(int type, int otherType);

    @Query("SELECT * FROM servers WHERE type = :type")
    protected abstract List<Server> queryServersByType(int type);

    public Flowable<List<Server>> loadServers(int type, int otherType) {
        return Flowable.fromCallable(() -> queryServers(type, otherType));
    }

    public Flowable<List<Server>> loadServersByType(int type) {
        return Flowable.fromCallable(() -> queryServersByType(type));
    }

    @Query("DELETE FROM servers WHERE type = :type")
    public abstract void removeServersByType(int type);

    @Query("UPDATE servers SET signal = :signal WHERE ip = :ip")
    public abstract void updateSignal(Signal signal, String ip);

    @Query("UPDATE servers SET ping = :ping WHERE ip = :ip")
    public abstract void updatePing(float ping, String ip);

    @Query("UPDATE servers SET type = :type WHERE ip = :ip")
    public abstract void updateType(int type, String ip);
}
