/*
 * Shows the login screen and runs the sign-in flow. On each onStart it binds the views and fills
 * the three stage radio buttons from the LS_STAGE_DIV code list. It then restores the connection
 * settings from the saved DEFAULT client row, or from the ANDROID_ENV env when no row exists. The
 * login button saves those settings through setUrl, posts a LoginBean with BaseApiCoroutine and,
 * on HTTP 200, replaces the local env, code, message and week-number tables in one transaction
 * before opening MenuFragment. When the launch intent carries related-search extras that pass
 * check(), the same flow runs with a RelatedSearchBean and opens ItemFragment instead. One Global
 * created in onStart is shared by the listeners and coroutines and handed to activity.viewModel.
 */
package jp.co.zalnetor.todock.item.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope

import jp.co.zalnetor.todock.item.R
import jp.co.zalnetor.todock.item.bean.LoginBean
import jp.co.zalnetor.todock.item.bean.RelatedSearchBean
import jp.co.zalnetor.todock.item.common.Global
import jp.co.zalnetor.todock.item.coroutine.BaseApiCoroutine
import jp.co.zalnetor.todock.item.db.ClientDbHelper
import jp.co.zalnetor.todock.item.db.Clients
import jp.co.zalnetor.todock.item.db.Codes
import jp.co.zalnetor.todock.item.db.Envs
import jp.co.zalnetor.todock.item.db.Messages
import jp.co.zalnetor.todock.item.db.WeekNoMappings
import jp.co.zalnetor.todock.item.exception.BaseException
import jp.co.zalnetor.todock.item.ui.MainActivity
import jp.co.zalnetor.todock.item.ui.VersionupActivity
import jp.co.zalnetor.todock.item.util.MessageUtils

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Views are looked up in onStart rather than when the view is created, so every lateinit field
 * below is only valid after onStart has run once.
 */
class LoginFragment: BaseFragment() {

    companion object {
        private val TAG = LoginFragment::class.java.canonicalName!!

        const val REQUEST_CODE_PERMISSION = 1000

        // 必要なパーミッションはここに記載する。権限を増やした時にはここに追加する。
        private val PERMISSIONS = arrayOf("android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_LOGS",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WAKE_LOCK",
            "android.permission.REQUEST_INSTALL_PACKAGES",
            "android.permission.READ_PHONE_NUMBERS",
            "android.permission.POST_NOTIFICATIONS",
            "android.permission.VIBRATE",
            "android.permission.FOREGROUND_SERVICE",
            "android.permission.FOREGROUND_SERVICE_DATA_SYNC",
            "android.permission.KILL_BACKGROUND_PROCESSES")
    }

    /**
     * Three slots for the dev, stage and release buttons. Slot i shows entry i of LS_STAGE_DIV,
     * and its tag holds that entry's value02, the stage code that setUrl stores as value05.
     */
    private val rd_stages = arrayOfNulls<RadioButton>(3)
    private lateinit var bt_login: Button
    private lateinit var bt_clear: Button
    private lateinit var et_centercd: EditText
    private lateinit var et_staffcd: EditText
    private lateinit var et_password: EditText
    private lateinit var tv_version: TextView
    private lateinit var cl_url: ConstraintLayout
    private lateinit var et_url: EditText
    private lateinit var cb_ssl: CheckBox

    /**
     * Supplies the login layout resource to BaseFragment.
     */
    override fun getLayoutId(): Int {
        return R.layout.login
    }

    // onStart は Fragment が表示されるたびに処理される。これはonCreateで onCreateView が実行された後に実行されるため注意が必要。
    override fun onStart() {
        super.onStart()

        // The cast assumes MainActivity hosts this fragment and throws ClassCastException under
        // any other activity; setupBackButton and viewModel are used from it.
        val activity = this.activity as MainActivity

        // MainActivity の setupBackButton 関数を実行して、バックボタンのアクションを設定する。
        activity.setupBackButton(false)

        // Layout を取得する。findViewById で取得する。
        bt_login = activity.findViewById<Button>(R.id.bt_login)
        // IDs are resolved through the activity's view hierarchy, so they must be unique across
        // everything the activity shows.
        bt_clear = activity.findViewById<Button>(R.id.bt_clear)
        et_centercd = activity.findViewById<EditText>(R.id.et_centercd)
        et_staffcd = activity.findViewById<EditText>(R.id.et_staffcd)
        et_password = activity.findViewById<EditText>(R.id.et_password)

        // versionNameを取得して設定
        tv_version = activity.findViewById<TextView>(R.id.tv_version)
        // versionName is only displayed. longVersionCode (API 28+) is kept in versionCd and sent
        // with every login request.
        val packageInfo: PackageInfo = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_RECEIVERS)
        tv_version.text = packageInfo.versionName
        val versionCd: Long = packageInfo.longVersionCode

        cl_url = activity.findViewById<ConstraintLayout>(R.id.cl_url)
        cb_ssl = activity.findViewById<CheckBox>(R.id.cb_ssl)
        et_url = activity.findViewById<EditText>(R.id.et_url)
        rd_stages[0] = activity.findViewById<RadioButton>(R.id.rb_stage_dev)
        rd_stages[1] = activity.findViewById<RadioButton>(R.id.rb_stage_stage)
        rd_stages[2] = activity.findViewById<RadioButton>(R.id.rb_stage_release)

        // The URL settings panel starts hidden on every start. Only a long press on the version
        // label shows it.
        cl_url.setVisibility(View.GONE)

        // Stays null if opening the database throws before the assignment. The listeners and
        // coroutines below capture this variable, so they all share one instance.
        var global: Global? = null

        val helper = ClientDbHelper(activity)
        var db: SQLiteDatabase? = null
        try {
            // Global reads its data through this read-only connection, which is closed in the
            // finally block once the settings are loaded.
            db = helper.readableDatabase

            global = Global(db)

            // ラジオボタン環境途中
            val codeStages = global.list("LS_STAGE_DIV")
            // Assumes LS_STAGE_DIV has at most three entries, one per rd_stages slot. The first
            // button is checked as a default that a saved DEFAULT client may override below.
            for (i in 0 .. codeStages!!.size - 1) {
                rd_stages[i]!!.setText(codeStages.get(i).value01)
                rd_stages[i]!!.setTag(codeStages.get(i).value02)
                if (i == 0) rd_stages[i]!!.setChecked(true)
            }

            // DEFAULT設定 接続情報
            val client = Clients.search(db, "DEFAULT")
            // Column meanings match what setUrl writes: value01 mode, value02 host text, value03
            // path kept as the URL field's tag, value04 SSL flag as text, value05 chosen stage
            // code.
            if (client != null) {
                global.mode = client.value01
                et_url.setText(client.value02)
                et_url.setTag((client.value03))
                // parseBoolean is true only for the text "true" in any letter case. Null or any
                // other text leaves SSL unchecked.
                if (java.lang.Boolean.parseBoolean(client.value04))
                    cb_ssl.setChecked(true) else cb_ssl.setChecked(false)
                for (i in 0 .. codeStages.size - 1) {
                    val codeStage = codeStages.get(i)
                    // An exact, case-sensitive match against value02. If no stage matches, the
                    // first button stays checked from the loop above.
                    if (codeStage.value02.equals(client.value05, false)) {
                        rd_stages[i]!!.setChecked(true)
                        break
                    }
                }
            } else {
                // Fallback used only before any DEFAULT row has been saved. It sets the mode, URL
                // and SSL but leaves the stage radio at its default.
                val androidEnv = global.getEnv("ANDROID_ENV")
                if (androidEnv != null) {
                    global.mode = androidEnv.value01
                    et_url.setText(androidEnv.value02)
                    et_url.setTag((androidEnv.value03))
                    if (java.lang.Boolean.parseBoolean(androidEnv.value04))
                        cb_ssl.setChecked(true) else cb_ssl.setChecked(false)
                }
            }

        } catch(e: Exception) {
            // Any failure while loading settings shows E501. global may still be null here, so the
            // message list passed may be null.
            MessageUtils.show(activity, R.string.positive_button_ok, 0, "E501", global?.messages)
        }
        finally {
            // Clientの終了処理
            // DBのクローズ処理は try-catch の finally に記載。
            try {db?.close()} catch (e: Exception) {}
            // Each close is wrapped on its own so that a failure closing the database still lets
            // the helper close.
            try {helper.close()} catch (e: Exception) {}
        }

        // ログインボタン押下時の処理
        bt_login.setOnClickListener {
            // キーボードを表示
            val imm = activity.getSystemService(InputMethodManager::class.java)
            // The keyboard is shown and then hidden at once, so the net effect is that it is
            // dismissed before the request starts.
            imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
            // キーボードを隠す
            imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)

            // とりあえず中身だけチェック。
            if (et_centercd.length() == 0 || et_staffcd.length() == 0 || et_password.length() == 0) {
                // Only empty fields are rejected. Text made only of spaces passes and goes to the
                // server.
                MessageUtils.show(activity, R.string.positive_button_ok, 0, "W501", global!!.messages)
                return@setOnClickListener
            }

            // 1. login の WebAPI を呼ぶ wait する
            val bean = LoginBean()
            bean.centerCd = et_centercd.text.toString()
            bean.staffCd = et_staffcd.text.toString()
            bean.password = et_password.text.toString()
            // Sent so the server can answer with is_versionup.
            bean.versionCd = versionCd

            // setUrl first saves the current URL, SSL and stage choices as the DEFAULT client,
            // then returns the full URL. It is stored before the request is launched.
            global!!.url = setUrl(activity, global!!)
            activity.viewModel.global = global

            // Runs in lifecycleScope, so the request and the database work after it are cancelled
            // if the fragment's lifecycle is destroyed.
            lifecycleScope.launch {
                val ret = BaseApiCoroutine().request(activity, bean)
                // Only HTTP 200 counts as a reply. A null result or any other code goes to E503,
                // with the code text passed along ("null" when there was no reply).
                val ok = ret != null && ret.responseCode == 200
                // 2. 返ってきたJSONから authKey, is_login を確認する
                if (ok) {
                    // 2.1 ログイン成功ならば、 他の処理
                    //  ① 取得データ保存
                    //  ② メニューへ遷移
                    val json = JSONObject(ret?.responseText)
                    // The version check comes before the login result. When it is true, no login
                    // data is read and VersionupActivity opens with the URL under the extra key
                    // TARGER_URL. JSONObject.get throws JSONException if a key is absent.
                    val is_versionup = json.get("is_versionup") as Boolean
                    if (is_versionup) {
                        val target_url = json.get("versionup_url") as String
                        val intent = Intent(requireContext(), VersionupActivity::class.java)
                        intent.putExtra("TARGER_URL", target_url)
                        activity.startActivity(intent)
                    } else {
                        val is_login = json.get("is_login") as Boolean
                        if (is_login) {
                            // Every needed part of the reply is read before the database opens, so
                            // a missing key fails before any table is touched.
                            val staff: JSONObject = json.get("staff") as JSONObject
                            val center: JSONObject = json.get("center") as JSONObject
                            val envs: JSONArray = json.getJSONArray("envs")
                            val codes: JSONArray = json.getJSONArray("codes")
                            val messages: JSONArray = json.getJSONArray("messages")
                            val weekNos: JSONArray = json.getJSONArray("weekNos")

                            val authKey = json.get("authKey") as String

                            val helper = ClientDbHelper(activity)
                            var db: SQLiteDatabase? = null
                            val ok_button_id: Int = R.string.positive_button_ok;
                            try {
                                // All four tables are cleared and refilled inside one transaction.
                                // If any step throws, setTransactionSuccessful is skipped and
                                // endTransaction in finally rolls every table back. Global fields
                                // assigned before the failure keep their new values.
                                db = helper.writableDatabase!!
                                db.beginTransaction()

                                global!!.staffCd = staff.getString("STAFF_CD")
                                global!!.staffName = staff.getString("STAFF_NAME")
                                global!!.centerCd = center.getString("CENTER_CD")
                                global!!.centername = center.getString("CENTER_NAME")

                                Envs.delete(db)
                                Envs.insert(db, envs)
                                // Global is reloaded from the database after the insert, so it
                                // holds exactly what was stored.
                                global!!.envs = Envs.search(db)

                                // The mode follows the server's ANDROID_ENV when the reply
                                // contains it. Otherwise the mode restored in onStart is kept.
                                var env = Envs.search(global!!.envs, "ANDROID_ENV")
                                if (env != null) {
                                    global!!.mode = env.value01
                                }

                                Codes.delete(db)
                                Codes.insert(db, codes)
                                global!!.codes = Codes.search(db)

                                Messages.delete(db)
                                Messages.insert(db, messages)
                                global!!.messages = Messages.search(db)

                                WeekNoMappings.delete(db)
                                WeekNoMappings.insert(db, weekNos)
                                global!!.weekNos = WeekNoMappings.search(db)

                                db.setTransactionSuccessful()

                                // The login screen goes on the back stack, so Back from the menu
                                // returns here. commit only schedules the transaction, so authKey
                                // and the view model are set before MenuFragment runs.
                                val fragmentManager: FragmentManager = parentFragmentManager
                                val fragmentTransaction: FragmentTransaction =
                                    fragmentManager.beginTransaction()
                                fragmentTransaction.addToBackStack(null)
                                // MenuFragment new
                                fragmentTransaction.replace(R.id.fcv, MenuFragment())
                                fragmentTransaction.commit()

                                global!!.authKey = authKey

                                activity.viewModel.global = global
                            } catch (e: BaseException) {
                                // A BaseException is passed on whole to MessageUtils, while
                                // anything else becomes E501. The message list is whatever Global
                                // holds at that point, which may already be the newly loaded one.
                                MessageUtils.show(
                                    activity,
                                    ok_button_id,
                                    0,
                                    e,
                                    global!!.messages
                                )
                            } catch (e: Exception) {
                                MessageUtils.show(
                                    activity,
                                    ok_button_id,
                                    0,
                                    "E501",
                                    global!!.messages
                                )
                            } finally {
                                // SQLiteDatabaseのロールバック、クローズ処理
                                // DBのクローズ処理は try-catch の finally に記載。
                                db?.endTransaction()
                                // endTransaction runs first and ends the transaction as a commit
                                // or a rollback. Close failures are ignored.
                                try {
                                    db?.close()
                                } catch (e: Exception) {
                                }
                                try {
                                    helper.close()
                                } catch (e: Exception) {
                                }
                            }
                        } else {
                            // is_login false: the server's own message text is shown as is, with
                            // no message code lookup.
                            MessageUtils.show(
                                activity, R.string.positive_button_ok, 0,
                                json.get("message") as String
                            )
                        }
                    }
                    // 2.2 ログイン失敗ならば、返ってきたエラーメッセージを作る
                } else {
                    // E503 gets the HTTP status code as an extra argument.
                    MessageUtils.show(
                        activity, R.string.positive_button_ok, 0, "E503", global!!.messages, ret?.responseCode.toString()
                    )
                }
            }
        }

        // Clears only the three login fields. The URL settings are left as they are.
        bt_clear.setOnClickListener {
            et_centercd.setText(null)
            et_staffcd.setText(null)
            et_password.setText(null)
        }

        tv_version.setOnLongClickListener(View.OnLongClickListener
        { // 表示
            // Reveals the connection settings. Returning true consumes the long press.
            cl_url.setVisibility(View.VISIBLE)
            true
        })


        // Related-search parameters come from the activity's launch intent. Missing integer extras
        // default to -1 and missing strings are null, which bean.check() decides on.
        val intent = activity.getIntent()
        val bean = RelatedSearchBean()
        bean.memberCd = intent.getStringExtra("MEMBER_CD")
        bean.inputDate = intent.getStringExtra("INPUT_DATE")
        bean.weekNo = intent.getStringExtra("WEEK_NO")
        bean.seqNo = intent.getIntExtra("SEQ_NO", -1)
        bean.branchNo = intent.getIntExtra("BRANCH_NO", -1)
        bean.centerCd = intent.getStringExtra("CENTER_CD")
        bean.staffCd = intent.getStringExtra("STAFF_CD")
        bean.psciAuthKey = intent.getStringExtra("AUTH_KEY")

        if (bean.check()) {
            // The extras are used once, so coming back to this screen does not open the item again.
            intent.replaceExtras(Bundle())
            // The URL is rebuilt and saved just as on login, from the settings restored above.
            global!!.url = setUrl(activity, global!!)
            activity.viewModel.global = global

            lifecycleScope.launch {
                // The same request helper is used with the related-search bean. Unlike login,
                // there is no is_versionup or is_login check.
                val ret = BaseApiCoroutine().request(activity, bean)
                val ok = ret != null && ret.responseCode == 200
                if (ok) {
                    var json = JSONObject(ret?.responseText)

                    // Each key is read unconditionally, so the reply must carry all of them even
                    // when no item comes back.
                    val staff: JSONObject = json.get("staff") as JSONObject
                    val center: JSONObject = json.get("center") as JSONObject
                    val envs: JSONArray = json.getJSONArray("envs")
                    val codes: JSONArray = json.getJSONArray("codes")
                    val messages: JSONArray = json.getJSONArray("messages")
                    val weekNos: JSONArray = json.getJSONArray("weekNos")
                    val authKey = json.get("authKey") as String
                    val is_update = json.get("is_update") as Boolean
                    // Whether the reply contains "item" decides success. Without it, the server's
                    // message is shown.
                    if (json.has("item")) {
                        val item: JSONObject = json.get("item") as JSONObject

                        val helper = ClientDbHelper(activity)
                        var db: SQLiteDatabase? = null
                        val ok_button_id: Int = R.string.positive_button_ok;
                        try {
                            db = helper.writableDatabase!!
                            db.beginTransaction()

                            global!!.staffCd = staff.getString("STAFF_CD")
                            global!!.staffName = staff.getString("STAFF_NAME")
                            global!!.centerCd = center.getString("CENTER_CD")
                            global!!.centername = center.getString("CENTER_NAME")

                            Envs.delete(db)
                            Envs.insert(db, envs)
                            global!!.envs = Envs.search(db)

                            var env = Envs.search(global!!.envs, "ANDROID_ENV")
                            if (env != null) {
                                global!!.mode = env.value01
                            }

                            Codes.delete(db)
                            Codes.insert(db, codes)
                            global!!.codes = Codes.search(db)

                            Messages.delete(db)
                            Messages.insert(db, messages)
                            global!!.messages = Messages.search(db)

                            WeekNoMappings.delete(db)
                            WeekNoMappings.insert(db, weekNos)
                            global!!.weekNos = WeekNoMappings.search(db)

                            db.setTransactionSuccessful()

                            val fragmentManager: FragmentManager = parentFragmentManager
                            val fragmentTransaction: FragmentTransaction =
                                fragmentManager.beginTransaction()
                            fragmentTransaction.addToBackStack(null)
                            // ItemFragment new
                            fragmentTransaction.replace(R.id.fcv, ItemFragment(item, is_update, true))
                            fragmentTransaction.commit()

                            global!!.authKey = authKey

                            activity.viewModel.global = global
                        } catch (e: BaseException) {
                            MessageUtils.show(
                                activity,
                                ok_button_id,
                                0,
                                e,
                                global!!.messages
                            )
                        } catch (e: Exception) {
                            MessageUtils.show(
                                activity,
                                ok_button_id,
                                0,
                                "E501",
                                global!!.messages
                            )
                        } finally {
                            // SQLiteDatabaseのロールバック、クローズ処理
                            // DBのクローズ処理は try-catch の finally に記載。
                            db?.endTransaction()
                            try {
                                db?.close()
                            } catch (e: Exception) {
                            }
                            try {
                                helper.close()
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        MessageUtils.show(
                            activity, R.string.positive_button_ok, 0,
                            json.get("message") as String
                        )
                    }
                } else {
                    MessageUtils.show(
                        activity, R.string.positive_button_ok, 0, "E503", global!!.messages, ret?.responseCode.toString()
                    )
                }
            }
        }
    }

    fun setUrl(activity: Activity, global: Global): String {
        val helper = ClientDbHelper(activity)
        var db: SQLiteDatabase? = null
        try {
            db = helper.writableDatabase!!
            db.beginTransaction()

            // A row is created only the first time. Later calls update the same DEFAULT row.
            var is_insert = false
            var client = Clients.search(db, "DEFAULT")
            if (client == null) {
                is_insert = true
                client = Clients()
                client.envKey = "DEFAULT"
            }
            client.value01 = global.mode
            client.value02 = et_url.text.toString()
            client.value03 = et_url.getTag().toString()
            client.value04 = cb_ssl.isChecked.toString()

            // There is no break, so the last checked button wins. If none is checked, value05
            // keeps its stored value.
            for (i in  0 .. rd_stages.size - 1) {
                if (rd_stages[i]!!.isChecked)
                    client.value05 = rd_stages[i]!!.getTag().toString()
            }

            if (is_insert) {
                client.insert(db)
            } else {
                client.update(db)
            }

            // The row is saved before the URL is built. What follows reads only the client fields
            // and Global's code list, not the database.
            db.setTransactionSuccessful()

            val buf = StringBuilder()
            if (java.lang.Boolean.parseBoolean(client.value04))
                buf.append("https://") else buf.append("http://")
            buf.append(client.value02)

            val codeStages = global.list("LS_STAGE_DIV")
            for (i in 0 .. codeStages!!.size - 1) {
                val codeStage = codeStages.get(i)
                if (codeStage.value02.equals(client.value05, false)) {
                    // A slash is added only when the buffer does not already end with one, so a
                    // host typed with a trailing slash does not produce "//".
                    if (buf.last() != '/') buf.append("/")
                    buf.append(codeStage.value03)
                    break
                }
            }

            // With no matching stage, the tag path follows the host directly.
            if (buf.last() != '/') buf.append("/")
            buf.append(client.value03)
            return buf.toString()
        } catch(e: Exception) {
            throw e
        }
        finally {
            // Clientの終了処理
            if (db != null) {
                // DBのクローズ処理は try-catch の finally に記載。
                db.endTransaction()
                // endTransaction runs before close. It commits if setTransactionSuccessful was
                // reached and rolls the row write back otherwise.
                try {db.close()} catch (e: Exception) {}
            }
            try {helper.close()} catch (e: Exception) {}
        }
    }

}
