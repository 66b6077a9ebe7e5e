/*
 * Turns a JSONObject into a HashMap recursively: nested objects become maps and arrays become
 * lists. Keys holding null or JSON null are left out, but null array elements stay as null.
 */
package com.tormelin.component.webviewcache.util

import org.json.JSONArray
import org.json.JSONObject

/** JSON of a page request as plain maps and lists. */
object JsonMapUtil {
    fun toMap(json: JSONObject): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        for (key in json.keys()) {
            val value = toPlain(json.opt(key))
            if (value != null) map[key] = value
        }
        return map
    }

    private fun toPlain(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toPlain(value.opt(it)) }
        else -> value
    }
}
