/*
 * An empty Room DAO interface that declares no queries, so its generated implementation exposes
 * none.
 */
package com.ixvonix.lib;

import androidx.room.Dao;

@Dao
public interface DatabaseDao {
}
