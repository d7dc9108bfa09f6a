/*
 * Walks a full login from the me tab: btn_login starts the sign-in action, LoginAuthResultActivity
 * handles it against the local backend and finishes, and the same MineFragment view then shows the
 * logged-in state. meTab clicks the third tab cell and returns the MineFragment's view, and the
 * other tests in this package use it too.
 */
package com.zennora.home.mine

import android.view.*
import android.widget.*
import com.zennora.home.*
import com.zennora.home.im.FIMPluginExtensionModule
import io.rong.imkit.RongExtensionManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Shows the "me" tab of the main screen; its view. */
internal fun meTab(main: MainActivity): View {
    main.findViewById<ViewGroup>(R.id.tab_layout).getChildAt(2).performClick()
    // first throws if no MineFragment was added, and view!! throws if its view is not created.
    return main.supportFragmentManager.fragments.first { it is MineFragment }.view!!
}

/** The login round from the "me" tab through the sign-in and backend stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LoginRoundTest {
    @Test
    fun loginThroughBackendStoresAccountAndMeTabShowsIt() {
        Backend.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val mine = meTab(main)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.ll_login).visibility)

        mine.findViewById<View>(R.id.btn_login).performClick()
        val auth = Robolectric.buildActivity(LoginAuthResultActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil { auth.isFinishing }

        assertTrue(FAccountManager.isLogin())
        // The logged-in account and the single stored DAO account share one user id.
        assertEquals(FAccountManager.getAccountInfo()!!.userId, FAccountDao.getAccounts().single().userId)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.ll_login).visibility)
        assertEquals("138****78", mine.findViewById<TextView>(R.id.tv_mobile).text.toString())
        // The avatar: the backend's picture through Glide, not a resource.
        val logo = mine.findViewById<ImageView>(R.id.iv_user_logo)
        // createdFromResId is -1 when the drawable did not come from a resource, so this waits for
        // the loaded picture.
        waitUntil { shadowOf(logo.drawable).createdFromResId == -1 }
        // IM connected: the app's extension module replaced the default one.
        assertTrue(RongExtensionManager.getInstance().extensionModules.single() is FIMPluginExtensionModule)
    }
}
