/*
 * End-to-end tests of the two search screens. rows reduces each result row to its order number,
 * member code, product and approval text joined by spaces, so a whole result list compares as one
 * list of strings. Each test first checks the message for missing or unmatched input, then a
 * search that returns rows, then opens a row and checks whether the item screen came up as a new
 * entry or as an update.
 */
package jp.co.zalnetor.todock.item

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import jp.co.zalnetor.todock.item.ui.fragment.ItemFragment
import jp.co.zalnetor.todock.item.ui.fragment.ItemSearchFragment
import jp.co.zalnetor.todock.item.ui.fragment.SavedSearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchTest : AppTestBase() {

    fun rows(): List<String> = view<LinearLayout>(R.id.llo_rows).let { layout ->
        (0 until layout.childCount).map { i ->
            val row = layout.getChildAt(i)
            // A row with no approval text still ends in the joining space, as in "A0001 5001 りんご
            // 1kg ".
            listOf(R.id.tv_row_orderno, R.id.tv_row_membercd, R.id.tv_row_product, R.id.tv_row_approval)
                .joinToString(" ") { row.findViewById<TextView>(it).text }
        }
    }

    /** J6: this week's orders of a member are listed, a second search replaces them, a refused key shows E503, and a row opens a new entry. */
    @Test
    fun orderSearchListsOrdersAndOpensOne() {
        openFromMenu(R.id.bt_menu_save)
        waitFor<ItemSearchFragment>()
        assertEquals("101", text(R.id.et_centercd))
        val weeks = view<Spinner>(R.id.sn_weeknos)
        assertEquals(3, weeks.count)
        // Three weeks are offered and the last one, position 2, is preselected.
        assertEquals(2, weeks.selectedItemPosition)

        click(R.id.bt_search)
        val dialog = waitDialog()
        assertEquals("組合員コードを入力してください。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)

        type(R.id.et_membercd, "5001")
        click(R.id.bt_search)
        waitUntil { text(R.id.tv_count) == "2" }
        // Holding the first row and waiting for a different object proves the second search
        // rebuilt the list instead of leaving the old rows.
        val first = view<LinearLayout>(R.id.llo_rows).getChildAt(0)
        click(R.id.bt_search)
        waitUntil { view<LinearLayout>(R.id.llo_rows).getChildAt(0) !== first }
        assertEquals(listOf("A0001 5001 りんご 1kg ", "A0002 5001 牛乳 1L "), rows())
        assertEquals(Color.CYAN, (view<LinearLayout>(R.id.llo_rows).getChildAt(1).background as ColorDrawable).color)

        // Replacing the key makes the server refuse with 401, which the app shows through E503
        // with the code filled in; the earlier rows stay on screen and clickable.
        activity.viewModel.global!!.authKey = "expired"
        click(R.id.bt_search)
        val refused = waitDialog(dialog)
        assertEquals("サーバーとの通信に失敗しました。（コード：401）", refused.message())
        refused.press(AlertDialog.BUTTON_POSITIVE)

        view<LinearLayout>(R.id.llo_rows).getChildAt(1).performClick()
        val item = waitFor<ItemFragment>()
        assertFalse(item.update)
        assertEquals("A0002", text(R.id.tv_orderno))
    }

    /** J7: saved entries of a centre, for any week, are listed with their approval status; a row opens it for a change. */
    @Test
    fun savedSearchListsEntriesAndOpensOne() {
        openFromMenu(R.id.bt_menu_list)
        waitFor<SavedSearchFragment>()
        // The saved search starts with no week chosen, so a centre search covers every week.
        assertEquals("選択なし", view<Spinner>(R.id.sn_weeknos).selectedItem)

        // Emptying the prefilled centre code gives the centre-required message.
        type(R.id.et_centercd, "")
        click(R.id.bt_search)
        var dialog = waitDialog()
        assertEquals("センターコードを入力してください。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)

        type(R.id.et_centercd, "101")
        type(R.id.et_membercd, "9999")
        click(R.id.bt_search)
        dialog = waitDialog(dialog)
        assertEquals("該当する入力済みデータがありません。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)

        type(R.id.et_membercd, "")
        click(R.id.bt_search)
        waitUntil { text(R.id.tv_count) == "3" }
        // Turns an order's WEEK_NO into the week text the row shows: characters 0 to 5 plus
        // character 7, so "abcdefgh" would give "abcdefh".
        val week = { order: Int -> server.orders().getJSONObject(order).getString("WEEK_NO").let { it.substring(0, 6) + it[7] } }
        assertEquals(listOf("${week(2)} 5001 食パン 未承認", "${week(3)} 5002 たまご 10個 承認", "${week(4)} 5002 豆腐 否認"), rows())
        val denied = view<LinearLayout>(R.id.llo_rows).getChildAt(2)
        // The denied row is told apart by both its background and its product text colour.
        assertEquals(Color.argb(255, 255, 200, 200), (denied.background as ColorDrawable).color)
        assertEquals(-4194304, denied.findViewById<TextView>(R.id.tv_row_product).currentTextColor)

        denied.performClick()
        val item = waitFor<ItemFragment>()
        // update is true for a stored entry being changed, unlike the false of an order opened
        // from the order search.
        assertTrue(item.update)
        assertEquals("A0005", text(R.id.tv_orderno))
    }
}
