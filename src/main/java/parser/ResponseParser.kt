package parser

import com.tormelin.extend.data.DataCodec

/** Parses response bytes with the resolver a request names (see resolver.ResponseParser). */
object ResponseParser {

    class Parser internal constructor(private val codec: DataCodec) {
        /** The bytes decoded into dataClass. */
        fun parse(dataClass: Class<*>?, bytes: ByteArray): Any? = codec.decode(dataClass, bytes)

        /** How long the parsed data stays fresh in the cache, in ms. */
        fun getTimestamp(data: Any?): Long = codec.getCacheDuration(data)
    }

    @JvmStatic
    fun getResolver(resolverName: String?): Parser = Parser(resolver.ResponseParser.codecFor(resolverName))

    @JvmStatic
    fun getParser(resolverName: String?): Parser = getResolver(resolverName)
}
