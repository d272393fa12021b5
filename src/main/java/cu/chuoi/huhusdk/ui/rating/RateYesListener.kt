/*
 * Handles the rating dialog's positive button. It stores the rated flag, which stops
 * RatingDialog.showIfNeeded from prompting again, and then opens the store page.
 */
package cu.chuoi.huhusdk.ui.rating

import android.content.DialogInterface
import android.content.SharedPreferences

internal class RateYesListener(
    private val editor: SharedPreferences.Editor,
    private val dialog: RatingDialog
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // save is rated == true
        editor.putBoolean("key_is_rated_app", true)
        editor.apply()

        // open store
        this.dialog.openStore()
    }
}
