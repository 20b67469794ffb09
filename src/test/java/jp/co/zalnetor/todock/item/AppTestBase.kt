/*
 * Base for Robolectric tests that drive MainActivity end to end against a StandInServer loaded
 * from stubs/data.json, a new one for each test. Helpers start the activity, run the main looper,
 * find the fragment shown in R.id.fcv and act on its views and on the latest AlertDialog. The
 * app's requests run in the background, so waitUntil alternates idling the looper with short
 * sleeps until a condition holds or ten seconds pass. login and openFromMenu chain these steps to
 * reach the menu as a user would.
 */
package jp.co.zalnetor.todock.item

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItem
import androidx.fragment.app.Fragment
import jp.co.zalnetor.todock.item.ui.MainActivity
import jp.co.zalnetor.todock.item.ui.fragment.MenuFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import stub.StandInServer
import java.nio.file.Paths

/** Starts the stand-in server for each test and drives MainActivity as a person would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: StandInServer
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startServer() {
        // The port actually in use is read back through server.port() when the login types the
        // URL.
        server = StandInServer(Paths.get("stubs/data.json"), 0)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun start(intent: Intent? = null): MainActivity {
        // setup() runs the activity through create, start, resume and visible, so after idle() its
        // first fragment is in place.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return activity
    }

    /**
     * Runs the tasks due on the main looper, such as fragment transactions and dialog shows.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, while the app's requests go on in the background. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return
            // Fails the test with "timed out" once ten seconds have passed; done is checked after
            // every idle, before this.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun current(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fcv)

    inline fun <reified T : Fragment> waitFor(): T {
        // Requires resumed as well as the type, so views are ready for clicks when the test goes
        // on.
        waitUntil { current() is T && current()!!.isResumed }
        return current() as T
    }

    fun <T : View> view(id: Int): T = current()!!.requireView().findViewById(id)

    fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    fun click(id: Int) {
        // performClick returns false when the view has no click listener, so a button that does
        // nothing fails the test here.
        assertTrue(view<View>(id).performClick())
        idle()
    }

    fun text(id: Int): String = view<TextView>(id).text.toString()

    /** The message of the dialog shown last, once one newer than [before] is up. */
    fun waitDialog(before: AlertDialog? = null): AlertDialog {
        // Comparing by identity with before lets a test wait for the next dialog while the earlier
        // one is still the latest.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    fun AlertDialog.message(): String = shadowOf(this).message.toString()

    fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        idle()
    }

    /** Logs in through the login screen against the stand-in. */
    fun login(centerCd: String = "101", staffCd: String = "1001", password: String = "pass1001") {
        // Only host and port are typed; the login screen's stage buttons add the path.
        type(R.id.et_url, "127.0.0.1:" + server.port())
        type(R.id.et_centercd, centerCd)
        type(R.id.et_staffcd, staffCd)
        type(R.id.et_password, password)
        click(R.id.bt_login)
    }

    /** Starts, logs in and presses one of the menu's buttons. */
    fun openFromMenu(button: Int) {
        start()
        login()
        waitFor<MenuFragment>()
        click(button)
    }

    /** The toolbar's Up button. */
    fun up() {
        // Sends a menu item with android.R.id.home, as a press on the toolbar's Up button would.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, ActionMenuItem(activity, 0, android.R.id.home, 0, 0, ""))
        idle()
    }
}
