package com.tormelin.welfare.data

import java.io.Serializable
import java.util.ArrayList

class BaseData<T> : Serializable{

    var ResponseObject: List<T>? = ArrayList()
    var StatusCode = 0
    var ActionId = 0
    var Description: String? = null

    fun get(): T? {
        // Gives the first element only, or null when the list is null or empty.
        return if (ResponseObject != null && ResponseObject!!.size > 0)
            ResponseObject!![0]
        else
            null
    }

    companion object {
         const val SUCCESS_CODE = 10000
    }
}
