/*
 * End-to-end tests of the item entry screen. They reach ItemFragment either from the order search,
 * which opens a new entry, or from the saved search, which opens a stored one, then fill or change
 * fields, save or remove, and check both the dialog text and the rows StandInServer holds
 * afterwards. entry reads the server's stored rows by ORDER_NO, so assertions see what the app
 * actually sent. The saved-search tests rely on the centre's three stored entries A0003, A0004 and
 * A0005 coming back in that row order.
 */
package jp.co.zalnetor.todock.item

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import jp.co.zalnetor.todock.item.ui.fragment.ItemFragment
import jp.co.zalnetor.todock.item.ui.fragment.ItemSearchFragment
import jp.co.zalnetor.todock.item.ui.fragment.SavedSearchFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class ItemTest : AppTestBase() {

    /**
     * Scans server.entries() in order and returns the first row with that ORDER_NO, or null when
     * none matches, which is how removeSavedEntry proves a deletion.
     */
    fun entry(orderNo: String): JSONObject? =
        (0 until server.entries().length()).map { server.entries().getJSONObject(it) }.firstOrNull { it.getString("ORDER_NO") == orderNo }

    fun visible(id: Int) = view<View>(id).visibility

    fun openOrder(member: String, row: Int) {
        openFromMenu(R.id.bt_menu_save)
        waitFor<ItemSearchFragment>()
        type(R.id.et_membercd, member)
        click(R.id.bt_search)
        // row is zero-based, so the wait needs more than row children before the click can land on
        // a built row.
        waitUntil { view<LinearLayout>(R.id.llo_rows).childCount > row }
        view<LinearLayout>(R.id.llo_rows).getChildAt(row).performClick()
        waitFor<ItemFragment>()
    }

    /** Opens the saved entry in the given row of the centre's saved search (A0003, A0004, A0005). */
    fun openEntry(row: Int) {
        openFromMenu(R.id.bt_menu_list)
        waitFor<SavedSearchFragment>()
        searchAndOpen(row)
    }

    /** Searches the centre's saved entries and opens the given row. */
    fun searchAndOpen(row: Int) {
        click(R.id.bt_search)
        // Waits for exactly three rows; after a removal only two remain, which is why
        // removeSavedEntry searches by hand there.
        waitUntil { view<LinearLayout>(R.id.llo_rows).childCount == 3 }
        view<LinearLayout>(R.id.llo_rows).getChildAt(row).performClick()
        waitFor<ItemFragment>()
    }

    fun save(): AlertDialog {
        click(R.id.bt_save)
        // A plain waitDialog works because a pressed dialog is dismissed and no longer counts as
        // showing.
        return waitDialog()
    }

    /** J8: an exchange with a picked desired date is entered as a new entry, and OK returns to the search. */
    @Test
    fun enterExchange() {
        openOrder("5001", 0)
        assertEquals("返品", view<RadioButton>(R.id.rb_returns).text)
        assertEquals(View.GONE, visible(R.id.bt_remove))
        // No return kind is chosen yet, so this first save stops at the choose-one message and
        // stores nothing.
        var dialog = save()
        assertEquals("返品、交換、値引きのいずれかを選択してください。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)

        click(R.id.rb_exchange)
        assertEquals(View.VISIBLE, visible(R.id.tv_desireddate))
        // The new entry's desired date starts at the order's DELIVERY_DATE plus 7 days, e.g. a
        // delivery on 2030-01-01 shows 2030-01-08.
        val delivery = LocalDate.parse(server.orders().getJSONObject(0).getString("DELIVERY_DATE"))
        assertEquals(delivery.plusDays(7).toString(), text(R.id.tv_desireddate))
        click(R.id.tv_desireddate)
        // The picker is found by its fragment tag and driven through its dialog, since tapping the
        // date field only opens it.
        val picker = activity.supportFragmentManager.findFragmentByTag("datePicker") as DialogFragment
        (picker.dialog as DatePickerDialog).apply {
            // The month here is zero-based, so 0 is January; the field shows 2030-01-15 and the
            // server stores 20300115 without dashes.
            updateDate(2030, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertEquals("2030-01-15", text(R.id.tv_desireddate))
        type(R.id.et_rearrangement, "1")
        type(R.id.et_note, "傷あり")
        // Spinner position 1 is stored as COMMISSION_DIV 2.
        view<Spinner>(R.id.sn_commissiondiv).setSelection(1)

        dialog = save()
        assertEquals("保存しました。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        waitFor<ItemSearchFragment>()
        // A new entry is stored as a fresh row for the order's ORDER_NO, with APPROVAL_FLG_1 still
        // 0.
        val saved = entry("A0001")!!
        assertEquals(2, saved.getInt("RETURN_DIV"))
        assertEquals("20300115", saved.getString("DESIRED_DATE"))
        assertEquals(1, saved.getInt("RE_ARRANGEMENT"))
        assertEquals(2, saved.getInt("COMMISSION_DIV"))
        assertEquals(1, saved.getInt("NUM_OF_PAYMENT_DIV"))
        assertEquals("傷あり", saved.getString("NOTE_1"))
        assertEquals(0, saved.getInt("APPROVAL_FLG_1"))
    }

    /** J8: a discount rate is saved in tenths (12.5 -> 125); clear resets the choices first. */
    @Test
    fun enterDiscountRateAfterClear() {
        openOrder("5001", 1)
        click(R.id.rb_returns)
        type(R.id.et_note, "x")
        // Clear has to uncheck the return kind and empty the note before the discount path is
        // tried.
        click(R.id.bt_clear)
        assertFalse(view<RadioButton>(R.id.rb_returns).isChecked)
        assertEquals("", text(R.id.et_note))

        click(R.id.rb_discount)
        // Choosing discount preselects the rate option, so only the rate has to be typed.
        assertTrue(view<RadioButton>(R.id.rb_discountrate).isChecked)
        type(R.id.et_discountrate, "12.5")
        val dialog = save()
        assertEquals("保存しました。", dialog.message())
        val saved = entry("A0002")!!
        assertEquals(4, saved.getInt("RETURN_DIV"))
        assertEquals(1, saved.getInt("DISCOUNT_DIV"))
        assertEquals(125, saved.getInt("DISCOUNT_RATE"))
        // Only an exchange keeps a desired date; this discount entry stores an empty one.
        assertEquals("", saved.getString("DESIRED_DATE"))
        assertEquals(2, saved.getInt("NUM_OF_PAYMENT_DIV"))
    }

    /** J9: a pending entry comes back into the fields and is changed in place; its amount discount comes back, and the screen survives a restart. */
    @Test
    fun changeSavedEntry() {
        openEntry(0)
        // The UUID is taken before the change so the save can be shown to update the same row,
        // which the count of 3 confirms.
        val uuid = entry("A0003")!!.getString("UUID")
        assertTrue(view<RadioButton>(R.id.rb_exchange).isChecked)
        assertEquals("1", text(R.id.et_rearrangement))
        assertEquals("袋が破れていた", text(R.id.et_note))
        // no saved date and no LS_DESIRED entry for class 31: the "00" offset of 10 days
        assertEquals(LocalDate.parse(entry("A0003")!!.getString("DELIVERY_DATE")).plusDays(10).toString(), text(R.id.tv_desireddate))
        assertEquals("未承認", text(R.id.tv_approval_status))
        assertEquals(View.GONE, visible(R.id.tv_denial_reasonl))
        assertEquals(View.VISIBLE, visible(R.id.bt_save))

        click(R.id.rb_discount)
        click(R.id.rb_discountamount)
        // Switching a saved exchange to a discount by amount; the amount field has to be shown for
        // this typing to land.
        type(R.id.et_discountamount, "100")
        val dialog = save()
        assertEquals("保存しました。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        waitFor<SavedSearchFragment>()
        val saved = entry("A0003")!!
        assertEquals(uuid, saved.getString("UUID"))
        assertEquals(4, saved.getInt("RETURN_DIV"))
        assertEquals(2, saved.getInt("DISCOUNT_DIV"))
        assertEquals(100, saved.getInt("DISCOUNT_AMOUNT"))
        assertEquals(3, server.entries().length())

        searchAndOpen(0)
        // Reopening shows the amount option, its value and its field all come back from the stored
        // row.
        assertTrue(view<RadioButton>(R.id.rb_discountamount).isChecked)
        assertEquals("100", text(R.id.et_discountamount))
        assertEquals(View.VISIBLE, visible(R.id.et_discountamount))
        // Recreates the activity while the restored entry is on screen; the test fails if that
        // throws.
        controller.recreate()
        idle()
    }

    /** J9: an approved entry can't be changed; a denied one shows its reason and its saved rate. */
    @Test
    fun approvalStatusDecidesWhatIsShown() {
        openEntry(1)
        assertEquals("承認", text(R.id.tv_approval_status))
        // An approved entry hides save and remove with INVISIBLE, which keeps their space, rather
        // than GONE.
        assertEquals(View.INVISIBLE, visible(R.id.bt_save))
        assertEquals(View.INVISIBLE, visible(R.id.bt_remove))
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor<SavedSearchFragment>()
        searchAndOpen(2)
        assertEquals("否認", text(R.id.tv_approval_status))
        assertEquals("写真がありません", text(R.id.tv_denial_reasonl))
        assertEquals(View.VISIBLE, visible(R.id.bt_save))
        assertTrue(view<RadioButton>(R.id.rb_discount).isChecked)
        assertEquals("12.5", text(R.id.et_discountrate))
    }

    /** J10: after W504 is confirmed the entry is removed; an entry the server no longer has gets its message. */
    @Test
    fun removeSavedEntry() {
        openEntry(2)
        click(R.id.bt_remove)
        var dialog = waitDialog()
        assertEquals("削除してよろしいですか？", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        // Passing the confirm dialog makes the wait skip it and return only the completion dialog.
        dialog = waitDialog(dialog)
        assertEquals("削除しました。", dialog.message())
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        waitFor<SavedSearchFragment>()
        assertEquals(null, entry("A0005"))

        click(R.id.bt_search)
        waitUntil { text(R.id.tv_count) == "2" }
        view<LinearLayout>(R.id.llo_rows).getChildAt(0).performClick()
        waitFor<ItemFragment>()
        // Drops entry 0 from the server's list while the screen is open, so the remove that
        // follows asks for an entry the server no longer has.
        server.entries().remove(0)
        click(R.id.bt_remove)
        dialog = waitDialog(dialog)
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        dialog = waitDialog(dialog)
        assertEquals("該当する入力済みデータがありません。", dialog.message())
    }
}
