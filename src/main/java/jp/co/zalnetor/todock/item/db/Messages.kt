/*
 * Maps the m_messages table to objects that each hold one row: a message ID, a level, the text and
 * a note. The companion loads every row sorted by MESSAGE_ID, deletes every row, and inserts rows
 * from a JSONArray whose keys match the column names. Each JSON element is inserted through the
 * instance insert. SQL failures are rethrown as BaseException with code E502 and the table name.
 */
package jp.co.zalnetor.todock.item.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import jp.co.zalnetor.todock.item.exception.BaseException
import org.json.JSONArray
import org.json.JSONObject

class Messages {

    // フィールド...............
    var messageId: String? = null
    /**
     * messageId is bound first and must not be null. messageLevel, message and note may be null
     * and are then stored as SQL NULL.
     */
    var messageLevel: String? = null
    var message: String? = null
    var note: String? = null

    companion object {

        // テーブル名.......................
        const val TABLE_NAME = "m_messages"

        // TAG名...........................
        val TAG: String = Messages::class.java.canonicalName!!

        // 全件取得処理
        fun search(db: SQLiteDatabase): ArrayList<Messages>? {
            // Stays null when the table has no rows, so callers get null instead of an empty list.
            var messages:ArrayList<Messages>? = null
            var cursor: Cursor? = null
            try {
                // SQL
                val sql = StringBuilder()
                sql.append("SELECT").append(" *")
                    .append(" FROM ").append(TABLE_NAME)
                    .append(" ORDER BY").append(" MESSAGE_ID")
                // 検索
                cursor = db.rawQuery(sql.toString(), null)
                // Reads each row once in MESSAGE_ID order, so 2 rows give a list of 2.
                cursor.moveToFirst()
                val count = cursor.count
                for (i in 0 until count) {
                    if (messages == null) {
                        messages = ArrayList()
                    }
                    val message = Messages()
                    message.messageId = cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE_ID"))
                    message.messageLevel = cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE_LEVEL"))
                    message.message = cursor.getString(cursor.getColumnIndexOrThrow("MESSAGE"))
                    message.note = cursor.getString(cursor.getColumnIndexOrThrow("NOTE"))
                    messages.add(message)
                    cursor.moveToNext()
                }
                cursor.close()
            } catch (e: Exception) {
                // Releases the cursor before rethrowing as BaseException.
                cursor?.close()
                // ログ出力
                throw BaseException(TAG, e, "E502", TABLE_NAME)
            }
            return messages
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

        // 登録処理
        fun insert(db: SQLiteDatabase, _messages: JSONArray) {
            // Each element must be a JSONObject with string MESSAGE_ID, MESSAGE_LEVEL, MESSAGE and
            // NOTE. A missing key or non-string value throws unwrapped, leaving earlier rows
            // inserted.
            for (i in 0 until _messages.length()) {
                val tmp = _messages.get(i) as JSONObject
                val message = Messages()
                message.messageId = tmp.get("MESSAGE_ID") as String
                message.messageLevel = tmp.get("MESSAGE_LEVEL") as String
                message.message = tmp.get("MESSAGE") as String
                message.note = tmp.get("NOTE") as String
                // 登録
                message.insert(db)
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
        // Positional placeholders, bound in the order MESSAGE_ID, MESSAGE_LEVEL, MESSAGE, NOTE to
        // match the table's column order.
        sql.append("INSERT INTO ").append(TABLE_NAME).append(" VALUES (")
            .append("?,?,?,?")
            .append(")")
        var cnt = 1
        val stmt = db.compileStatement(sql.toString())
        try {
            // Bind indexes start at 1, and bindString rejects a null messageId.
            stmt.bindString(cnt++, messageId)
            if (messageLevel == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, messageLevel)
            if (message == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, message)
            if (note == null) stmt.bindNull(cnt++) else stmt.bindString(cnt++, note)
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
