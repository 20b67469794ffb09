/*
 * Starts the app, waits for LoginFragment and checks the login screen's first state: client.db
 * exists at the activity's database path, the version reads 1.0.0, rb_stage_dev is checked among
 * the three stage buttons, the URL field holds host and port with the API path in its tag, SSL is
 * off and cl_url is gone.
 */
package jp.co.zalnetor.todock.item

import android.widget.CheckBox
import android.widget.RadioButton
import android.view.View
import jp.co.zalnetor.todock.item.ui.fragment.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    /** J1: the app starts on the login screen, set up from client.db's assets. */
    @Test
    fun startShowsLoginScreen() {
        start()
        waitFor<LoginFragment>()
        assertTrue(activity.getDatabasePath("client.db").exists())
        assertEquals("1.0.0", text(R.id.tv_version))
        val dev = view<RadioButton>(R.id.rb_stage_dev)
        assertEquals("開発", dev.text)
        assertTrue(dev.isChecked)
        assertEquals("検証", view<RadioButton>(R.id.rb_stage_stage).text)
        assertEquals("本番", view<RadioButton>(R.id.rb_stage_release).text)
        assertEquals("localhost:8080", text(R.id.et_url))
        assertEquals("item/api", view<View>(R.id.et_url).tag)
        assertFalse(view<CheckBox>(R.id.cb_ssl).isChecked)
        assertEquals(View.GONE, view<View>(R.id.cl_url).visibility)
        println("login screen: version ${text(R.id.tv_version)}, server ${text(R.id.et_url)}")
    }
}
