/*
 * Decodes an in-memory byte array into a Bitmap over its full length, applying the given decode
 * options.
 */
package app.image.decode

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ByteArrayDecoder : BitmapDecoder<ByteArray>() { // 原始字节流解码

    override fun decode(data: ByteArray, ops: BitmapFactory.Options): Bitmap? =
        BitmapFactory.decodeByteArray(data, 0, data.size, ops) // 返回解码后的 Bitmap
}
