package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.a.b
import android.arch.persistence.room.a.a_2

class MigrationDataBaseImpl : MigrationDataBase {

    /**
     * Always true here.
     */
    override val isMigration: Boolean
        get() = true

    override val migration: Array<a_2>
        get() {
            return arrayOf(
                createUpdateColumnsLasTimeNotifications()
            )
        }

    /**
     * Migration db update add column lastTimeNotified for table alert
     * */
    private fun createUpdateColumnsLasTimeNotifications(): a_2 {
        // The column is not null, so the default '--:--' is what every existing alert row
        // receives.
        return object : a_2(1, 2) {
            override fun migrate(database: b) {
                database.c(
                    "alter table Alert " +
                            "add column lastTimeNotified TEXT " +
                            " not null default '--:--'"
                )
            }
        }
    }
}
