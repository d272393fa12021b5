/*
 * Shows a rate-this-app alert on every numberShow-th call to showRate until the user taps the
 * positive button, counting calls in SharedPreferences. An instance comes from build(context) and
 * is configured through chained setters that return it. The positive button stores the rated flag
 * and opens the host package's store page. The negative button only notifies the listener and
 * dismisses, so the prompt returns after another numberShow calls.
 */
package cu.chuoi.huhusdk.dialog

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import cu.chuoi.huhusdk.HuhuSdk
import cu.chuoi.huhusdk.R

class RateDialog private constructor() {
    companion object {
        fun build(context: Context): RateDialog {
            val rateDialog = RateDialog()
            rateDialog.context = context
            return rateDialog
        }
    }

    interface OnDialogListener {
        fun onCancel()
    }

    private var context: Context? = null
    private var onDialogListener: OnDialogListener? = null

    private var title = "Rate this app"
    private var content = "If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!"
    private var positiveText = "★★★★★"
    private var negativeText = "Later"
    private var numberShow = 3


    fun showRate(): Boolean {
        var isShowed = false
        context?.also {
            val pref = it.getSharedPreferences(HuhuSdk.prefname, Context.MODE_PRIVATE)
            val editor = pref.edit()
            val isRate = pref.getBoolean("key_is_rated_app", false)
            if (!isRate) {
                var callRateTime = pref.getInt("key_number_call_rated_app", 0)
                // With numberShow 3: a stored 0 becomes 1 and is saved, 1 becomes 2 and is saved,
                // and 2 becomes 3, which resets the count to 0 and shows the alert. A value of 1
                // or less shows it on every call.
                if (++callRateTime < numberShow){
                    editor.putInt("key_number_call_rated_app", callRateTime)
                    editor.apply()
                } else {
                    editor.putInt("key_number_call_rated_app", 0)
                    editor.apply()
                    AlertDialog.Builder(it, R.style.MyAlertDialogStyle).run {
                        setTitle(title)
                        setMessage(content)
                        setPositiveButton(positiveText) { _, _ ->
                            editor.putBoolean("key_is_rated_app", true)
                            editor.apply()
                            openMarket()
                        }
                        setNegativeButton(negativeText) { dialogInterface, _ ->
                            onDialogListener?.onCancel()
                            dialogInterface.dismiss()
                        }
                        create().show()
                        // True only when the alert was shown; it stays false after a rating, while
                        // counting, or without a context.
                        isShowed = true
                    }
                }
            }
        }

        return isShowed
    }

    fun setTitle(title: String): RateDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): RateDialog {
        this.content = content
        return this
    }

    fun setPositiveText(positiveText: String): RateDialog {
        this.positiveText = positiveText
        return this
    }

    fun setNegativeText(negativeText: String): RateDialog {
        this.negativeText = negativeText
        return this
    }

    fun setNumberShow(numberShow: Int): RateDialog {
        this.numberShow = numberShow
        return this
    }


    fun setDialogListener(onDialogListener: OnDialogListener): RateDialog {
        this.onDialogListener = onDialogListener
        return this
    }

    fun openMarket() {
        val packageName = context?.packageName
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            )
            // Limits the intent to the Play Store app; if that app is absent,
            // ActivityNotFoundException leads to the https listing.
            intent.setPackage("com.android.vending")
            context?.also {
                it.startActivity(intent)
            }
        } catch (anfe: ActivityNotFoundException) {
            context?.also {
                it.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
    }

}
