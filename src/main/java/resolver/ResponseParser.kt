package resolver

import com.tormelin.extend.data.DataCodec
import com.tormelin.net.app.NetInit
import java.util.concurrent.ConcurrentHashMap

/**
 * The codec (resolver) a request names by class in its RESOLVER header; without a name, the
 * default resolver given to NetInit.init. One instance per resolver class.
 */
object ResponseParser {
    private val codecs = ConcurrentHashMap<String, DataCodec>()

    @JvmStatic
    fun codecFor(resolverName: String?): DataCodec {
        val cls = if (resolverName.isNullOrEmpty()) NetInit.getDataResolver() else Class.forName(resolverName)
        requireNotNull(cls) { "no resolver named and no default resolver set (NetInit.init)" }
        return codecs.getOrPut(cls.name) { cls.getDeclaredConstructor().newInstance() as DataCodec }
    }
}
