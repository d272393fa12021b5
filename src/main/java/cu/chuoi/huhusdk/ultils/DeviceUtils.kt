/*
 * Supplies a per-installation identifier: a random UUID is created once, stored in private shared
 * preferences and cached in memory, so later calls return the same string without reading storage
 * again.
 */
package cu.chuoi.huhusdk.ultils

import android.content.Context
import java.util.UUID

object DeviceUtils {
    
    private const val PREF_UNIQUE_ID = "sdk.cu.chuoi.PREF_UNIQUE_ID"
    private const val NO_ID = "NO_UNIQUE_ID"
    private var uniqueID = NO_ID
    
    /**
     * Synchronized so that concurrent first calls cannot each generate and store a different UUID.
     */
    @Synchronized
    fun getUniqueID(context: Context): String {
        if (uniqueID == NO_ID) {
            val sharedPrefs = context.getSharedPreferences(
                PREF_UNIQUE_ID, Context.MODE_PRIVATE
            )
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, NO_ID)!!
            // First run: generate a random ID and persist it for later calls
            if (uniqueID == NO_ID) {
                uniqueID = UUID.randomUUID().toString()
                val editor = sharedPrefs.edit()
                editor.putString(PREF_UNIQUE_ID, uniqueID)
                editor.apply()
            }
        }
        return uniqueID
    }
}
