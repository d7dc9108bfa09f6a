/*
 * Runs LoginAuthResultActivity against a private HttpServer instead of the shared backend, so
 * every login request fails one way or another. launch builds a WkLogin result intent, adding the
 * EXTRA_WHAT and EXTRA_DATA extras only when what is given, and the test loops through five
 * inputs, expecting the same toast and a finish for each, and no saved account at the end.
 */
package com.zennora.home.mine

import android.content.Intent
import com.lantern.auth.openapi.WkLogin
import com.lantern.auth.stub.WkSDKResp
import com.sun.net.httpserver.HttpServer
import com.zennora.home.waitUntil
import java.net.InetSocketAddress
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowToast

/** A backend refusing logins (retCd 500), failing (HTTP 500) for code "broken". */
private val refusingBackend by lazy {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val body = "{\"retCd\":500,\"retMsg\":\"busy\"}".toByteArray()
        // Requests with code=broken in the query get HTTP 500 with no body; all others get 200
        // with the retCd 500 body.
        if (ex.requestURI.query.contains("code=broken")) ex.sendResponseHeaders(500, -1)
        else ex.sendResponseHeaders(200, body.size.toLong()).also { ex.responseBody.write(body) }
        ex.close()
    }
    server.start()
    // api.host is pointed here after start, so the activity's requests reach this server.
    System.setProperty("api.host", "http://127.0.0.1:${server.address.port}/")
}

/** The failure branches of the sign-in result screen. */
@RunWith(RobolectricTestRunner::class)
class LoginAuthResultActivityTest {
    private fun launch(what: String?, code: String?): LoginAuthResultActivity {
        val intent = Intent(WkLogin.ACTION_LOGIN_RESULT)
        if (what != null) intent.putExtra(WkSDKResp.EXTRA_WHAT, what).putExtra(WkSDKResp.EXTRA_DATA, code)
        return Robolectric.buildActivity(LoginAuthResultActivity::class.java, intent).setup().get()
    }

    /** No result, another action, an empty code, a refused (non-200) reply, a failed request. */
    @Test
    fun eachFailureToastsAndFinishes() {
        refusingBackend
        for ((what, code) in listOf(null to null, "logout" to "13800000078.x", "login" to "", "login" to "13800000078.x", "login" to "broken")) {
            // The toast is reset each round, so each assertion sees only that round's toast.
            ShadowToast.reset()
            val screen = launch(what, code)
            waitUntil { screen.isFinishing }
            assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast())
        }
        assertFalse(FAccountManager.isLogin())
        assertTrue(FAccountDao.getAccounts().isEmpty())
    }
}
