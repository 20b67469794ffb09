/*
 * Builds a search screen that fills the center code from shared global state, lists week choices
 * for today's date in a spinner, and on the search button sends the entered center code, selected
 * week, member code, order number and auth key through BaseApiCoroutine. A 200 response is parsed
 * as JSON, and its items array becomes one inflated row per item, filled by setter and striped on
 * odd indices; tapping a row opens ItemFragment for that item. Views are looked up through the
 * activity in onStart, so the layout must already be attached by then.
 */
package jp.co.zalnetor.todock.item.ui.fragment

import android.graphics.Color
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import java.text.SimpleDateFormat
import java.util.Calendar

import jp.co.zalnetor.todock.item.R
import jp.co.zalnetor.todock.item.bean.ItemSearchBean
import jp.co.zalnetor.todock.item.common.Global
import jp.co.zalnetor.todock.item.coroutine.BaseApiCoroutine
import jp.co.zalnetor.todock.item.db.WeekNoMappings
import jp.co.zalnetor.todock.item.ui.MainActivity
import jp.co.zalnetor.todock.item.util.MessageUtils

import kotlinx.coroutines.launch

import org.json.JSONObject

class ItemSearchFragment(): BaseFragment() {
    private lateinit var et_centercd: EditText
    private lateinit var sn_weeknos: Spinner
    /**
     * Week mappings behind the spinner; a spinner position is used as an index into this list, so
     * both are built from the same list in the same order.
     */
    private lateinit var list_4_weekno: ArrayList<WeekNoMappings>
    private lateinit var et_membercd: EditText
    private lateinit var et_orderno: EditText
    private lateinit var bt_search: Button
    /**
     * Shows how many rows the last successful search returned; it is reset to 0 each time the
     * fragment starts.
     */
    lateinit var tv_count: TextView

    override fun getLayoutId(): Int {
        return R.layout.item_search
    }

    override fun onStart() {
        super.onStart()

        val activity = getActivity() as MainActivity
        val global: Global = activity.viewModel.global!!

        // 「戻る」ボタン
        activity.setupBackButton(true)

        // メニュー追加
        activity.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

            // Only the home (up) item pops the back stack, but true is returned for every item, so
            // the selection counts as handled either way.
            override fun onMenuItemSelected(item: MenuItem): Boolean {
                if (item.itemId == android.R.id.home) {
                    parentFragmentManager.popBackStack()
                }

                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        bt_search = activity.findViewById(R.id.bt_search)
        et_centercd = activity.findViewById(R.id.et_centercd)
        et_centercd.setText(global.centerCd)
        sn_weeknos = activity.findViewById(R.id.sn_weeknos)
        et_membercd = activity.findViewById(R.id.et_membercd)
        et_orderno = activity.findViewById(R.id.et_orderno)
        tv_count = activity.findViewById(R.id.tv_count)
        tv_count.setText("0")

        // カレンダー初期化
        val cal: Calendar = Calendar.getInstance()

        // 日付フォーマットのインスタンス生成
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")

        // セットするアイテムをArrayListに集める
        val weekNos = ArrayList<String>()
        // Today's date is passed as eight digits, year then month then day; a null result falls
        // back to an empty list, which leaves the spinner with no entries.
        list_4_weekno = global.list4weekNo(sdf.format(cal.getTime())) ?: ArrayList()
        for(i in 0 until  list_4_weekno.size) {
            // The !! throws if any mapping has no display text.
            val displayWeekNo = list_4_weekno.get(i).displayWeekNo!!
            weekNos.add(displayWeekNo)
        }

        // セットするアイテム選択肢とレイアウトファイルを使用して、Spinnerに適用するArrayAdapter作成
        var adapter = ArrayAdapter(activity, R.layout.spinner, weekNos)

        // SpinnerにArrayAdapterをセット
        sn_weeknos.setAdapter(adapter)

        // 現在の日付を含む週の値をセット
        sn_weeknos.setSelection(list_4_weekno.size - 1)

        // 検索ボタン押下
        bt_search.setOnClickListener {
            // キーボード消去
            val imm = activity.getSystemService(InputMethodManager::class.java)
            // The keyboard is first asked to show for the clicked button and is then hidden using
            // the window token of the focused view, which is null when no view has focus.
            imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)

            val currentFocusedView: View? = activity.getCurrentFocus()

            imm.hideSoftInputFromWindow(
                currentFocusedView?.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
            )

            // 加盟店コード未入力はNG
            if (et_membercd.text.length == 0) {
                // W503 is looked up in global.messages with the member code label as its argument,
                // and the search stops before any request is sent.
                MessageUtils.show(
                    activity,
                    R.string.positive_button_ok,
                    0,
                    "W503",
                    global.messages,
                    activity.getString(R.string.lb_membercd)
                )
                return@setOnClickListener
            }

            // 送信データ
            var bean: ItemSearchBean = ItemSearchBean()

            bean.centerCd = et_centercd.text.toString()
            // The selected spinner position is used as an index back into list_4_weekno, so the
            // request sends nouhinWeekNo rather than the displayed text.
            bean.weekNo = list_4_weekno[sn_weeknos.selectedItemPosition].nouhinWeekNo
            bean.memberCd = et_membercd.text.toString()
            bean.orderNo = et_orderno.text.toString()
            bean.authKey = global.authKey

            // The request runs in lifecycleScope, so it is cancelled along with the fragment's
            // lifecycle and its results only land while the fragment exists.
            lifecycleScope.launch {
                val coroutine = BaseApiCoroutine()

                // バックグラウンドで実行
                val ret = coroutine.request(activity, bean)

                // Rows are drawn only for a non-null result with code 200; anything else shows
                // E503 with the code as text, which is "null" when ret is null.
                if (ret != null && ret.responseCode == 200) {
                    val layout = activity.findViewById<LinearLayout>(R.id.llo_rows)
                    // Rows from the previous search are cleared before the new ones are added.
                    layout.removeAllViews()

                    val inflater = this@ItemSearchFragment.layoutInflater

                    var json = JSONObject(ret.responseText)
                    val jsons = json.getJSONArray("items")
                    // %,d groups digits, so 1234 items shows as 1,234 in locales that use commas.
                    tv_count.setText(String.format("%,d", jsons.length()))

                    for (i in 0 until jsons.length()) {
                        val item = jsons.get(i) as JSONObject

                        // The row is inflated without a parent, so its root layout params from XML
                        // are not applied, and addView later gives it default ones.
                        val row = inflater.inflate(R.layout.item_search_row, null)

                        // 奇数行の背景色
                        if (i % 2 == 1) {
                            // Indices 1, 3, 5 and so on (the second, fourth and sixth rows) turn
                            // cyan, while even indices keep the layout's background.
                            row.setBackgroundColor(Color.CYAN)
                        }

                        setter(row, item)

                        // Each listener captures its own item, so ItemFragment receives the JSON
                        // object of the row that was tapped, together with false.
                        row.setOnClickListener {
                            val fragmentManager = parentFragmentManager

                            // トランザクションの開始
                            val transaction = fragmentManager.beginTransaction()

                            // トランザクションに戻れるようにする
                            transaction.addToBackStack(null)

                            // R.id.fcvに、ItemFragmentを表示
                            transaction.replace(R.id.fcv, ItemFragment(item, false))

                            // 実行
                            transaction.commit()
                        }
                        layout.addView(row)
                    }
                } else {
                    MessageUtils.show(
                        activity,
                        R.string.positive_button_ok,
                        0,
                        "E503",
                        global.messages,
                        ret?.responseCode.toString()
                    )
                }
            }
        }
    }

    /**
     * Walks the row's view tree depth first, descending only into ConstraintLayout children, and
     * writes item fields into TextViews matched by id; other view groups are not searched, and
     * TextViews with other ids are left unchanged. Each value is cast to String, so a missing key
     * throws JSONException and a non-string value throws ClassCastException. The approval field is
     * always cleared.
     */
    fun setter(view: View, item: JSONObject) {
        if(view is ConstraintLayout) {
            for(i in 0 until view.childCount){
                val child: View = view.getChildAt(i)
                setter(child, item)
            }
        } else if (view is TextView) {
            if (view.id == R.id.tv_row_orderno) {
                view.setText(item.get("ORDER_NO") as String)
            } else if (view.id == R.id.tv_row_membercd) {
                view.setText(item.get("MEMBER_CD") as String)
            } else if (view.id == R.id.tv_row_membername) {
                view.setText(item.get("MEMBER_NAME") as String)
            } else if (view.id == R.id.tv_row_product) {
                view.setText(item.get("PRODUCT_NAME") as String)
            } else if (view.id == R.id.tv_row_approval) {
                view.setText("")
            }
        }
    }
}
