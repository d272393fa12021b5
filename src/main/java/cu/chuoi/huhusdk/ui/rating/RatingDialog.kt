/*
 * Shows a rating prompt as an AlertDialog on every launchThreshold-th call to showIfNeeded. The
 * calls are counted in SharedPreferences under HuhuSdk.prefname. When the user taps the positive
 * button, RateYesListener stores a rated flag and the prompt never shows again. Instances come
 * only from Factory.builder, which is the one place that sets the context.
 */
package cu.chuoi.huhusdk.ui.rating

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import cu.chuoi.huhusdk.HuhuSdk
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.rating.RatingListener

/**
 * Built only through builder; the dialog shows on every launchThreshold-th call until the user taps
 * the positive button.
 */
class RatingDialog private constructor() {

    private var dialogListener: RatingListener? = null

    /**
     * With a value of 1 or less, the first call already reaches the threshold, so the dialog shows
     * on every call.
     */
    private var launchThreshold: Int = 3

    private var title: String = "Rate this app"
    private var message: String =
        "If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!"

    private var positiveText = "★★★★★"
    private var negativeText = "Later"

    private var context: Context? = null

    /**
     * Returns true only when this call displayed the dialog. It returns false when there is no
     * context, when the app is already rated, or when the count is still below the threshold.
     */
    fun showIfNeeded(): Boolean {
        if (context == null) return false

        val shown: Boolean

        val preferences = context?.getSharedPreferences(HuhuSdk.prefname, Context.MODE_PRIVATE)
        val editor = preferences?.edit()
        val isRated = preferences?.getBoolean("key_is_rated_app", false) ?: false

        if (isRated) {
            shown = false
        } else {

            // get number call rate app
            val numberCall = preferences?.getInt("key_number_call_rated_app", 0)
            val curNumberCall = numberCall!! + 1

            // With a threshold of 3, the first two calls only store 1 and then 2. The third call
            // computes 3, shows the dialog and resets the count to 0.
            if (curNumberCall < launchThreshold) {
                shown = false
                editor?.putInt("key_number_call_rated_app", curNumberCall)
                editor?.apply()
            } else {
                // The count is reset before the dialog appears, so the cycle restarts even if the
                // user dismisses the dialog without choosing.
                shown = true

                // reset number call
                editor?.putInt("key_number_call_rated_app", 0)
                editor?.apply()

                // show rate dialog
                val dialogBuilder =
                    AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                dialogBuilder.setTitle(title)

                // set message
                dialogBuilder.setMessage(message)

                // Yes listener
                dialogBuilder.setPositiveButton(positiveText, RateYesListener(editor!!, this))

                // Cancel listener
                dialogBuilder.setNegativeButton(
                    negativeText,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialogListener?.onCancel()
                        // Declining leaves the rated flag false, so the prompt returns after
                        // another launchThreshold calls.
                        dialog.dismiss()
                    })
                dialogBuilder.create().show()
            }
        }
        return shown
    }

    /**
     * Tries the market URI restricted to the Play Store package first. If no activity handles it,
     * it opens the https details page with any app that can. If that also fails, the exception
     * reaches the caller.
     */
    internal fun openStore() {
        val appPackageName = context?.packageName
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            )
            intent.setPackage("com.android.vending")
            context?.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            // cannot start Play Store!
            // just open in browser
            context?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    companion object Factory {
        /**
         * Without this factory the context stays null, and showIfNeeded would always return false.
         */
        fun builder(context: Context): RatingDialog {
            val dialog = RatingDialog()
            dialog.context = context
            return dialog
        }
    }

    /**
     * Returns this for chaining. The listener's onCancel runs when the negative button is tapped.
     */
    fun setDialogListener(onDialogListener: RatingListener): RatingDialog {
        this.dialogListener = onDialogListener
        return this
    }
}
