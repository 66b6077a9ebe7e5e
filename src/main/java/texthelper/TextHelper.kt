package texthelper

/** Text checks for Java callers (TextHelper.isEmpty or TextHelper.INSTANCE.isEmpty). */
object TextHelper {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
