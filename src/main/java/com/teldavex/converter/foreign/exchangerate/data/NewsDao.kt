package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction

import com.teldavex.converter.foreign.chart.entity.News

import io.reactivex.Observable

@Dao
interface NewsDao {
    @Query("SELECT * FROM news")
    fun getList(): Observable<List<News>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(listNews: List<News>)

    @Query("DELETE FROM news")
    fun deleteAll()

    /**
     * Transaction keeps deleteAll and insertAll atomic; a failed insert leaves the old news in
     * place.
     */
    @Transaction
    fun replace(listNews: List<News>) {
        deleteAll()
        insertAll(listNews)
    }
}
