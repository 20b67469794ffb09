package jp.co.zalnetor.todock.item

import android.app.AlertDialog
import android.content.Intent
import jp.co.zalnetor.todock.item.ui.MainActivity
import jp.co.zalnetor.todock.item.ui.fragment.ItemFragment
import jp.co.zalnetor.todock.item.ui.fragment.LoginFragment
import jp.co.zalnetor.todock.item.ui.fragment.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class RelatedTest : AppTestBase() {

    /** Starts as another app would, for the given order of the stand-in's data, after the settings were saved once. */
    fun startFor(order: Int, memberCd: String? = null): ItemFragment? {
        start()
        login()
        waitFor<MenuFragment>()
        controller.pause().stop().destroy()
        val o = server.orders().getJSONObject(order)
        start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("MEMBER_CD", memberCd ?: o.getString("MEMBER_CD"))
            .putExtra("INPUT_DATE", o.getString("INPUT_DATE"))
            .putExtra("WEEK_NO", o.getString("WEEK_NO"))
            .putExtra("SEQ_NO", o.getInt("SEQ_NO"))
            .putExtra("BRANCH_NO", o.getInt("BRANCH_NO"))
            .putExtra("CENTER_CD", o.getString("CENTER_CD"))
            .putExtra("STAFF_CD", "1001")
            .putExtra("AUTH_KEY", "psci-1001"))
        if (memberCd != null) return null
        return waitFor<ItemFragment>()
    }

    /** J11: an order without an entry opens as a new entry; OK after saving closes the app. */
    @Test
    fun relatedOrderIsEnteredAndOkFinishes() {
        val item = startFor(0)!!
        assertFalse(item.update)
        assertTrue(item.related)
        assertEquals("A0001", text(R.id.tv_orderno))
        assertEquals("山田 太郎", activity.viewModel.global!!.staffName)
        click(R.id.rb_returns)
        click(R.id.bt_save)
        val dialog = waitDialog()
        assertEquals("保存しました。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
        assertEquals(1, (0 until server.entries().length()).count { server.entries().getJSONObject(it).getString("ORDER_NO") == "A0001" })
    }

    /** J11: an order with a saved entry opens it for a change, and Up closes the app; Back returns to the login for good; an unknown order gets its message. */
    @Test
    fun relatedSavedEntryOpensForChange() {
        val item = startFor(2)!!
        assertTrue(item.update)
        assertEquals("未承認", text(R.id.tv_approval_status))
        up()
        assertTrue(activity.isFinishing)

        controller.destroy()
        startFor(2)
        activity.onBackPressedDispatcher.onBackPressed()
        repeat(50) { Thread.sleep(20); idle(); assertTrue(current() is LoginFragment) }

        controller.destroy()
        startFor(2, memberCd = "0000")
        assertEquals("該当する注文がありません。", waitDialog().message())
        assertTrue(current() is LoginFragment)
    }
}
