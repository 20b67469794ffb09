/*
 * Stores week-number rows in d_week_no_mappings and reads them back. The companion insert turns
 * each JSON array element into an instance that writes itself, search rebuilds instances from a
 * DISTINCT query, and delete empties the table. Errors raised while querying, binding or executing
 * are rethrown as BaseException with id E502 and the table name.
 */
package jp.co.zalnetor.todock.item.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

import jp.co.zalnetor.todock.item.exception.BaseException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WeekNoMappings {

    companion object {

        val TAG: String = WeekNoMappings::class.java.canonicalName!!

        const val TABLE_NAME = "d_week_no_mappings"

        /**
         * Each element must be a JSONObject with string values under the three keys, and a missing
         * key throws JSONException. Rows are inserted one by one in array order, so a failing
         * element leaves the earlier rows in place.
         */
        @Throws(BaseException::class, JSONException::class)
        fun insert(db: SQLiteDatabase, _weekNos: JSONArray) {

            val len = _weekNos.length()

            for (i in 0 until len) {

                val tmp = _weekNos.get(i) as JSONObject
                val obj = WeekNoMappings()
                obj.weekNo = tmp["WEEK_NO"] as String
                obj.deliveryDate = tmp["DELIVERY_DATE"] as String
                obj.weekStartDate = tmp["WEEK_START_DATE"] as String

                obj.insert(db)
            }
        }

        /**
         * Returns null, not an empty list, when the table has no rows, because the list is created
         * only when the first row is read. DISTINCT collapses duplicate rows, and rows are ordered
         * by WEEK_NO, then by DELIVERY_DATE, as stored values.
         */
        @Throws(BaseException::class)
        fun search(db: SQLiteDatabase) : ArrayList<WeekNoMappings>? {

            var ret: ArrayList<WeekNoMappings>? = null

            var cursor: Cursor? = null
            try {

                // 一応SQLの組み立てをしておく
                val buf = StringBuilder()
                buf.append("SELECT DISTINCT")
                buf.append(" WEEK_NO")
                buf.append(", DELIVERY_DATE")
                buf.append(", WEEK_START_DATE")
                buf.append(" FROM ")
                buf.append(TABLE_NAME)
                buf.append(" ORDER BY")
                buf.append(" WEEK_NO")
                buf.append(", DELIVERY_DATE")

                cursor = db.rawQuery(buf.toString(), null)
                cursor.moveToFirst()
                for (i in 0 until cursor.count) {

                    if (ret == null) {
                        ret = ArrayList()
                    }

                    val obj = WeekNoMappings()
                    obj.weekNo = cursor.getString(cursor.getColumnIndexOrThrow("WEEK_NO"))
                    obj.deliveryDate = cursor.getString(cursor.getColumnIndexOrThrow("DELIVERY_DATE"))
                    obj.weekStartDate = cursor.getString(cursor.getColumnIndexOrThrow("WEEK_START_DATE"))

                    ret.add(obj)

                    cursor.moveToNext()
                }
                cursor.close()

            } catch (e: Exception) {
                cursor?.close()
                throw BaseException(TAG, e, "E502", TABLE_NAME)
            }

            return ret
        }

        /**
         * Removes every row and returns the count reported by executeUpdateDelete, which is 0 for
         * a table that is already empty.
         */
        @Throws(BaseException::class)
        fun delete(db: SQLiteDatabase) : Long {

            // 一応SQLの組み立てをしておく
            val buf = StringBuilder()
            buf.append("DELETE FROM ")
            buf.append(TABLE_NAME)

            val stmt: SQLiteStatement = db.compileStatement(buf.toString())
            var ret: Long = 0

            try {
                ret = stmt.executeUpdateDelete().toLong()

            } catch (e: Exception) {
                throw BaseException(TAG, e, "E502", TABLE_NAME)

            } finally {
                stmt?.close()
            }
            return ret
        }
    }

    var weekNo          : String? = null
    var deliveryDate    : String? = null
    var weekStartDate   : String? = null

    /**
     * displayWeekNo and nouhinWeekNo are filled only by set_display_week_no and are never written
     * to the table.
     */
    var displayWeekNo   : String? = null

    var nouhinWeekNo    : String? = null

    /**
     * VALUES without a column list fills the table's columns by position, so the bind order below
     * must follow the table's column order. Returns the row id from executeInsert.
     */
    @Throws(BaseException::class)
    fun insert(db: SQLiteDatabase) : Long {

        // 一応SQLの組み立てをしておく
        val buf = StringBuilder()
        buf.append("INSERT INTO ")
        buf.append(TABLE_NAME)
        buf.append(" VALUES (")
        buf.append("?,?,?")
        buf.append(")")

        val stmt: SQLiteStatement = db.compileStatement(buf.toString())
        var ret: Long = 0

        try {
            var idx: Int = 1
            stmt.bindString(idx++, weekNo)
            stmt.bindString(idx++, deliveryDate)
            stmt.bindString(idx++, weekStartDate)

            ret = stmt.executeInsert()

        } catch (e: Exception) {
            throw BaseException(TAG, e, "E502", TABLE_NAME)

        } finally {
            stmt?.close()
        }
        return ret
    }

    /**
     * weekNo must be non-null and at least seven characters long, and characters 4-5 and 6 must
     * parse as integers. For example, 1234051 gives displayWeekNo 1234年5月1週, with toInt dropping
     * the leading zero, and nouhinWeekNo 12340501, with the single digit padded by a literal 0.
     */
    fun set_display_week_no() {

        val buf = StringBuilder()

        buf.append(this.weekNo!!.substring(0, 4))
        buf.append("年")
        buf.append(this.weekNo!!.substring(4, 6).toInt())
        buf.append("月")
        buf.append(this.weekNo!!.substring(6, 7).toInt())
        buf.append("週")

        this.displayWeekNo = buf.toString()

        buf.delete(0, 999)

        buf.append(this.weekNo!!.substring(0, 4))
        buf.append(this.weekNo!!.substring(4, 6))
        buf.append('0')
        buf.append(this.weekNo!!.substring(6, 7).toInt())

        this.nouhinWeekNo = buf.toString()
    }
}
