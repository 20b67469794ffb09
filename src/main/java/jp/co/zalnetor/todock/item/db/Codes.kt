/*
 * Mirrors rows of the m_codes master table as mutable objects that hold a list ID, a key ID and
 * fifteen string values. The companion's search reads every row, ordered by LIST_ID then KEY_ID,
 * into new instances. Its delete empties the table, and its bulk insert parses a JSONArray into
 * instances and stores each one through the instance insert. Every method works on the caller's
 * SQLiteDatabase, and database failures are wrapped in BaseException with code E502 and the table
 * name. The JSON keys (VALUE_1 to VALUE_15) differ from the column names (VALUE01 to VALUE15), so
 * the two mappings must be kept in step by hand.
 */
package jp.co.zalnetor.todock.item.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import jp.co.zalnetor.todock.item.exception.BaseException
import org.json.JSONArray
import org.json.JSONObject

/**
 * マスタ（コード）情報クラス
 */
class Codes {
    /**
     * search orders rows by this field and then keyId. Insert binds both with bindString, which
     * rejects null, so both must be set before insert is called.
     */
    var listId: String? = null
    var keyId: String? = null
    /**
     * value01 to value15 map to columns VALUE01 to VALUE15 and may be null; insert stores a null
     * as SQL NULL.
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
    var value10: String? = null
    var value11: String? = null
    var value12: String? = null
    var value13: String? = null
    var value14: String? = null
    var value15: String? = null

    companion object {
        /**
         * Passed as the source name to every BaseException raised in this class.
         */
        val TAG = Codes::class.java.canonicalName!!
        const val TABLE_NAME = "m_codes"

        /**
         * マスタ（コード）を取得します。
         * @param db SQLiteDatabase
         * @return コード一覧
         */
        fun search(db: SQLiteDatabase): ArrayList<Codes>? {
            // Declared outside the try so that the catch block can close a cursor opened before
            // the failure.
            var cursor: Cursor? = null
            try {
                val buf = StringBuilder()
                buf.append("SELECT")
                buf.append(" *")
                buf.append(" FROM ")
                buf.append(TABLE_NAME)
                buf.append(" ORDER BY")
                buf.append(" LIST_ID")
                buf.append(", KEY_ID")
                cursor = db.rawQuery(buf.toString(), null)
                // The result of moveToFirst is ignored because the loop is bounded by getCount
                // instead, so with zero rows the body never runs.
                cursor.moveToFirst()
                val len = cursor.getCount()
                // Created lazily on the first row, so an empty table returns null rather than an
                // empty list, and callers must handle null.
                var list: ArrayList<Codes>? = null
                for (i in 0 until len) {
                    if (list == null) {
                        list = arrayListOf()
                    }
                    val item = Codes()
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter here, unlike in insert. A missing column throws and is rethrown as
                    // BaseException.
                    item.listId = cursor.getString(cursor.getColumnIndexOrThrow("LIST_ID"))
                    item.keyId = cursor.getString(cursor.getColumnIndexOrThrow("KEY_ID"))
                    item.value01 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE01"))
                    item.value02 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE02"))
                    item.value03 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE03"))
                    item.value04 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE04"))
                    item.value05 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE05"))
                    item.value06 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE06"))
                    item.value07 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE07"))
                    item.value08 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE08"))
                    item.value09 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE09"))
                    item.value10 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE10"))
                    item.value11 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE11"))
                    item.value12 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE12"))
                    item.value13 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE13"))
                    item.value14 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE14"))
                    item.value15 = cursor.getString(cursor.getColumnIndexOrThrow("VALUE15"))
                    list.add(item)
                    cursor.moveToNext()
                }
                // The cursor is closed here on success; the catch block closes it on failure
                // before wrapping the error.
                cursor.close()
                return list
            } catch (e: Exception) {
                cursor?.close()
                throw BaseException(TAG, e, "E502", TABLE_NAME)
            }
        }

        /**
         * マスタ（コード）を削除します。
         * @param db SQLiteDatabase
         */
        fun delete(db: SQLiteDatabase): Long {
            var result: Long
            val buf = StringBuilder()
            buf.append("DELETE FROM ")
            buf.append(TABLE_NAME)
            // The statement has no WHERE clause, so it removes every row.
            val stmt = db.compileStatement(buf.toString())
            try {
                // executeUpdateDelete returns the number of rows removed, for example 0 for an
                // already empty table, and the count is widened to Long.
                result = stmt.executeUpdateDelete().toLong()
                stmt.close()
            } catch (e: Exception) {
                throw BaseException(TAG, e, "E502", TABLE_NAME)
            } finally {
                stmt?.close()
            }
            return result
        }

        /**
         * マスタ（コード）を一括登録します。
         * @param db SQLiteDatabase
         * @param _codes コード一覧（JSON）
         */
        fun insert(db: SQLiteDatabase, _codes: JSONArray) {
            // Each object is stored right after it is parsed. A failure at index 3 leaves rows 0
            // to 2 in the table unless the caller's transaction rolls back.
            for (i in 0 until _codes.length()) {
                val tmp = _codes.get(i) as JSONObject
                val codes = Codes()
                // get throws JSONException for a missing key, and the cast fails for a number or
                // JSON null. Every key must therefore be present as a string, and these errors
                // propagate unwrapped, not as BaseException.
                codes.listId = tmp.get("LIST_ID") as String
                codes.keyId = tmp.get("KEY_ID") as String
                codes.value01 = tmp.get("VALUE_1") as String
                codes.value02 = tmp.get("VALUE_2") as String
                codes.value03 = tmp.get("VALUE_3") as String
                codes.value04 = tmp.get("VALUE_4") as String
                codes.value05 = tmp.get("VALUE_5") as String
                codes.value06 = tmp.get("VALUE_6") as String
                codes.value07 = tmp.get("VALUE_7") as String
                codes.value08 = tmp.get("VALUE_8") as String
                codes.value09 = tmp.get("VALUE_9") as String
                codes.value10 = tmp.get("VALUE_10") as String
                codes.value11 = tmp.get("VALUE_11") as String
                codes.value12 = tmp.get("VALUE_12") as String
                codes.value13 = tmp.get("VALUE_13") as String
                codes.value14 = tmp.get("VALUE_14") as String
                codes.value15 = tmp.get("VALUE_15") as String
                codes.insert(db)
            }
        }
    }

    /**
     * このマスタ（コード）を登録します。
     * @param db SQLiteDatabase
     * @return 登録した行のROWID
     */
    fun insert(db: SQLiteDatabase): Long {
        var result: Long
        val buf = StringBuilder()
        buf.append("INSERT INTO ")
        buf.append(TABLE_NAME)
        buf.append(" VALUES (")
        // Ten plus seven placeholders make 17, one per column. The INSERT names no columns, so the
        // table's order must be LIST_ID, KEY_ID, then VALUE01 to VALUE15 to match the bind order
        // below.
        buf.append("?,?,?,?,?,?,?,?,?,?")
        buf.append(",?,?,?,?,?,?,?")
        buf.append(")")
        val stmt = db.compileStatement(buf.toString())
        // バインド
        // binds are 1-based
        var idx = 1
        try {
            // idx runs from 1 to 17, one step per column, and ends at 18.
            stmt.bindString(idx++, listId)
            stmt.bindString(idx++, keyId)
            // A null value goes through bindNull because bindString does not accept null. idx
            // advances in both branches, so every later value keeps its position.
            if (value01 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value01)
            if (value02 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value02)
            if (value03 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value03)
            if (value04 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value04)
            if (value05 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value05)
            if (value06 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value06)
            if (value07 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value07)
            if (value08 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value08)
            if (value09 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value09)
            if (value10 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value10)
            if (value11 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value11)
            if (value12 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value12)
            if (value13 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value13)
            if (value14 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value14)
            if (value15 == null)
                stmt.bindNull(idx++)
            else
                stmt.bindString(idx++, value15)
            // executeInsert returns the new row's ROWID, or -1 when no row was inserted.
            result = stmt.executeInsert()
            stmt.close()
        } catch (e: Exception) {
            // Bind and insert failures, including constraint violations, surface as BaseException
            // with the same E502 code that search and delete use.
            throw BaseException(TAG, e, "E502", TABLE_NAME)
        } finally {
            stmt?.close()
        }
        return result
    }

}
