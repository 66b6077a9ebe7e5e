package message

/** One main-thread message as the ad-page monitor keeps it: times in ms, timestamp = when seen. */
class MessageRecord(
    val wallTime: Long,
    val msgType: Int,
    val cpuTime: Long,
    val duration: Long,
    val timestamp: Long
)
