package texthelper

/** Text checks for Java callers (TextHelper.isEmpty or TextHelper.INSTANCE.isEmpty). */
object TextHelper {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** The two texts are equal (ignoring case when asked); two nulls are equal. */
    @JvmStatic
    fun isSame(a: CharSequence?, b: CharSequence?, ignoreCase: Boolean): Boolean =
        a?.toString().equals(b?.toString(), ignoreCase)
}
