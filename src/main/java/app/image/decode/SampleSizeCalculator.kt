/*
 * Picks a power-of-two sample size from the source bounds already stored in the options, keeping
 * the decoded image at least as large as the requested size.
 */
package app.image.decode

import android.graphics.BitmapFactory

object SampleSizeCalculator { // 计算更接近屏幕或 View 的 InSampleSize

    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int { // 获取原始图像尺寸
        val (height, width) = options.run { outHeight to outWidth } // 初始化采样率（2的幂次）
        var inSampleSize = 1
        // 如果图像尺寸大于目标尺寸，则按比例缩小
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // 计算在不小于目标尺寸的情况下的最大采样率
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
