/*
 * Runs ThumbnailDownloader against Backend.server. A big uploaded JPEG must come back as one small
 * square thumbnail, posted to a main-looper handler. An unreachable or missing URL must post
 * nothing.
 */
package app.share

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zennora.home.Backend
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.util.Random
import javax.imageio.ImageIO

/** Share thumbnails from the backend stand-in's pictures. */
@RunWith(RobolectricTestRunner::class)
class ThumbnailDownloaderTest {
    /** Uploads a large generated JPEG (noise, over 1 MB) through the backend's upload endpoint; returns its URL. */
    private fun uploadLargeImage(): String {
        // A fixed seed makes the picture the same on every run.
        val random = Random(7)
        val image = BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB)
        // 1600 × 1200 = 1,920,000 pixels, each a random 24-bit colour, which JPEG compresses
        // poorly.
        for (x in 0 until 1600) for (y in 0 until 1200) image.setRGB(x, y, random.nextInt(0x1000000))
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "big.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg)).build()
        val reply = OkHttpClient().newCall(Request.Builder().url(Backend.server.url + "media/api/1.0/audio/uploadAndTrans").post(body).build()).execute()
        return JSONObject(reply.body()!!.string()).getJSONObject("data").getString("url")
    }

    private fun download(url: String): List<Any> {
        val posted = mutableListOf<Any>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { posted.add(msg.obj) }
        }
        // join waits for the download thread to end, so every message it sends is already queued.
        ThumbnailDownloader(url, handler, 150).apply { start(); join() }
        // Idling the main looper delivers those queued messages before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        return posted
    }

    @Test
    fun largeImageEndsUnder32KbAtTheGivenSquare() {
        // single fails unless exactly one message was posted.
        val bytes = download(uploadLargeImage()).single() as ByteArray
        assertTrue(bytes.size < 32 * 1024)
        val thumb = ImageIO.read(ByteArrayInputStream(bytes))
        // The 150 passed to ThumbnailDownloader is the side of the square.
        assertEquals(150 to 150, thumb.width to thumb.height)
    }

    @Test
    fun failedDownloadPostsNothing() {
        // Port 0 yields a free port and use closes the socket again, so connecting there is
        // refused.
        val port = ServerSocket(0).use { it.localPort }
        assertTrue(download("http://127.0.0.1:$port/big.jpg").isEmpty())
        assertTrue(download(Backend.server.url + "files/missing.jpg").isEmpty())
    }
}
