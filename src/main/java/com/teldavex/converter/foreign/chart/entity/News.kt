/*
 * A Room entity for one news item. Every text field starts empty, and an id of 0 lets Room
 * generate the key on insert.
 */
package com.teldavex.converter.foreign.chart.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import java.io.Serializable

@Entity
class News : Serializable {
    var title: String = ""
    var link: String = ""
    var time: String = ""
    var desc: String = ""
    var img: String = ""
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
