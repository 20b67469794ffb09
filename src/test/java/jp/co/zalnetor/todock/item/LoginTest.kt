package jp.co.zalnetor.todock.item

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import jp.co.zalnetor.todock.item.ui.fragment.ItemSearchFragment
import jp.co.zalnetor.todock.item.ui.fragment.LoginFragment
import jp.co.zalnetor.todock.item.ui.fragment.MenuFragment
import jp.co.zalnetor.todock.item.ui.fragment.SavedSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class LoginTest : AppTestBase() {

    /** J2: the settings shown by a long press build the URL, are saved at login and come back at the next start. */
    @Test
    fun connectionSettingsAreSavedAndRestored() {
        start()
        waitFor<LoginFragment>()
        view<View>(R.id.tv_version).performLongClick()
        assertEquals(View.VISIBLE, view<View>(R.id.cl_url).visibility)
        view<RadioButton>(R.id.rb_stage_stage).performClick()
        login()
        waitFor<MenuFragment>()
        assertEquals("http://127.0.0.1:${server.port()}/stage/item/api", activity.viewModel.global!!.url)

        controller.pause().stop().destroy()
        start()
        waitFor<LoginFragment>()
        assertEquals("127.0.0.1:${server.port()}", text(R.id.et_url))
        assertEquals(true, view<RadioButton>(R.id.rb_stage_stage).isChecked)
        // the second login updates the saved row
        view<RadioButton>(R.id.rb_stage_dev).performClick()
        login()
        waitFor<MenuFragment>()
        assertEquals("http://127.0.0.1:${server.port()}/dev/item/api", activity.viewModel.global!!.url)
    }

    /** J3: a login through the real fields stores the server's masters and opens the menu. */
    @Test
    fun loginOpensMenuWithServerMasters() {
        start()
        waitFor<LoginFragment>()
        login()
        waitFor<MenuFragment>()
        val global = activity.viewModel.global!!
        assertEquals("1001", global.staffCd)
        assertEquals("山田 太郎", global.staffName)
        assertEquals("東センター", global.centername)
        assertEquals("DEV", global.mode)
        assertNotNull(global.authKey)
        assertEquals("返品", global.getName("LS_RETURN_DIV", "1", 1))
        assertEquals("保存しました。", global.messages!!.first { it.messageId == "I501" }.message)
        assertEquals(11, global.weekNos!!.size)
    }

    /** J3: empty fields, a wrong password and an unreachable server each stop at a message; clear empties the fields. */
    @Test
    fun loginRefusals() {
        start()
        waitFor<LoginFragment>()
        type(R.id.et_centercd, "101")
        click(R.id.bt_login)
        var dialog = waitDialog()
        assertEquals("センターコード、担当者コード、パスワードを入力してください。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)

        login(password = "wrong")
        dialog = waitDialog(dialog)
        assertEquals("センターコード、担当者コード、パスワードのいずれかが違います。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)

        server.stop()
        login()
        dialog = waitDialog(dialog)
        assertEquals("サーバーとの通信に失敗しました。（コード：null）", dialog.message())
        assert(current() is LoginFragment)

        click(R.id.bt_clear)
        assertEquals("", text(R.id.et_centercd) + text(R.id.et_staffcd) + text(R.id.et_password))
    }

    /** J5: the menu opens both searches; Up and Back return to it. */
    @Test
    fun menuOpensSearchesAndReturns() {
        openFromMenu(R.id.bt_menu_save)
        waitFor<ItemSearchFragment>()
        up()
        waitFor<MenuFragment>()
        click(R.id.bt_menu_list)
        waitFor<SavedSearchFragment>()
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor<MenuFragment>()
    }
}
