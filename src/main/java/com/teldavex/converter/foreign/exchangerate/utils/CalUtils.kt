/*
 * Evaluates calculator expressions written with display symbols, and picks the bracket text to
 * append as the user types. calcExpression turns ÷ and × into / and *, pads a trailing operator
 * with a neutral operand, and closes any unmatched brackets. It then evaluates the text with the
 * Rhino script engine. formatBracket and appendLastBracket look at the last character and at the
 * bracket balance counted by findCountChar.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import com.base.helper.log
import com.base.utils.addNew
import javax.script.ScriptEngineManager

val MATH_ORIGINAL = arrayOf("÷", "×")
val MATH_REPLACE = arrayOf("/", "*")
/**
 * Counts non-overlapping plain-text matches, not regex matches: searching "((" for "(" gives 2.
 */
private fun findCountChar(s: StringBuilder, regex: String): Int {
    var count = 0
    var index = s.indexOf(regex)
    while (index != -1) {
        count++
        index = s.indexOf(regex, index + regex.length)
    }
    return count
}

/**
 * Appends one ")" per unmatched "(", so "(2*(3" becomes "(2*(3))"; extra ")" are left as they are.
 */
private fun opBracket(string: StringBuilder) {
    val str1 = findCountChar(string, "(")
    val str2 = findCountChar(string, ")")
    val sub = str1 - str2
    if (sub > 0) repeat(sub) {
        string.append(")")
    }
}

/**
 * Symbols are paired by index, so MATH_ORIGINAL and MATH_REPLACE must keep the same length and
 * order.
 */
private fun opMath(string: StringBuilder) {
    MATH_ORIGINAL.forEachIndexed { index, s ->
        if (string.contains(s)) {
            val str = string.toString().replace(s, MATH_REPLACE[index])
            string.addNew(str)
        }
    }
}


/**
 * Any exception, including last() on empty input or a malformed expression, is logged and yields
 * 0.0. Example: "3×" becomes "3*1", which gives 3.0.
 */
fun calcExpression(expression: String): Double {
    try {
        val s = StringBuilder(expression)
        opMath(s)
        // complete a trailing operator with a neutral operand
        when (s.last()) {
            '*', '/' -> {
                s.append("1")
            }
            '+', '-' -> {
                s.append("0")
            }
        }
        // Brackets are closed only after the padding, so "(2+" becomes "(2+0)".
        opBracket(s)
        log("OnCalcal: $s")
        // getEngineByName returns null when no Rhino engine is registered; the exception that
        // follows is caught and gives 0.0.
        val engine = ScriptEngineManager().getEngineByName("rhino")
        val result = engine.eval(s.toString()).toString()
        return result.toDouble()

    } catch (e: Exception) {
        log("OnError cal: $e")
        return 0.0
    }
}

/**
 * The first matching branch wins. Example: "2" gives "2×(". "(2" has one open and no close
 * bracket, so it gets ")" and becomes "(2)". "(" falls through to else and becomes "(1)".
 */
fun formatBracket(string: String): String {
    val s = StringBuilder(string)
    val countOpen = findCountChar(s, "(")
    val bracket = when {
        s.isEmpty() -> {
            "("
        }
        (countOpen == findCountChar(s, ")") || countOpen == 0)
                && s.last().isDigit() -> {
            "×("
        }
        (s.last() == '+' || s.last() == '-' || s.last() == '×'
                || s.last() == '÷') -> {
            "("
        }
        s.last() != '(' && countOpen > findCountChar(s, ")") -> {
            ")"
        }
        s.last() == ')' -> {
            "×("
        }
        else -> {
            "1)"
        }
    }
    s.append(bracket)
    return s.toString()
}

/**
 * Returns "×" only after a closing bracket, so the next input is multiplied; empty input gives "".
 */
fun appendLastBracket(v: String): String {
    return if (v.isNotEmpty() && v.last() == ')'){
        "×"
    }else{
        ""
    }
}
