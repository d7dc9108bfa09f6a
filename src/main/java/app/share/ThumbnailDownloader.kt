/*
 * Downloads an image on a background thread and turns it into a small JPEG thumbnail. The image is
 * fetched twice: once to read only its bounds and once to decode it with a sample size. The result
 * is then stretched to a maxSize square and recompressed until it fits 32 KB. The bytes go to the
 * given Handler as Message.obj. Any failure is only printed, so no message is sent.
 */
package app.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

class ThumbnailDownloader(
    private val url: String,
    private val handler: Handler,
    private val maxSize: Int
) : Thread() {
    // 获取inSampleSize
    private fun calculateSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Sampling happens only when the image is larger than the target. For example, 1000x600
        // with a target of 150 gives round(6.67)=7 and round(4)=4, and the larger value, 7, is
        // used.
        if (width > reqWidth || height > reqHeight) {
            val widthRatio = Math.round(width * 1.0f / reqWidth)
            val heightRatio = Math.round(height * 1.0f / reqHeight)
            inSampleSize = Math.max(widthRatio, heightRatio)
        }
        return inSampleSize
    }

    // 对Bitmap进行缩放处理
    private fun scaleBitmap(orgBitmap: Bitmap, maxSize: Int): Bitmap {
        val width = orgBitmap.width
        val height = orgBitmap.height

        // 计算宽高缩放率
        val scaleWidth = maxSize.toFloat() / width
        // Width and height are scaled separately, so the result is always maxSize by maxSize and
        // the aspect ratio is not kept. For example, 143x86 with maxSize 150 is scaled by about
        // 1.05 and 1.74.
        val scaleHeight = maxSize.toFloat() / height
        // 缩放图片动作
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(orgBitmap, 0, 0, width, height, matrix, true)
    }

    override fun run() {
        try {
            val imageUrl = URL(url)
            var conn = imageUrl.openConnection() as HttpURLConnection
            conn.connectTimeout = 6000
            conn.doInput = true
            conn.useCaches = false
            conn.connect()
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight. The stream
            // is spent after it, which is why a second connection is opened for the real decode.
            BitmapFactory.decodeStream(conn.inputStream, null, opts)
            conn.disconnect()
            opts.inSampleSize = calculateSampleSize(opts, maxSize, maxSize)
            opts.inJustDecodeBounds = false
            conn = imageUrl.openConnection() as HttpURLConnection
            conn.connectTimeout = 6000
            conn.doInput = true
            conn.useCaches = false
            conn.connect()
            val resizeBitmap = BitmapFactory.decodeStream(conn.inputStream, null, opts)
            conn.disconnect()
            var quality = 100
            val baos = ByteArrayOutputStream()
            // If the second decode returns null, this throws, the catch below swallows it, and the
            // handler is never called.
            val thumbBmp = scaleBitmap(resizeBitmap!!, maxSize)
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            // The first loop pass re-encodes at 100 and then steps down by 10. The loop stops once
            // the bytes fit in 32 KB or quality has reached 10, so the lowest quality actually
            // used is 20 and the output can still be larger than 32 KB.
            while (baos.toByteArray().size > 32 * 1024 && quality != 10) {
                baos.reset()
                thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                quality -= 10
            }
            thumbBmp.recycle()
            resizeBitmap.recycle()
            val result = baos.toByteArray()
            baos.close()
            handler.obtainMessage().apply {
                obj = result
            }.sendToTarget()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
