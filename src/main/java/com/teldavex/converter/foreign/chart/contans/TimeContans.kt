/*
 * Holds the chart time ranges and the futures month tables, and rewrites a futures symbol template
 * into the next contract symbol. The init block fills LIST_TIME, the month-code maps and then,
 * through addDataMoth, the per-symbol lists of traded month codes. getMothFormat reads all three
 * maps, so it depends on init having run. Year and month are read from the calendar once, at
 * construction, so a long-lived instance keeps the date it was built with. The companion exposes
 * one lazily created shared instance.
 */
package com.teldavex.converter.foreign.chart.contans

import com.teldavex.converter.foreign.chart.entity.Time
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

open class TimeContans constructor() {
    val LIST_TIME: ArrayList<Time>

    var hasMoth: HashMap<String, String>
    var hashNumber: HashMap<String, Int>
    var hasMothNumber: HashMap<String, String>
    val cal: Calendar
    /**
     * Two-digit year, so 2024 gives 24; it becomes the suffix after the month code.
     */
    val mYear: Int
    /**
     * Zero-based month from Calendar, so January is 0; getMothFormat compares against month + 1
     * because the codes are numbered from 1.
     */
    val mMoth: Int

    init {
        LIST_TIME = arrayListOf()
        hasMoth = hashMapOf()
        hashNumber = hashMapOf()
        hasMothNumber = hashMapOf()
        cal = Calendar.getInstance()
        mYear = cal.get(Calendar.YEAR) - 2000
        mMoth = cal.get(Calendar.MONTH)
        LIST_TIME.add(Time("5d", "D", 5f, "5d", "60m"))
        LIST_TIME.add(Time("1m", "M", 1f, "1mo", "1d"))
        LIST_TIME.add(Time("3m", "M", 3f, "3mo", "1d"))
        LIST_TIME.add(Time("6m", "M", 6f, "6mo", "1d"))
        LIST_TIME.add(Time("1y", "Y", 1f, "1y", "1d"))
        LIST_TIME.add(Time("5y", "Y", 5f, "5y", "1wk"))

        // Each futures month letter maps to a month name here and to a month number from 1 to 12
        // below.
        hasMoth["F"] = "Jan"
        hasMoth["G"] = "Feb"
        hasMoth["H"] = "Mar"
        hasMoth["J"] = "Apr"
        hasMoth["K"] = "May"
        hasMoth["M"] = "Jun"
        hasMoth["N"] = "Jul"
        hasMoth["Q"] = "Aug"
        hasMoth["U"] = "Sep"
        hasMoth["V"] = "Oct"
        hasMoth["X"] = "Nov"
        hasMoth["Z"] = "Dec"
        hashNumber["F"] = 1
        hashNumber["G"] = 2
        hashNumber["H"] = 3
        hashNumber["J"] = 4
        hashNumber["K"] = 5
        hashNumber["M"] = 6
        hashNumber["N"] = 7
        hashNumber["Q"] = 8
        hashNumber["U"] = 9
        hashNumber["V"] = 10
        hashNumber["X"] = 11
        hashNumber["Z"] = 12
        addDataMoth()
    }

    private fun addDataMoth() {
        // The guard stops entries from being added again if this method runs a second time.
        if (hasMothNumber.isEmpty()) {
            hasMothNumber["CL*.NYM"] = "F,G,H,J,K,M,N,Q,U,V,X,Z"
            hasMothNumber["BZ*.NYM"] = "F,G,H,J,K,M,N,Q,U,V,X,Z"
            hasMothNumber["NG*.NYM"] = "F,G,H,J,K,M,N,Q,U,V,X,Z"
            hasMothNumber["HO*.NYM"] = "F,G,H,J,K,M,N,Q,U,V,X,Z"
            hasMothNumber["RB*.NYM"] = "F,G,H,J,K,M,N,Q,U,V,X,Z"
            hasMothNumber["EH*.CBT"] = "F,G,H,J,K,M,N,Q,U,V,X,Z"
            //GC:Gold  SI:Silver  HG:Copper   PA:Palladium    PL:Platinum
            hasMothNumber["HG*.CMX"] = "H,K,N,U,Z"
            hasMothNumber["GC*.CMX"] = "G,J,K,M,N,Q,V,Z"
            hasMothNumber["PL*.NYM"] = "F,J,K,M,N,V"
            hasMothNumber["PA*.NYM"] = "H,J,K,M,U,Z"
            hasMothNumber["SI*.CMX"] = "H,K,N,U,Z"
            //ZW : Wheat , C: coln ,O
            hasMothNumber["ZW*.CBT"] = "H,K,N,U,Z"
            hasMothNumber["C*.CBT"] = "F,H,K,N,U,X,Z"
            hasMothNumber["O*.CBT"] = "H,K,N,U,Z"
            hasMothNumber["RR*.CBT"] = "F,H,K,N,U,X"
            //Soyabean : S,BO,SM
            hasMothNumber["SM*.CBT"] = "F,H,K,N,Q,U,V,Z"
            hasMothNumber["BO*.CBT"] = "F,H,K,N,Q,U,V,Z"
            hasMothNumber["S*.CBT"] = "F,H,K,N,Q,U,X"
            //LC*,LH*,FC*
            hasMothNumber["FC*.CME"] = "F,H,J,K,Q,U,V,X"
            hasMothNumber["LC*.CME"] = "G,J,M,Q,V,Z"
            hasMothNumber["LH*.CME"] = "G,J,K,M,N,Q,V,Z"
            //CC, KC , CT ,LB ,OJ ,SB
            hasMothNumber["CC*.NYB"] = "H,K,N,U,Z"
            hasMothNumber["KC*.NYB"] = "H,K,N,U,Z"
            hasMothNumber["CT*.NYB"] = "H,K,N,V,Z"
            hasMothNumber["LB*.CME"] = "F,H,K,N,U,X"
            hasMothNumber["OJ*.NYB"] = "F,H,K,N,U,X"
            hasMothNumber["SB*.NYB"] = "H,K,N,V"
        }
    }

    // Replaces '*' with the first contract month code after the given month, plus the year;
    // falls back to the first listed month code of the next year
    fun getMothFormat(preSym: String, year: Int = mYear, month: Int = mMoth): String {
        // Example: "HG*.CMX" with year 24 and month 5 (June) gives "HGN24.CMX". With month 11, no
        // code exceeds 12, so it gives "HGH25.CMX".
        if (hasMothNumber[preSym] != null) {
            val monthCodes = hasMothNumber[preSym]
            // A code list with no comma is returned unchanged at the end.
            if (monthCodes!!.contains(",")) {
                for (monthCode in monthCodes.split(",").toTypedArray()) {
                    val monthNumber = hashNumber[monthCode]
                    if (monthNumber != null) {
                        // Strictly greater, so the current month's own code is skipped; the first
                        // match in list order wins.
                        if (monthNumber > month + 1) {
                            return  preSym.replace("*",monthCode+year)
                        }
                    }
                }
                // No later code this year, so it wraps to the first listed code with year + 1; for
                // example, a year of 99 becomes 100.
                return  preSym.replace("*", monthCodes.split(",").toTypedArray()[0]+(year + 1))
            }
        }
        // A template with no entry in hasMothNumber comes back as given.
        return preSym
    }

    companion object {
        /**
         * Built on first access; by default lazy synchronizes that first initialization.
         */
        val instance: TimeContans by lazy { TimeContans() }
    }


}
