/*
 * Routes tagged log messages to the LogImp held by LogController, using SVGALog as the tag when
 * callers omit one. Every method first checks LogController.isEnabled, which starts false, so
 * nothing is logged until setEnabled(true) is called. The three error variants differ only in the
 * message and throwable they pass on.
 */
package svga.log

/**
 * SVGAParser log 统一入口类
 */
object SVGALog {

    private val TAG = "SVGALog"

    /**
     * warn log
     */
    fun warn(tag: String = TAG, msg: String) {
        if (!LogController.isEnabled) {
            return
        }
        // The ?. call skips logging when logImp is null.
        LogController.logImp?.warn(tag, msg)
    }

    /**
     * verbose log
     */
    fun verbose(tag: String = TAG, msg: String) {
        if (!LogController.isEnabled) {
            return
        }
        LogController.logImp?.verbose(tag, msg)
    }

    /**
     * info log
     */
    fun info(tag: String = TAG, msg: String) {
        if (!LogController.isEnabled) {
            return
        }
        LogController.logImp?.info(tag, msg)
    }

    /**
     * debug log
     */
    fun debug(tag: String = TAG, msg: String) {
        if (!LogController.isEnabled) {
            return
        }
        LogController.logImp?.debug(tag, msg)
    }

    /**
     * error log
     */
    fun error(tag: String = TAG, msg: String) {
        if (!LogController.isEnabled) {
            return
        }
        // Null is passed as the throwable, so the implementation gets only the tag and message.
        LogController.logImp?.error(tag, msg, null)
    }

    /**
     * error log
     */
    fun errorWithThrowable(tag: String = TAG, msg: String, error: Throwable) {
        if (!LogController.isEnabled) {
            return
        }
        LogController.logImp?.error(tag, msg, error)
    }

    /**
     * error log
     */
    fun errorThrowable(tag: String, error: Throwable) {
        if (!LogController.isEnabled) {
            return
        }
        // The message comes from error.message, which may be null; LogImp.error accepts a nullable
        // msg. Unlike the others, this method has no default tag.
        LogController.logImp?.error(tag, error.message, error)
    }
}
