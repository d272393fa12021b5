package cu.chuoi.huhusdk.utils

import android.content.Context
import android.util.TypedValue

object DimensConverter {
    /** dp to whole pixels for the context's display; the fraction is dropped. */
    fun dpToPixels(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
