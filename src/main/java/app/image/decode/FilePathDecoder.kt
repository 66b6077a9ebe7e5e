/*
 * Decodes the image file at a local path into a Bitmap using the supplied decode options.
 */
package app.image.decode

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object FilePathDecoder : BitmapDecoder<String>() { // 本地文件路径解码

    override fun decode(data: String, ops: BitmapFactory.Options): Bitmap? =
        BitmapFactory.decodeFile(data, ops) // 返回解码后的 Bitmap
}
