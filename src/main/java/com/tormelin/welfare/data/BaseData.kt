package com.tormelin.welfare.data

// One envelope class for the app: the welfare module's BaseData is the common one.
typealias BaseData<T> = com.tormelin.beandata.base.BaseData<T>
