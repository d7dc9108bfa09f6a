/*
 * Checks through Robolectric that BaseFragment calls lazyLoad once per view, and that for a
 * recreated view it waits until the page becomes visible.
 */
package app.base2

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Lazy loading of a pager's page: once a view, again when the pager recreates the view. */
@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {
    class Page : BaseFragment() {
        var loads = 0
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)
        override fun lazyLoad() { loads++ }
    }

    @Test
    fun recreatedViewLoadsAgain() {
        val fragments = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val page = Page()
        fragments.beginTransaction().add(android.R.id.content, page).commitNow()
        // Detaching destroys the page's view, and the attach below makes a new one.
        fragments.beginTransaction().detach(page).commitNow()
        page.userVisibleHint = false
        fragments.beginTransaction().attach(page).commitNow()
        // The single load comes from the first add; the new view, created while hidden, has not
        // loaded yet.
        assertEquals(1, page.loads)
        page.userVisibleHint = true
        // Turning visible triggers the pending load for the new view.
        assertEquals(2, page.loads)
    }
}
