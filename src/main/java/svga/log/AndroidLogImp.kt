/*
 * Implements LogImp by forwarding only info calls to android.util.Log.i; verbose, warn, debug and
 * error calls, including their Throwable, are discarded.
 */
package svga.log

/**
 * SVGA 框架默认实现类，只输出 info 日志
 */
class AndroidLogImp : LogImp {
    override fun verbose(tag: String, msg: String) {
    }

    override fun warn(tag: String, msg: String) {
    }

    override fun debug(tag: String, msg: String) {
    }

    override fun error(tag: String, msg: String?, ex: Throwable?) {
    }

    override fun info(tag: String, msg: String) {
        android.util.Log.i(tag, msg)
    }
}
