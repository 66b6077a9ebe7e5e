package svga.log

/**
 * SVGAParser log 控制类
 */
object LogController {
    /**
     * log 接入类
     */
    var logImp: LogImp? = AndroidLogImp()
        private set

    /**
     * log 开关
     */
    var isEnabled = false
        /**
         * Off by default, so SVGALog drops every call until setEnabled(true).
         */
        private set

    /**
     * 设置 log 接入类
     */
    fun setLogImp(logImp: LogImp): LogController {
        // The setter takes a non-null LogImp, so once replaced logImp cannot return to null
        // through it.
        this.logImp = logImp
        return this
    }

    /**
     * 开启/关闭 log 打印
     */
    fun setEnabled(isEnabled: Boolean): LogController {
        this.isEnabled = isEnabled
        return this
    }
}
