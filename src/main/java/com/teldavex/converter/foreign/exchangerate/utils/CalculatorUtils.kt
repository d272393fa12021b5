/*
 * Evaluates calculator input strings. Display operators are mapped to script operators, a trailing
 * operator and open brackets are completed, and the Rhino script engine computes the result.
 * formatBracket and appendLastBracket help build the input by choosing which bracket or implicit
 * multiplication sign to add next.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import com.base.helper.log
import com.base.utils.addNew

import javax.script.ScriptEngineManager

/**
 * Paired by index with MATH_REPLACE, so ÷ maps to / and × to *.
 */
val MATH_ORIGINAL = arrayOf("÷", "×")
val MATH_REPLACE = arrayOf("/", "*")

/**
 * Counts non-overlapping matches by restarting the search just past each hit; an absent string
 * gives 0.
 */
private fun findCountChar(builder: StringBuilder, findChar: String): Int {
    var count = 0
    var fromIndex = builder.indexOf(findChar, 0)
    while (fromIndex != -1) {
        count++
        fromIndex = builder.indexOf(findChar, fromIndex + findChar.length)
    }
    return count
}

private fun opBracket(builder: StringBuilder) {
    // Appends one ')' per unmatched '(', so "((2+3" gets two; surplus ')' are left as they are.
    val countOpen =
        findCountChar(builder, "(") - findCountChar(builder, ")")
    if (countOpen > 0) {
        var x = 0
        while (x < countOpen) {
            builder.append(")")
            x++
        }
    }
}

private fun opMath(builder: StringBuilder) {
    MATH_ORIGINAL.forEachIndexed { index, value ->
        if (builder.contains(value)) {
            builder.addNew(builder.toString().replace(value, MATH_REPLACE[index]))
        }
    }
}

/**
 * A trailing operator is padded with its identity first: "5×" gives "5*1" and "5+" gives "5+0".
 * Brackets are balanced after that, so "(2+" gives "(2+0)". Any failure returns 0.0, including an
 * empty expression, where last() throws.
 */
fun calcExpression(expression: String): Double {
    return try {
        val builder = StringBuilder(expression)
        opMath(builder)
        when (builder.last()) {
            '*', '/' -> builder.append("1")
            '+', '-' -> builder.append("0")
            else -> {
            }
        }
        opBracket(builder)
        log("OnCalcal: $builder")
        // If no engine named rhino is registered, getEngineByName returns null, and the resulting
        // exception also yields 0.0.
        val expr = ScriptEngineManager().getEngineByName("rhino")
            .eval(builder.toString())
        expr.toString().toDouble()
    } catch (e: Exception) {
        log("OnError cal: $e")
        0.0
    }
}

fun formatBracket(string: String): String {
    val strBuilder = StringBuilder(string)
    var op = ""
    val countOpen = findCountChar(strBuilder, "(")
    val countClose = findCountChar(strBuilder, ")")
    // Cases are tried in order. Traced: "" gives "(", "12" gives "12×(", "(2+" gives "(2+(", "(2"
    // gives "(2)", "(2)" gives "(2)×(", and "(" gives "(1)".
    when {
        strBuilder.isEmpty() -> op = "("
        (countOpen == countClose || countOpen == 0) && strBuilder.last().isDigit() -> op = "×("
        strBuilder.last() == '+' || strBuilder.last() == '-' || strBuilder.last() == '×' || strBuilder.last() == '÷' -> op =
            "("
        strBuilder.last() != '(' && countOpen > countClose -> op = ")"
        strBuilder.last() == ')' -> op = "×("
        else -> op = "1)"
    }
    strBuilder.append(op)
    return strBuilder.toString()
}

fun appendLastBracket(v: String): String {
    // Gives the implied multiplication sign to place after a closing bracket; empty input gives an
    // empty string.
    return if (v.isNotEmpty() && v.last() == ')') "×" else ""
}
