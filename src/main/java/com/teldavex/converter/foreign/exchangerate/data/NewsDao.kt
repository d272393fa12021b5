/*
 * Room access for the News cache, read in ascending id order, with an atomic full replace.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction

import com.teldavex.converter.foreign.chart.entity.News

import io.reactivex.Single

@Dao
interface NewsDao {
    @Query("select * from News order by id asc")
    fun getList(): Single<List<News>>

    @Insert
    fun insertAll(listNews: List<News>)

    @Query("delete from News")
    fun deleteAll()

    /**
     * Both statements share one transaction, so a failed insert rolls back the delete.
     */
    @Transaction
    fun replace(listNews: List<News>) {
        deleteAll()
        insertAll(listNews)
    }
}
