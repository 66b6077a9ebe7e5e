package app.welfare.common

/** The time left on the welfare page's countdown (the read-task ad cooldown), in ms. */
interface TimeProvider {
    fun remainingTime(): Long

    fun getCurrentTime(): Long = remainingTime()
}
