/*
 * Contract for a source of Room migrations plus a migration flag.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.migration.Migration

interface MigrationDataBase {
    val isMigration: Boolean
    val migration: Array<Migration>
}
