/*
 * Closes a resource after a block finishes, keeping the block's exception primary and attaching
 * any close failure to it as suppressed.
 */
package app.util.closeable

@SinceKotlin("1.2")
public fun AutoCloseable?.closeFinally(cause: Throwable?): Unit = when {
    // A null receiver is skipped.
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}

@SinceKotlin("1.2")
public inline fun <T : AutoCloseable, R> T.use(block: (T) -> R): R {
    var cause: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        closeFinally(cause)
    }
}
