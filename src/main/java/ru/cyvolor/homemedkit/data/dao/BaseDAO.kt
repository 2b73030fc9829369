/*
 * Generic writes that entity DAOs inherit. insert returns the new row id and fails on a key clash,
 * upsert updates instead, and delete and update match rows by primary key.
 */
package ru.cyvolor.homemedkit.data.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update
import androidx.room.Upsert

/**
 * Writes shared by every DAO of an entity type.
 */
interface BaseDAO<T> {
    @Insert
    suspend fun insert(item: T): Long

    @Insert
    suspend fun insert(items: Iterable<T>)

    @Delete
    suspend fun delete(item: T)

    @Delete
    suspend fun delete(items: Iterable<T>)

    @Update
    suspend fun update(item: T)

    @Upsert
    suspend fun upsert(item: T)
}
