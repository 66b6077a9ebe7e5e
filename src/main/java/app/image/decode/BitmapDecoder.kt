package app.image.decode

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes an image held as T (bytes, a file path ...) with the caller's options; null when it cannot. */
abstract class BitmapDecoder<T> {
    abstract fun decode(data: T, ops: BitmapFactory.Options): Bitmap?
}
