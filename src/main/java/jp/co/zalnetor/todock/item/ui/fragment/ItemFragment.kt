/*
 * Shows one order line held as a JSONObject, lets the user record a return, exchange or discount
 * against it, and sends the result as an ItemBean through itemSaveRequest or, after a
 * confirmation, a removal through itemRemoveRequest. The item, the update flag and the related
 * flag travel through the fragment arguments: the constructor writes them and onCreate reads them
 * back. onStart does nearly all the work each time the screen starts: it looks up every view,
 * fills the labels from the item, restores earlier choices and wires the listeners. The private
 * visibility helpers switch which input rows are shown and rely on view fields that onStart
 * assigns, so they must not run before it.
 */
package jp.co.zalnetor.todock.item.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import jp.co.zalnetor.todock.item.R
import jp.co.zalnetor.todock.item.bean.ItemBean
import jp.co.zalnetor.todock.item.db.Codes
import jp.co.zalnetor.todock.item.ui.MainActivity
import jp.co.zalnetor.todock.item.ui.picker.DatePicker
import jp.co.zalnetor.todock.item.util.MessageUtils

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Constructor values are only defaults for the first creation, because onCreate overwrites item
 * and update from the arguments bundle. update true shows the remove button and approval rows and
 * makes save send an UPDATE transaction instead of INSERT; related decides how the home button
 * leaves the screen.
 */
class ItemFragment(
    var item: JSONObject = JSONObject(),
    var update: Boolean = false,
    related: Boolean = false
) : BaseFragment() {
    companion object {
        /**
         * Scale between the displayed discount rate and the stored integer: a stored DISCOUNT_RATE
         * of 125 is shown as 12.5, and an entered 12.5 is saved as 125.
         */
        const val MULTIPLE_RATE = 10
    }

    /**
     * When true, the home button finishes the whole activity; otherwise it pops this fragment off
     * the parent back stack. Set from the constructor in init and again from the arguments in
     * onCreate.
     */
    var related = false

    /**
     * The view fields below are nullable, but every use dereferences them with !!, so they are
     * usable only after onStart has looked them up.
     */
    private var tv_deliverydate: TextView? = null
    private var tv_weekno: TextView? = null
    private var tv_centercd: TextView? = null
    private var tv_centername: TextView? = null
    private var tv_blockcd: TextView? = null
    private var tv_coursecd: TextView? = null
    private var tv_membercd: TextView? = null
    private var tv_membername: TextView? = null
    private var tv_orderno: TextView? = null
    private var tv_product: TextView? = null
    private var tv_quantity: TextView? = null
    private var tv_amount: TextView? = null
    /**
     * Its tag holds the payment code that save sends; the text holds only the label.
     */
    private var tv_num_of_payment: TextView? = null

    /**
     * Spinner positions are zero-based while COMMISSION_DIV is stored one higher: loading
     * subtracts 1 and saving adds 1.
     */
    private var sn_commissiondiv: Spinner? = null
    /**
     * Looked up through the fragment's own view, unlike the other fields, which search the
     * activity's hierarchy.
     */
    private var et_changequantity: EditText? = null

    private var rb_returns: RadioButton? = null
    private var rb_exchange: RadioButton? = null
    private var rb_discount: RadioButton? = null
    private var rg_discount: RadioGroup? = null
    private var rb_discountrate: RadioButton? = null
    private var rb_discountamount: RadioButton? = null
    private var lb_discountrate: TextView? = null
    private var et_discountrate: EditText? = null
    private var lb_per: TextView? = null
    private var lb_discountamount: TextView? = null
    private var et_discountamount: EditText? = null
    private var lb_yen: TextView? = null
    private var lb_rearrangement: TextView? = null
    private var et_rearrangement: EditText? = null
    private var lb_desireddate: TextView? = null
    private var tv_desireddate: TextView? = null
    private var et_note: EditText? = null
    private var lb_approval_status: TextView? = null
    private var tv_approval_status: TextView? = null
    private var lb_denial_reasonl: TextView? = null
    private var tv_denial_reasonl: TextView? = null
    /**
     * The three buttons are shown or hidden first by the update flag and then by the approval
     * status value09 in onStart.
     */
    private var bt_save: Button? = null
    private var bt_remove: Button? = null
    private var bt_clear: Button? = null

    override fun getLayoutId(): Int {
        return R.layout.item
    }

    init {
        // The constructor parameter related is not a property, so it is copied into the field
        // here.
        this.related = related
        // The system rebuilds this screen with no arguments after a restart, so they are kept here.
        arguments = bundleOf("ITEM" to item.toString(), "UPDATE" to update, "RELATED" to related)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsing the stored string gives this fragment a new JSONObject, separate from any
        // instance passed to the constructor; the !! throws if ITEM is missing from the arguments.
        item = JSONObject(requireArguments().getString("ITEM")!!)
        update = requireArguments().getBoolean("UPDATE")
        related = requireArguments().getBoolean("RELATED")
    }

    /**
     * Runs on every start, so each return to this screen clears the edit fields and refills them
     * from item, replacing input that was not saved. Order matters: views are looked up first,
     * dependent rows hidden, labels filled, and only then are the item's stored choices applied so
     * the helpers reveal the right rows.
     */
    override fun onStart() {
        super.onStart()

        // The cast throws ClassCastException unless the host is MainActivity. global is a local
        // val, so after the first global!! at the radio labels the compiler treats it as non-null,
        // which is why later calls use plain global.
        val activity = this.activity as MainActivity
        val global = activity.viewModel.global

        activity.also {
            it.setupBackButton(true)
            // The provider is bound to the view lifecycle at RESUMED, so it is removed when the
            // view goes away and does not pile up across starts. It adds no menu entries and
            // reacts only to the home button.
            it.addMenuProvider(
                object : MenuProvider {
                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    }

                    override fun onMenuItemSelected(item: MenuItem): Boolean {
                        when (item.itemId) {
                            android.R.id.home -> when (related) {
                                true -> {
                                    activity.finish()
                                }

                                else -> {
                                    parentFragmentManager.popBackStack()
                                }
                            }
                        }
                        // Returns true for every item id, so the selection counts as handled even
                        // for ids other than home.
                        return true
                    }
                },
                viewLifecycleOwner,
                Lifecycle.State.RESUMED
            )
        }

        // activity.findViewById searches the activity's whole hierarchy, so these ids must be
        // unique there.
        tv_deliverydate = activity.findViewById<TextView>(R.id.tv_deliverydate)
        tv_weekno = activity.findViewById<TextView>(R.id.tv_weekno)
        tv_centercd = activity.findViewById<TextView>(R.id.tv_centercd)
        tv_centername = activity.findViewById<TextView>(R.id.tv_centername)
        tv_blockcd = activity.findViewById<TextView>(R.id.tv_blockcd)
        tv_coursecd = activity.findViewById<TextView>(R.id.tv_coursecd)
        tv_membercd = activity.findViewById<TextView>(R.id.tv_membercd)
        tv_membername = activity.findViewById<TextView>(R.id.tv_membername)
        tv_orderno = activity.findViewById<TextView>(R.id.tv_orderno)
        tv_product = activity.findViewById<TextView>(R.id.tv_product)
        tv_quantity = activity.findViewById<TextView>(R.id.tv_quantity)
        tv_amount = activity.findViewById<TextView>(R.id.tv_amount)
        tv_num_of_payment = activity.findViewById<TextView>(R.id.tv_num_of_payment)

        sn_commissiondiv = activity.findViewById<Spinner>(R.id.sn_commissiondiv)
        et_changequantity = view?.findViewById<View>(R.id.et_changequantity) as EditText

        rb_returns = activity.findViewById<RadioButton>(R.id.rb_returns)
        // Radio labels come from the LS_RETURN_DIV table under keys 1, 2 and 4, the same numbers
        // that save writes to returnDiv for each button.
        rb_returns!!.text = global!!.getName("LS_RETURN_DIV", "1", 1)

        rb_exchange = activity.findViewById<RadioButton>(R.id.rb_exchange)
        rb_exchange!!.text = global.getName("LS_RETURN_DIV", "2", 1)

        rb_discount = activity.findViewById<RadioButton>(R.id.rb_discount)
        rb_discount!!.text = global.getName("LS_RETURN_DIV", "4", 1)

        rg_discount = activity.findViewById<RadioGroup>(R.id.rg_discount)
        // The discount group and every row that depends on the choice start hidden; the branches
        // over the item's DISCOUNT_DIV and RETURN_DIV further down reveal what applies.
        rg_discount!!.visibility = View.GONE

        rb_discountrate = activity.findViewById<RadioButton>(R.id.rb_discountrate)
        rb_discountrate!!.text = global.getName("LS_DISCOUNT_DIV", "1", 1)

        rb_discountamount = activity.findViewById<RadioButton>(R.id.rb_discountamount)
        rb_discountamount!!.text = global.getName("LS_DISCOUNT_DIV", "2", 1)

        lb_discountrate = activity.findViewById<TextView>(R.id.lb_discountrate)
        lb_discountrate!!.visibility = View.GONE

        et_discountrate = activity.findViewById<EditText>(R.id.et_discountrate)
        et_discountrate!!.visibility = View.GONE

        lb_per = activity.findViewById<TextView>(R.id.lb_per)
        lb_per!!.visibility = View.GONE

        lb_discountamount = activity.findViewById<TextView>(R.id.lb_discountamount)
        lb_discountamount!!.visibility = View.GONE

        et_discountamount = activity.findViewById<EditText>(R.id.et_discountamount)
        et_discountamount!!.visibility = View.GONE

        lb_yen = activity.findViewById<TextView>(R.id.lb_yen)
        lb_yen!!.visibility = View.GONE

        lb_rearrangement = activity.findViewById<TextView>(R.id.lb_rearrangement)
        lb_rearrangement!!.visibility = View.GONE

        et_rearrangement = activity.findViewById<EditText>(R.id.et_rearrangement)
        et_rearrangement!!.visibility = View.GONE

        lb_desireddate = activity.findViewById<TextView>(R.id.lb_desireddate)
        lb_desireddate!!.visibility = View.GONE

        tv_desireddate = activity.findViewById<TextView>(R.id.tv_desireddate)
        tv_desireddate!!.visibility = View.GONE

        et_note = activity.findViewById<EditText>(R.id.et_note)

        lb_approval_status = activity.findViewById<TextView>(R.id.lb_approval_status)
        tv_approval_status = activity.findViewById<TextView>(R.id.tv_approval_status)
        lb_denial_reasonl = activity.findViewById<TextView>(R.id.lb_denial_reasonl)
        tv_denial_reasonl = activity.findViewById<TextView>(R.id.tv_denial_reasonl)

        bt_save = activity.findViewById<Button>(R.id.bt_save)
        bt_remove = activity.findViewById<Button>(R.id.bt_remove)
        bt_clear = activity.findViewById<Button>(R.id.bt_clear)

        // For updates the remove button and approval rows are shown here; the approval status
        // check further down may still hide the buttons.
        when (update) {
            true -> {
                bt_remove!!.visibility = View.VISIBLE

                lb_approval_status!!.visibility = View.VISIBLE
                tv_approval_status!!.visibility = View.VISIBLE
                lb_denial_reasonl!!.visibility = View.VISIBLE
                tv_denial_reasonl!!.visibility = View.VISIBLE
            }

            else -> {
                bt_remove!!.visibility = View.GONE

                lb_approval_status!!.visibility = View.GONE
                tv_approval_status!!.visibility = View.GONE
                lb_denial_reasonl!!.visibility = View.GONE
                tv_denial_reasonl!!.visibility = View.GONE
            }
        }

        tv_deliverydate!!.text = item.getString("DELIVERY_DATE")

        // WEEK_NO must have at least eight characters: 0–3 become the year, 4–5 the month and 7
        // the week, with character 6 skipped. For example 12345678 becomes (1234年56月8週); a shorter
        // value throws StringIndexOutOfBoundsException.
        var weekno = item.getString("WEEK_NO")
        val newWeekno = buildString {
            append("(")
            append(weekno.substring(0, 4))
            append("年")
            append(weekno.substring(4, 6))
            append("月")
            append(weekno.substring(7, 8))
            append("週)")
        }
        tv_weekno!!.text = newWeekno

        tv_centercd!!.text = item.getString("CENTER_CD")
        tv_centername!!.text = item.getString("CENTER_NAME")

        tv_blockcd!!.text = item.getString("BLOCK_CD")
        tv_coursecd!!.text = item.getString("COURSE_CD")

        tv_membercd!!.text = item.getString("MEMBER_CD")
        tv_membername!!.text = item.getString("MEMBER_NAME")

        tv_orderno!!.text = item.getString("ORDER_NO")
        tv_product!!.text = item.getString("PRODUCT_NAME")

        // %,d groups digits by thousands, so 12345 appears as 12,345; the amount is prefixed with
        // a full-width slash.
        tv_quantity!!.text = "%,d".format(item.getInt("QUANTITY"))
        tv_amount!!.text = "／%,d".format(item.getInt("AMOUNT"))

        // Resolves the payment code and label: an explicit NUM_OF_PAYMENT_DIV wins; otherwise the
        // first code whose value02 equals NUM_OF_PAYMENT supplies keyId and value01; if none
        // matches, or the list is empty, key 2 is used.
        val num_of_payment_divs = global.list("LS_NUM_OF_PAYMENT_DIV") as ArrayList<Codes>
        var num_of_payment_div: String? = null
        var num_of_payment_name: String? = null
        if (item.has("NUM_OF_PAYMENT_DIV")) {
            num_of_payment_div = item.getString("NUM_OF_PAYMENT_DIV")
            num_of_payment_name = global.getName("LS_NUM_OF_PAYMENT_DIV", num_of_payment_div, 1)
        } else {
            for (i in 0..num_of_payment_divs.size - 1) {
                val code = num_of_payment_divs[i]
                // NUM_OF_PAYMENT is read inside the loop, so a missing key throws JSONException
                // only when the code list has entries.
                if (code.value02 == item.getString("NUM_OF_PAYMENT")) {
                    num_of_payment_div = code.keyId
                    num_of_payment_name = code.value01
                    break
                }
            }
            if (num_of_payment_name == null) {
                num_of_payment_div = "2"
                num_of_payment_name =
                    global.getName("LS_NUM_OF_PAYMENT_DIV", num_of_payment_div, 1)
            }
        }
        // Save reads this tag back with toString().toInt(), so the chosen key must be a numeric
        // string.
        tv_num_of_payment!!.tag = num_of_payment_div
        tv_num_of_payment!!.text = num_of_payment_name

        // Spinner labels start at index 1 of the code list, skipping the first entry, so spinner
        // position p shows commission_codes[p + 1].value01.
        val commission_divs = ArrayList<String>()
        val commission_codes = global.list("LS_COMMISSION_DIV") as ArrayList<Codes>
        for (i in 1..commission_codes.size - 1) {
            val code = commission_codes[i]
            commission_divs.add(code.value01!!)
        }
        sn_commissiondiv?.also {
            val adapter = ArrayAdapter(activity, R.layout.spinner, commission_divs)
            it.adapter = adapter
        }

        // Return and discount clear the desired date; exchange recomputes its default from
        // LS_DESIRED through getDesiredDate.
        rb_returns!!.setOnClickListener {
            returns(true)
            tv_desireddate!!.text = null
        }
        rb_exchange!!.setOnClickListener {
            exchange(true)
            val list = global.list("LS_DESIRED")
            tv_desireddate!!.text = getDesiredDate(item, list)
        }
        rb_discount!!.setOnClickListener {
            discount(true)
            tv_desireddate!!.text = null
        }
        rb_discountrate!!.setOnClickListener {
            discountrate(true)
        }
        rb_discountamount!!.setOnClickListener {
            discountamount(true)
        }
        // The picker receives the activity and the id of the field it is opened for.
        tv_desireddate!!.setOnClickListener {
            val fragment = DatePicker(
                activity,
                R.id.tv_desireddate
            )
            fragment.show(parentFragmentManager, "datePicker")
        }

        // Cleared first so that keys missing from item leave empty fields rather than text left
        // from an earlier start.
        et_changequantity!!.setText(null)
        et_discountrate!!.setText(null)
        et_discountamount!!.setText(null)
        et_rearrangement!!.setText(null)
        et_note!!.setText(null)

        item.also {
            when (it.has("COMMISSION_DIV")) {
                true -> {
                    // A stored COMMISSION_DIV of 3 selects spinner position 2, which save turns
                    // back into 3.
                    sn_commissiondiv?.also { e ->
                        e.setSelection(it.getInt("COMMISSION_DIV") - 1)
                    }
                }
                else -> {}
            }

            when (it.has("CHANGE_QUANTITY")) {
                true -> {
                    et_changequantity?.also { e ->
                        e.setText(it.getString("CHANGE_QUANTITY"))
                    }
                }
                else -> {}
            }

            when (it.has("NOTE_1")) {
                true -> {
                    et_note?.also { e ->
                        e.setText(it.getString("NOTE_1"))
                    }
                }
                else -> {}
            }

            // Dividing by MULTIPLE_RATE as a Double always shows a decimal part: 125 becomes 12.5
            // and 100 becomes 10.0.
            when (it.has("DISCOUNT_RATE")) {
                true -> {
                    (it.getDouble("DISCOUNT_RATE") / MULTIPLE_RATE.toDouble()).also { v ->
                        et_discountrate?.also { e ->
                            e.setText("${v}")
                        }
                    }
                }
                else -> {}
            }

            when (it.has("DISCOUNT_AMOUNT")) {
                true -> {
                    et_discountamount?.also { e ->
                        e.setText(it.getString("DISCOUNT_AMOUNT"))
                    }
                }
                else -> {}
            }

            when (it.has("RE_ARRANGEMENT")) {
                true -> {
                    et_rearrangement?.also { e ->
                        e.setText(it.getString("RE_ARRANGEMENT"))
                    }
                }
                else -> {}
            }

            // DISCOUNT_DIV is applied before RETURN_DIV. In the RETURN_DIV 4 branch, discount()
            // checks the rate button again, so an amount choice is applied once more after it.
            when (it.has("DISCOUNT_DIV")) {
                true -> {
                    // DISCOUNT_DIV values other than 1 and 2 leave both discount buttons and rows
                    // as they were.
                    when (it.getInt("DISCOUNT_DIV")) {
                        1 -> {
                            rb_discountrate!!.isChecked = true
                            rb_discountamount!!.isChecked = false
                            discountrate(true)
                        }

                        2 -> {
                            rb_discountrate!!.isChecked = false
                            rb_discountamount!!.isChecked = true
                            discountamount(true)
                        }
                    }
                }
                else -> {}
            }

            when (it.has("RETURN_DIV")) {
                true -> {
                    // RETURN_DIV values other than 1, 2 and 4 leave all three buttons unchecked,
                    // so save shows its warning until the user picks one.
                    when (it.getInt("RETURN_DIV")) {
                        1 -> {
                            rb_returns!!.isChecked = true
                            rb_exchange!!.isChecked = false
                            rb_discount!!.isChecked = false
                            returns(true)
                        }

                        2 -> {
                            rb_returns!!.isChecked = false
                            rb_exchange!!.isChecked = true
                            rb_discount!!.isChecked = false
                            exchange(true)
                            // Exchange keeps a stored DESIRED_DATE when it is in yyyyMMdd form and
                            // otherwise computes a default from the delivery date.
                            val list = global.list("LS_DESIRED")
                            tv_desireddate!!.text = getDesiredDate(it, list)
                        }

                        4 -> {
                            rb_returns!!.isChecked = false
                            rb_exchange!!.isChecked = false
                            rb_discount!!.isChecked = true
                            discount(true)
                            // optInt returns 0 when DISCOUNT_DIV is absent, so the rate choice
                            // made by discount() then stands.
                            if (it.optInt("DISCOUNT_DIV") == 2) {
                                rb_discountamount!!.isChecked = true
                                discountamount(true)
                            }
                        }
                    }
                }
                else -> {}
            }

            // 画面の承認状態
            when (update) {
                true -> {
                    // Picks the approval status from the two flags; its value09 decides whether
                    // the edit buttons stay usable and its value10 whether the denial reason is
                    // shown.
                    val codes = global.list("LS_APPROVAL_STATUS_DIV")
                    var status: Codes? = null
                    // get followed by a cast to Int throws ClassCastException if the JSON holds a
                    // flag as another type, and get throws JSONException if a key is missing.
                    val approval1 = it["APPROVAL_FLG_1"] as Int
                    val approval2 = it["APPROVAL_FLG_2"] as Int
                    // With no matching pair, status code "99" is used.
                    for (i in codes!!.indices) {
                        // Both columns must equal the flags as text, and the first matching code
                        // wins: flags 1 and 0 select the code whose value02 is 1 and value03 is 0.
                        if (codes[i].value02!! == "${approval1}") {
                            if (codes[i].value03!! == "${approval2}") {
                                status = codes[i]
                                break
                            }
                        }
                    }
                    if (status == null) {
                        // If getCode also yields null, the status!! below throws.
                        status = global.getCode("LS_APPROVAL_STATUS_DIV", "99")
                    }
                    when (status!!.value09) {
                        "1" -> {
                            bt_clear!!.visibility = View.VISIBLE
                            bt_save!!.visibility = View.VISIBLE
                            bt_remove!!.visibility = View.VISIBLE
                        }

                        else -> {
                            // INVISIBLE keeps the space the buttons take, so the layout does not
                            // shift when editing is locked.
                            bt_clear!!.visibility = View.INVISIBLE
                            bt_save!!.visibility = View.INVISIBLE
                            bt_remove!!.visibility = View.INVISIBLE
                        }
                    }
                    // value01 of the chosen code is shown as the status label.
                    tv_approval_status!!.text = status.value01
                    when (status.value10) {
                        "1" -> {
                            lb_denial_reasonl!!.visibility = View.VISIBLE
                            tv_denial_reasonl!!.visibility = View.VISIBLE
                            // getString throws JSONException if DENIAL_REASON is missing for a
                            // status whose value10 asks for it.
                            tv_denial_reasonl!!.text = it.getString("DENIAL_REASON")
                        }

                        else -> {
                            lb_denial_reasonl!!.visibility = View.GONE
                            tv_denial_reasonl!!.visibility = View.GONE
                        }
                    }
                }
                else -> {}
            }

        }  // item

        // Resets the inputs and choices to a blank form with the rate option checked and the first
        // commission entry selected; the payment code tag and the desired date text are kept.
        bt_clear!!.setOnClickListener {
            et_changequantity!!.setText(null)
            et_discountrate!!.setText(null)
            et_discountamount!!.setText(null)
            et_rearrangement!!.setText(null)
            et_note!!.setText(null)
            rb_returns!!.isChecked = false
            rb_exchange!!.isChecked = false
            rb_discount!!.isChecked = false
            rb_discountrate!!.isChecked = true
            sn_commissiondiv!!.setSelection(0)
        }

        // The keyboard is dismissed before validation; when nothing has focus the window token
        // passed is null.
        bt_save!!.setOnClickListener {
            val imm = activity.getSystemService(
                InputMethodManager::class.java
            )
            imm.showSoftInput(it, InputMethodManager.HIDE_IMPLICIT_ONLY)
            imm.hideSoftInputFromWindow(
                activity.currentFocus
                    ?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )

            // Saving requires one of the three choices; otherwise warning W502 is shown with the
            // three button labels, joined by an ideographic comma, as its argument.
            if (rb_returns!!.isChecked.not()) {
                if (rb_exchange!!.isChecked.not()) {
                    if (rb_discount!!.isChecked.not()) {
                        val returns = rb_returns!!.text.toString()
                        val exchange = rb_exchange!!.text.toString()
                        val discount = rb_discount!!.text.toString()
                        MessageUtils.show(
                            activity,
                            R.string.positive_button_ok,
                            Toast.LENGTH_SHORT,
                            "W502",
                            global!!.messages,
                            "$returns、$exchange、$discount"
                        )
                        return@setOnClickListener
                    }
                }
            }

            // The try covers only building the bean: a JSONException from a missing key such as
            // CLASS_CD, INPUT_DATE, SEQ_NO or BRANCH_NO shows E999. Exceptions thrown inside the
            // launched coroutine are not caught by this block.
            try {
                val bean = ItemBean()

                // UUID is copied only when the item has one; otherwise bean.uuid is left as
                // ItemBean sets it.
                when (item.has("UUID")) {
                    true -> {
                        bean.uuid = item.getString("UUID")
                    }
                    else -> {}
                }

                bean.saveTimeInMillis = System.currentTimeMillis()

                bean.weekNo = item.getString("WEEK_NO")
                bean.deliveryDate = item.getString("DELIVERY_DATE")

                bean.centerCd = item.getString("CENTER_CD")
                bean.centerName = item.getString("CENTER_NAME")

                bean.blockCd = item.getString("BLOCK_CD")
                bean.courseCd = item.getString("COURSE_CD")

                bean.memberCd = item.getString("MEMBER_CD")
                bean.memberName = item.getString("MEMBER_NAME")

                bean.orderNo = item.getString("ORDER_NO")
                bean.productName = item.getString("PRODUCT_NAME")
                bean.classCd = item.getString("CLASS_CD")

                bean.quantity = item.getInt("QUANTITY")
                bean.amount = item.getInt("AMOUNT")

                // The tag was set from the resolved payment code in onStart.
                bean.numOfPaymentDiv = tv_num_of_payment!!.tag.toString().toInt()
                // Adds back the 1 subtracted when COMMISSION_DIV was loaded.
                bean.commissionDiv = sn_commissiondiv!!.selectedItemPosition + 1

                // Blank or non-integer text is saved as 0 through toInt.
                bean.changeQuantity = toInt(et_changequantity!!.text.toString())

                // The amount option wins over the rate option, and with neither checked
                // discountDiv stays 0. It is set whatever returnDiv turns out to be.
                bean.discountDiv = 0
                when (rb_discountamount!!.isChecked) {
                    true -> {
                        bean.discountDiv = 2
                    }

                    else -> {
                        when (rb_discountrate!!.isChecked) {
                            true -> {
                                bean.discountDiv = 1
                            }
                            else -> {}
                        }
                    }
                }
                // The rate is scaled and truncated: 12.34 becomes 123, and blank text becomes 0.
                bean.discountRate = toInt(et_discountrate!!.text.toString(), MULTIPLE_RATE)
                bean.discountAmount = toInt(et_discountamount!!.text.toString())

                bean.reArrangement = toInt(et_rearrangement!!.text.toString())

                // Only text that parses as yyyy-MM-dd is saved; an empty field fails the check and
                // leaves desiredDate unset.
                when (tv_desireddate!!.text.toString().isDate()) {
                    true -> {
                        bean.desiredDate = tv_desireddate!!.text.toString()
                    }
                    else -> {}
                }

                bean.note1 = et_note!!.text.toString()
                // Only the first note field is editable here; the second is always sent as null.
                bean.note2 = null

                // The check at the top of the listener ensures one of the buttons is checked, so
                // returnDiv ends as 1, 2 or 4 whenever this code is reached.
                bean.returnDiv = 0
                when (rb_returns!!.isChecked) {
                    true -> {
                        bean.returnDiv = 1
                    }

                    else -> {
                        when (rb_exchange!!.isChecked) {
                            true -> {
                                bean.returnDiv = 2
                            }

                            else -> {
                                when (rb_discount!!.isChecked) {
                                    true -> {
                                        bean.returnDiv = 4
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }

                // Staff code, staff name and auth key come from the shared global state, not from
                // the item.
                bean.staffCd = global.staffCd
                bean.staffName = global.staffName
                // INPUT_DATE, SEQ_NO and BRANCH_NO are carried over from the item unchanged.
                bean.inputDate = item.getString("INPUT_DATE")
                bean.seqNo = item.getInt("SEQ_NO")
                bean.branchNo = item.getInt("BRANCH_NO")

                bean.authKey = global.authKey

                // transaction is chosen inside the coroutine just before the request: UPDATE when
                // update is true, INSERT otherwise.
                lifecycleScope.launch {
                    when (update) {
                        true -> bean.transaction = "UPDATE"
                        else -> bean.transaction = "INSERT"
                    }
                    itemSaveRequest(activity, bean, global, this@ItemFragment)
                }
            } catch (e: Exception) {
                MessageUtils.show(
                    activity,
                    R.string.positive_button_ok,
                    Toast.LENGTH_SHORT,
                    "E999",
                    global!!.messages
                )
            }
        }

        bt_remove!!.setOnClickListener {
            val imm = activity.getSystemService(
                InputMethodManager::class.java
            )
            imm.showSoftInput(it, InputMethodManager.HIDE_IMPLICIT_ONLY)
            imm.hideSoftInputFromWindow(
                activity.currentFocus
                    ?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )

            // W504 supplies the confirmation text; nothing is sent until the user answers yes.
            val message = MessageUtils.getMessage(
                global.messages,
                "W504"
            )

            val alert = AlertDialog.Builder(activity)
            alert.setMessage(message.message)

            alert.setPositiveButton(R.string.positive_button_yes) { dialog, which ->
                try {
                    // The removal bean carries only the transaction name, UUID, staff code and
                    // auth key; getString throws for an item without UUID, which shows E999.
                    val bean = ItemBean("REMOVE")

                    bean.uuid = item.getString("UUID")

                    bean.staffCd = global.staffCd

                    bean.authKey = global.authKey

                    lifecycleScope.launch {
                        itemRemoveRequest(activity, bean, global, this@ItemFragment)
                    }
                } catch (e: Exception) {
                    MessageUtils.show(
                        activity,
                        R.string.positive_button_ok,
                        Toast.LENGTH_SHORT,
                        "E999",
                        global!!.messages
                    )
                }
            }

            alert.setNegativeButton(R.string.negative_button_no, null)

            // Not cancelable, so the dialog closes only through yes or no; the no button has a
            // null listener and just dismisses it.
            alert.setCancelable(false)

            alert.show()
        }

    }   // onStart

    /**
     * Return hides every conditional row: the discount choice, rate, amount, rearrangement and
     * desired date. Passing false does nothing here or in the other helpers.
     */
    private fun returns(on: Boolean) {
        when (on) {
            true -> {
                rg_discount!!.visibility = View.GONE
                lb_discountrate!!.visibility = View.GONE
                et_discountrate!!.visibility = View.GONE
                lb_per!!.visibility = View.GONE
                lb_discountamount!!.visibility = View.GONE
                et_discountamount!!.visibility = View.GONE
                lb_yen!!.visibility = View.GONE
                lb_rearrangement!!.visibility = View.GONE
                et_rearrangement!!.visibility = View.GONE
                lb_desireddate!!.visibility = View.GONE
                tv_desireddate!!.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Exchange shows only the rearrangement and desired date rows and hides every discount row.
     */
    private fun exchange(on: Boolean) {
        when (on) {
            true -> {
                rg_discount!!.visibility = View.GONE
                lb_discountrate!!.visibility = View.GONE
                et_discountrate!!.visibility = View.GONE
                lb_per!!.visibility = View.GONE
                lb_discountamount!!.visibility = View.GONE
                et_discountamount!!.visibility = View.GONE
                lb_yen!!.visibility = View.GONE
                lb_rearrangement!!.visibility = View.VISIBLE
                et_rearrangement!!.visibility = View.VISIBLE
                lb_desireddate!!.visibility = View.VISIBLE
                tv_desireddate!!.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Discount shows the rate/amount group and checks the rate button, so it always starts on the
     * rate row; a caller that wants the amount row must call discountamount afterwards, as onStart
     * does.
     */
    private fun discount(on: Boolean) {
        when (on) {
            true -> {
                rg_discount!!.visibility = View.VISIBLE
                rb_discountrate!!.isChecked = true
                lb_discountrate!!.visibility = View.VISIBLE
                et_discountrate!!.visibility = View.VISIBLE
                lb_per!!.visibility = View.VISIBLE
                lb_discountamount!!.visibility = View.GONE
                et_discountamount!!.visibility = View.GONE
                lb_yen!!.visibility = View.GONE
                lb_rearrangement!!.visibility = View.GONE
                et_rearrangement!!.visibility = View.GONE
                lb_desireddate!!.visibility = View.GONE
                tv_desireddate!!.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Switches the discount rows to the rate input without touching the outer choice rows or the
     * radio states.
     */
    private fun discountrate(on: Boolean) {
        when (on) {
            true -> {
                lb_discountrate!!.visibility = View.VISIBLE
                et_discountrate!!.visibility = View.VISIBLE
                lb_per!!.visibility = View.VISIBLE
                lb_discountamount!!.visibility = View.GONE
                et_discountamount!!.visibility = View.GONE
                lb_yen!!.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Counterpart of discountrate: shows the amount row and yen label and hides the rate row and
     * percent label.
     */
    private fun discountamount(on: Boolean) {
        when (on) {
            true -> {
                lb_discountrate!!.visibility = View.GONE
                et_discountrate!!.visibility = View.GONE
                lb_per!!.visibility = View.GONE
                lb_discountamount!!.visibility = View.VISIBLE
                et_discountamount!!.visibility = View.VISIBLE
                lb_yen!!.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * A null argument throws through !!; text that is not a whole integer, such as empty text or
     * 1.5, gives 0.
     */
    private fun toInt(data: String?): Int {
        return data!!.toIntOrNull() ?: 0
    }

    /**
     * Parses as Double, multiplies and truncates toward zero: 2.5 with 10 gives 25 and -1.25 with
     * 10 gives -12; a multiple of 0 skips scaling.
     */
    private fun toInt(data: String?, multiple: Int): Int {
        val number = data!!.toDoubleOrNull() ?: 0.0
        return if (multiple != 0) (number * multiple).toInt() else number.toInt()
    }

    /**
     * A member extension, so it can be called only inside this fragment. An invalid pattern leaves
     * sdf null and returns false; parse needs a match at the start of the text, and
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
     */
    fun String.isDate(pattern: String = "yyyy-MM-dd"): Boolean {
        var ret = false
        var sdf: SimpleDateFormat? = null
        try {
            sdf = SimpleDateFormat(pattern)
        } catch (e: IllegalArgumentException) {
        }
        sdf?.also {
            try {
                it.parse(this)
                ret = true
            } catch (e: ParseException) {
            }
        }
        return ret
    }

    /**
     * Returns the desired date as yyyy-MM-dd. A DESIRED_DATE valid as yyyyMMdd is reformatted by
     * cutting it after characters 4 and 6; otherwise, or when the key is absent, a day offset is
     * added to DELIVERY_DATE.
     */
    fun getDesiredDate(item: JSONObject, codes: ArrayList<Codes>?): String {
        var desireDate: String? = null

        when (item.has("DESIRED_DATE")) {
            true -> {
                when (item.getString("DESIRED_DATE").isDate("yyyyMMdd")) {
                    true -> {
                        item.getString("DESIRED_DATE").also {
                            desireDate = "${it.substring(0, 4)}-${
                                it.substring(
                                    4, 6
                                )
                            }-${it.substring(6, 8)}"
                        }
                    }

                    else -> {
                        codes?.also {
                            // The offset starts at 10, is replaced by the code with keyId 00 and
                            // then by the code whose keyId equals the first two characters of
                            // CLASS_CD, so the class entry wins over 00. With an offset of 7 the
                            // result is one week after the delivery date.
                            var desired = 10L
                            for (i in 0..it.size - 1) {
                                if (it[i].keyId == "00") {
                                    desired = it[i].value01!!.toLong()
                                    break
                                }
                            }
                            val class_cd = item.getString("CLASS_CD")
                            val major_class_cd = class_cd.substring(0, 2)
                            for (i in 0..it.size - 1) {
                                if (it[i].keyId == major_class_cd) {
                                    desired = it[i].value01!!.toLong()
                                    break
                                }
                            }
                            // DELIVERY_DATE must be yyyy-MM-dd text or LocalDate.parse throws
                            // DateTimeParseException; plusDays carries over month and year ends.
                            val openDate =
                                LocalDate.parse(
                                    item.getString("DELIVERY_DATE"),
                                    DateTimeFormatter.ofPattern("yyyy-MM-dd")
                                )
                            desireDate =
                                openDate.plusDays(desired).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                        }
                    }
                }
            }

            else -> {
                // Same offset computation as the branch above, used for items without
                // DESIRED_DATE.
                codes?.also {
                    var desired = 10L
                    for (i in 0..it.size - 1) {
                        if (it[i].keyId == "00") {
                            desired = it[i].value01!!.toLong()
                            break
                        }
                    }
                    val class_cd = item.getString("CLASS_CD")
                    val major_class_cd = class_cd.substring(0, 2)
                    for (i in 0..it.size - 1) {
                        if (it[i].keyId == major_class_cd) {
                            desired = it[i].value01!!.toLong()
                            break
                        }
                    }
                    val openDate = LocalDate.parse(
                        item.getString("DELIVERY_DATE"),
                        DateTimeFormatter.ofPattern("yyyy-MM-dd")
                    )
                    desireDate =
                        openDate.plusDays(desired).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                }
            }
        }

        // desireDate stays null only when codes is null, which gives an empty string.
        return desireDate ?: ""
    }

}
