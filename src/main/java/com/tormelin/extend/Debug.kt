package com.tormelin.extend

import com.tormelin.net.app.NetInit

/** Whether the net layer runs in debug mode (NetConfig.setDebug), which turns on its logs. */
internal fun debug(): Boolean = NetInit.isDebug()
