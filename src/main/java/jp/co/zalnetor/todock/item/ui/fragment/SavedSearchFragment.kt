/*
 * Builds a search screen whose form fields, a week spinner and a result list are read from the
 * hosting MainActivity's views and its shared global state. Starting the fragment fills the
 * spinner from week mappings for today, and tapping search checks that the center code is present.
 * It then sends a SavedSearchBean through BaseApiCoroutine and rebuilds the list from the JSON
 * reply. Each result row is coloured by an approval-status code and filled by the recursive
 * setter, and tapping a row opens ItemFragment. The spinner and list_4_weekno are built in the
 * same order, so a spinner position indexes the list directly.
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
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import java.text.SimpleDateFormat
import java.util.Calendar

import jp.co.zalnetor.todock.item.R
import jp.co.zalnetor.todock.item.bean.SavedSearchBean
import jp.co.zalnetor.todock.item.coroutine.BaseApiCoroutine
import jp.co.zalnetor.todock.item.db.Codes
import jp.co.zalnetor.todock.item.db.WeekNoMappings
import jp.co.zalnetor.todock.item.ui.MainActivity
import jp.co.zalnetor.todock.item.util.MessageUtils

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class SavedSearchFragment(
) : BaseFragment() {
    /**
     * These lateinit views are bound in onStart, so reading them before onStart has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bt_search: Button
    private lateinit var sn_weeknos: Spinner
    private lateinit var et_centercd: EditText
    private lateinit var et_blockcd: EditText
    private lateinit var et_coursecd: EditText
    private lateinit var et_membercd: EditText
    private lateinit var et_orderno: EditText
    /**
     * Holds the shown result count: "0" on start and after an unparsable reply, the item count
     * after a successful search.
     */
    var tv_count: TextView? = null
    override fun getLayoutId(): Int {return R.layout.saved_search}

    /**
     * Index 0 is the inserted no-selection entry, and the rest keep the order returned by
     * global.list4weekNo, matching spinner positions one to one.
     */
    private lateinit var list_4_weekno: ArrayList<WeekNoMappings>

    override fun onStart() {
        // 画面の初期化
        super.onStart()

        val activity = getActivity() as MainActivity
        // The global state is asserted non-null, so the screen throws at start if the view model
        // has none.
        val global = activity.viewModel.global!!

        // 戻るボタンの表示
        activity.setupBackButton(true)

        // 戻る矢印のクリックをハンドル
        val menuHost: MenuHost = activity
        menuHost.addMenuProvider(object : MenuProvider {
            // 画面の戻るボタンを押したときの処理
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }
            // Every menu selection is reported as handled by returning true, not only the home
            // arrow.
            override fun onMenuItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    android.R.id.home -> {
                        parentFragmentManager.popBackStack()
                    }
                }
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Lookups go through the activity, so they search the whole window hierarchy and depend on
        // these IDs being unique there.
        bt_search = activity.findViewById<Button>(R.id.bt_search)
        sn_weeknos = activity.findViewById<Spinner>(R.id.sn_weeknos)
        et_centercd = activity.findViewById<EditText>(R.id.et_centercd)
        et_centercd.setText(global.centerCd)
        et_blockcd = activity.findViewById<EditText>(R.id.et_blockcd)
        et_coursecd = activity.findViewById<EditText>(R.id.et_coursecd)
        et_membercd = activity.findViewById<EditText>(R.id.et_membercd)
        et_orderno = activity.findViewById<EditText>(R.id.et_orderno)
        tv_count = activity.findViewById<TextView>(R.id.tv_count)
        tv_count!!.setText("0")

        val cal = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyyMMdd")
        val weekNos = ArrayList<String>()
        val s = sdf.format(cal.time)
        // The date string is today's date as eight digits (year, month, day); a null result
        // becomes an empty list, leaving only the no-selection entry in the spinner.
        list_4_weekno = global.list4weekNo(s) ?: ArrayList()
        // 選択なしを追加
        val noSelect = WeekNoMappings()
        noSelect.weekNo = ""
        noSelect.displayWeekNo = getString(R.string.spinner_noselect)
        // Inserting at index 0 makes spinner position 0 mean "no week chosen".
        list_4_weekno.add(0,noSelect)

        for (i in 0..<list_4_weekno.size) {
            val displayWeekNo = list_4_weekno[i].displayWeekNo
            // A mapping without display text makes this assertion throw while the spinner is being
            // built.
            weekNos.add(displayWeekNo!!)
        }
        // カスタムスピナー
        val adapter = ArrayAdapter<String>(activity, R.layout.spinner, weekNos)
        sn_weeknos.adapter = adapter


        // 検索ボタン
        bt_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // キーボード(Soft)
                val imm =
                    activity.getSystemService(InputMethodManager::class.java)
                // The keyboard is requested and then hidden using the focused view's window token,
                // so it ends up closed before the search runs.
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
                val currentFocus = activity.getCurrentFocus()
                imm.hideSoftInputFromWindow(currentFocus?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)

                // 入力チェック
                // 一覧表示
                if( et_centercd.text.length == 0 ){
                    MessageUtils.show(
                        activity,
                        R.string.positive_button_ok, 0, "W503",  global.messages, getString(R.string.lb_centercd) )
                }
                else{
                    val bean = SavedSearchBean()
                    // The selected spinner position picks the mapping, and its nouhinWeekNo is
                    // what gets sent.
                    bean.weekNo = list_4_weekno[sn_weeknos.selectedItemPosition].nouhinWeekNo
                    bean.centerCd = et_centercd.text.toString()
                    bean.blockCd = et_blockcd.text.toString()
                    bean.courseCd = et_coursecd.text.toString()
                    bean.memberCd = et_membercd.text.toString()
                    bean.orderNo = et_orderno.text.toString()

                    bean.authKey = global.authKey

                    // The request runs in the fragment's lifecycleScope, so it is cancelled if the
                    // fragment is destroyed before the reply arrives.
                    lifecycleScope.launch {
                        val api = BaseApiCoroutine()   // 非同期処理 呼び出し
                        val ret = api.request(
                            activity,
                            bean
                        )
                        // Only a non-null result with status 200 is parsed; anything else shows
                        // E503 with the code, which reads "null" when there was no result at all.
                        if (ret != null && ret.responseCode == 200) {

                            // レイアウトの行を一旦削除
                            val layout = activity.findViewById<LinearLayout>(R.id.llo_rows)
                            // Old rows are cleared before parsing, so a failed parse or an error
                            // message leaves an empty list.
                            layout.removeAllViews()
                            val inflater = layoutInflater

                            var json: JSONObject? = null
                            // A parse failure is only printed; json stays null and the count is
                            // reset to "0".
                            try {
                                json = JSONObject(ret.responseText)
                            } catch (e: Exception) {
                                val m = e.message
                                System.out.print(m)
                            }

                            if( json == null ){
                                tv_count?.setText("0")
                                layout.removeAllViews()
                            }
                            else{
                                // A "message" key is shown as-is and wins over any "items"; the
                                // count keeps its previous value in that case, as it does when
                                // "items" is missing.
                                if (json.has("message")) {
                                    MessageUtils.show(
                                        activity,
                                        R.string.positive_button_ok, 0, json.getString("message")
                                    )
                                }
                                else {
                                    if (json.has("items")) {
                                        val jsons = json.getJSONArray("items")
                                        // The count uses grouping separators, e.g. 1234 items
                                        // shows as "1,234" in a locale that groups with commas.
                                        tv_count?.setText(String.format("%,d", jsons.length()))

                                        // 一行ごとの色付け
                                        val codes = global.list("LS_APPROVAL_STATUS_DIV")

                                        val r = jsons.length()
                                        // 繰り返しと、表示する項目の抽出・編集＆生成・表示
                                        for (i in 0..<r) {
                                            // 一覧表示した時
                                            val item = jsons.get(i) as JSONObject

                                            // 一行ごとの色付け
                                            var code: Codes? = null
                                            // Both flags must be JSON integers; any other type
                                            // makes the cast throw.
                                            var a1 = item.get("APPROVAL_FLG_1") as Int
                                            var a2 = item.get("APPROVAL_FLG_2") as Int
                                            // The first status code whose value02 and value03
                                            // equal the two flags as text wins, e.g. flags 1 and 0
                                            // match value02 "1" with value03 "0".
                                            for (j in 0..<codes!!.size) {
                                                if (codes[j].value02!!.equals(a1.toString())
                                                    && codes[j].value03!!.equals(a2.toString())
                                                ) {
                                                    code = codes[j]
                                                    break
                                                }
                                            }
                                            // 該当がなければコード "99" を使う
                                            if( code == null ) code = global.getCode("LS_APPROVAL_STATUS_DIV", "99")

                                            // The row is inflated with no parent and is attached
                                            // later by addView.
                                            val row =
                                                inflater.inflate(R.layout.item_search_row, null)

                                            // 背景色設定
                                            val alpha = code?.value04
                                            // value04 to value07 are read as alpha, red, green and
                                            // blue (0–255), e.g. "255","255","0","0" gives opaque
                                            // red; without an alpha value, odd rows turn cyan and
                                            // even rows keep the layout's background.
                                            if (code != null && alpha != null && alpha.length > 0) {
                                                val a = code.value04!!.toInt()
                                                // This r shadows the item count, but the loop range
                                                // was already evaluated, so the iteration count is
                                                // unaffected.
                                                val r = code.value05!!.toInt()
                                                val g = code.value06!!.toInt()
                                                val b = code.value07!!.toInt()
                                                row.setBackgroundColor(Color.argb(a, r, g, b))
                                            } else if ((i % 2) == 1) {
                                                row.setBackgroundColor(Color.CYAN)
                                            }

                                            // テキストをセット
                                            setter(row, item, code)

                                            // The click captures this row's item, so each row
                                            // opens ItemFragment for its own JSON object in place
                                            // of the fcv container.
                                            row.setOnClickListener {
                                                val fragmentTransaction =
                                                    parentFragmentManager.beginTransaction()
                                                fragmentTransaction.setReorderingAllowed(true)
                                                // Adding to the back stack lets popBackStack from
                                                // the home arrow return to these results.
                                                fragmentTransaction.addToBackStack(null)
                                                fragmentTransaction.replace(
                                                    R.id.fcv, ItemFragment(
                                                        item,
                                                        true
                                                    ),
                                                )
                                                // コミット
                                                fragmentTransaction.commit()
                                            }

                                            // 一行を画面に表示
                                            layout.addView(row)
                                        }
                                    }
                                }
                            }
                        } else {
                            MessageUtils.show(
                                activity,
                                R.string.positive_button_ok, 0, "E503",  global.messages, ret?.responseCode.toString()
                            )
                        }
                    }

                }
            }
        })

    }
    /**
     * Walks a row depth-first: ConstraintLayouts recurse into their children, and TextViews are
     * coloured and filled. Other view groups are not entered. Any TextView reached needs a
     * non-null code whose value08 parses as a colour int, e.g. "-16777216" is opaque black.
     */
    @Throws(JSONException::class)
    fun setter(view: View, item: JSONObject, code: Codes?) {
        if (view is ConstraintLayout) {
            // 親（ConstarintLayout）だったら、その子要素（TextView）を処理する（これが再帰になるところ）
            for( i in 0..<view.childCount ){
                setter(view.getChildAt(i), item, code)
            }
        } else if (view is TextView) {
            // 子（TextView）だったら、そのViewのテキストを再編集する
            // 書式を編集
            view.setTextColor(code!!.value08!!.toInt())

            // テキストをセット
            if (view.id == R.id.tv_row_orderno) {
                // WEEK_NO must have at least eight characters; characters 0–5 and 7 are kept and
                // character 6 is dropped, e.g. "ABCDEFGH" becomes "ABCDEFH".
                val s = (item.get("WEEK_NO") as String)
                view.text = s.substring(0, 6) + s.substring(7, 8)
            } else if (view.id == R.id.tv_row_approval) {
                // The approval column shows the matched status code's value01 rather than any
                // field from the item.
                view.text = code.value01
            } else if (view.id == R.id.tv_row_membercd) {
                // These fields are cast to String, so a JSON null or a non-string value makes the
                // cast throw.
                view.text = item.get("MEMBER_CD") as String
            } else if (view.id == R.id.tv_row_membername) {
                view.text = item.get("MEMBER_NAME") as String
            } else if (view.id == R.id.tv_row_product) {
                view.text = item.get("PRODUCT_NAME") as String
            }
        }
    }
}
