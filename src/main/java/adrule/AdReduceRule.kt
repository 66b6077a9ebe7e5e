package adrule

import org.json.JSONObject

/**
 * One ad-control rule of the monitor's "funReduceData" list (AdsControl): whether the server
 * matched it to this device (matchState 1), whether it cuts function ads (reduceType 1), and
 * whether it is checked late (deferred) instead of on every ad load.
 */
class AdReduceRule {
    private var matchState = 0
    private var reduceType = 0
    private var deferred = false
    private var funInfo: String = "{}"

    fun parse(json: JSONObject) {
        matchState = json.optInt("matchState")
        reduceType = json.optInt("reduceType")
        deferred = json.optInt("deferred") == 1
        funInfo = json.optJSONObject("funInfo")?.toString() ?: json.toString()
    }

    fun getMatchState(): Int = matchState

    fun getReduceType(): Int = reduceType

    /** The rule as JSON text; reports carry it as the rule id. */
    fun getFunInfoJson(): String = funInfo

    fun isDeferred(): Boolean = deferred

    fun isMatched(): Boolean = matchState == 1
}
