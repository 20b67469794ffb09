/*
 * Maps the m_envs table to objects that each hold one row: an ENV_KEY plus nine optional string
 * values. The companion reads every row into a list sorted by ENV_KEY, finds an entry by key in
 * such a list, deletes every row, and inserts rows built from a JSONArray. Each JSON element
 * becomes an Envs object, which then writes itself through the instance insert. SQL failures are
 * rethrown as BaseException with code E502 and the table name.
 */
package jp.co.zalnetor.todock.item.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import jp.co.zalnetor.todock.item.exception.BaseException
import org.json.JSONArray
import org.json.JSONObject

class Envs {

    // フィールド...............
    var envKey: String? = null
    /**
     * value01 to value09 are read from columns VALUE01 to VALUE09 but loaded from JSON keys
     * VALUE_1 to VALUE_9, and a null value is stored as SQL NULL.
     */
    var value01: String? = null
    var value02: String? = null
    var value03: String? = null
    var value04: String? = null
    var value05: String? = null
    var value06: String? = null
    var value07: String? = null
    var value08: String? = null
    var value09: String? = null

    companion object {

        // テーブル名.......................
        const val TABLE_NAME = "m_envs"

        // TAG名...........................
        val TAG: String = Envs::class.java.canonicalName!!

        // 全件取得処理
        fun search(db: SQLiteDatabase): ArrayList<Envs>? {
            // Stays null until the first row is read, so an empty table returns null rather than
            // an empty list, and callers must check for null.
            var envs: ArrayList<Envs>? = null
            var cursor: Cursor? = null
            try {
                // SQL
                val sql = StringBuilder()
                sql.append("SELECT").append(" *")
                    .append(" FROM ").append(TABLE_NAME)
                    .append(" ORDER BY").append(" ENV_KEY")
                // 検索
                cursor = db.rawQuery(sql.toString(), null)
                // The loop runs count times and steps with moveToNext, so 3 rows give 3 Envs in
                // ENV_KEY order.
                cursor.moveToFirst()
                val count = cursor.count
                for (i in 0 until count) {
                    if (envs == null) {
                        envs = ArrayList()
                    }
                    val env = Envs()
                    // getColumnIndexOrThrow throws if a column is missing, and the catch turns
                    // that into BaseException E502.
                    env.envKey = cursor.getString(cursor.getColumnIndexOrThrow("ENV_KEY"))
                    env.value01 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE01"))
                    env.value02 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE02"))
                    env.value03 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE03"))
                    env.value04 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE04"))
                    env.value05 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE05"))
                    env.value06 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE06"))
                    env.value07 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE07"))
                    env.value08 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE08"))
                    env.value09 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE09"))
                    envs.add(env)
                    cursor.moveToNext()
                }
                cursor.close()
            } catch (e: Exception) {
                // Closes the cursor on failure before rethrowing.
                cursor?.close()
                // ログ出力
                throw BaseException(TAG, e, "E502", TABLE_NAME)
            }
            return envs
        }

        // 全件削除
        fun delete(db: SQLiteDatabase): Long {
            var ret = 0L
            // SQL
            val sql = StringBuilder()
            sql.append("DELETE FROM ").append(TABLE_NAME)
            val stmt = db.compileStatement(sql.toString())
            try {
                // 削除
                ret = stmt.executeUpdateDelete().toLong()
                stmt.close()
            } catch (e: Exception) {
                // ログ出力
                throw BaseException(TAG, e, "E502", TABLE_NAME)
            } finally {
                if (stmt != null) stmt.close()
            }
            return ret
        }

        // 取得処理
        fun search(_envs: ArrayList<Envs>?, _envKey: String): Envs? {
            _envs?.forEach {
                if (it.envKey == _envKey) {
                    return it
                }
            }
            return null
        }

        // 登録処理
        fun insert(db: SQLiteDatabase, _envs: JSONArray) {
            // Each element must be a JSONObject with string values for ENV_KEY and VALUE_1 to
            // VALUE_9. A missing key (JSONException) or a non-string value (ClassCastException)
            // escapes without being wrapped, and rows inserted by earlier iterations are not
            // undone here.
            for (i in 0 until _envs.length()) {
                val tmp = _envs.get(i) as JSONObject
                val envs = Envs()
                envs.envKey = tmp.get("ENV_KEY") as String
                envs.value01  = tmp.get("VALUE_1") as String
                envs.value02  = tmp.get("VALUE_2") as String
                envs.value03  = tmp.get("VALUE_3") as String
                envs.value04  = tmp.get("VALUE_4") as String
                envs.value05  = tmp.get("VALUE_5") as String
                envs.value06  = tmp.get("VALUE_6") as String
                envs.value07  = tmp.get("VALUE_7") as String
                envs.value08  = tmp.get("VALUE_8") as String
                envs.value09  = tmp.get("VALUE_9") as String

                // 登録
                envs.insert(db)
            }
        }
    }

    // コンストラクタ
    constructor() {
    }

    // 登録処理
    fun insert(db: SQLiteDatabase): Long {
        var ret = 0L
        // SQL
        val sql = StringBuilder()
        // The ten placeholders are positional, so the bind order below must match the column order
        // of m_envs, with ENV_KEY first.
        sql.append("INSERT INTO ").append(TABLE_NAME).append(" VALUES (")
            .append("?,?,?,?,?,?,?,?,?,?")
            .append(")")
        var cnt = 1
        val stmt = db.compileStatement(sql.toString())
        try {
            // cnt starts at 1 because SQLite bind indexes start at one. envKey must not be null,
            // because bindString rejects null and that ends as BaseException.
            stmt.bindString(cnt++, envKey)
            // A null value is bound as NULL so that every value keeps its own slot.
            if (value01 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value01)
            if (value02 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value02)
            if (value03 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value03)
            if (value04 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value04)
            if (value05 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value05)
            if (value06 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value06)
            if (value07 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value07)
            if (value08 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value08)
            if (value09 == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, value09)
            // Returns the new row ID, or -1 if the insert failed.
            ret = stmt.executeInsert()
            stmt.close()
        } catch (e: Exception) {
            // ログ出力
            throw BaseException(TAG, e, "E502", TABLE_NAME)
        } finally {
            if (stmt != null) stmt.close()
        }
        return ret
    }
}
