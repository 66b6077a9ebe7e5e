package svga.log

/**
 * Log 接入类
 */
interface LogImp {
    /**
     * Warning log 类
     */
    fun warn(
        tag: String,
        msg: String
    )

    /**
     * Verbose log 类
     */
    fun verbose(
        tag: String,
        msg: String
    )

    /**
     * Info log 类
     */
    fun info(
        tag: String,
        msg: String
    )

    /**
     * Debug log 类
     */

    fun debug(
        tag: String,
        msg: String
    )

    /**
     * Error log 类
     */
    fun error(
        tag: String,
        msg: String?,
        ex: Throwable?
    )
}
