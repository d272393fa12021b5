/*
 * Holds each network's latest load failure. summarize adds the codes and joins one line per
 * network, giving 0 and an empty string when the map is empty.
 */
package ads

internal class FailureTracker(val failedMap: HashMap<AdNetwork, Pair<Int, String>> = hashMapOf()){
    fun summarize(): Pair<Int, String> {
        val lst = failedMap.entries.map { Triple(it.key, it.value.first, it.value.second) }
        return lst.sumBy { it.second } to lst.joinToString(separator = "\n") { (network, code, message) ->
            "$network (code: $code - message: $message)"
        }
    }
}
