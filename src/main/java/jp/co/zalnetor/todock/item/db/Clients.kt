/*
 * Reads and writes rows of the t_clients settings table, keyed by ENV_KEY and carrying ten
 * nullable text values. An instance holds one row. The companion search methods fill an instance
 * from the row matching a key, and insert and update write an instance's fields back as bound
 * parameters. The Context overload of search opens and closes its own database through
 * ClientDbHelper, while the other methods use a database the caller opens and closes. Database
 * failures are wrapped in BaseException with this class's name as tag and an error code.
 */
package jp.co.zalnetor.todock.item.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import jp.co.zalnetor.todock.item.exception.BaseException

/**
 * 環境設定テーブルのsqlite用のサポートクラス。
 */
class Clients {
    /**
     * Key of the row: search fills it from ENV_KEY, insert binds it first, and update uses it only
     * in the WHERE clause, so update cannot change a row's key.
     */
    var envKey: String? = null
    /**
     * value01 to value10 map one-to-one to columns VALUE01 to VALUE10; a null field is written as
     * SQL NULL and a NULL column reads back as null.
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

    companion object {
        // クラス共有変数や定数
        const val TABLE_NAME = "t_clients"
        /**
         * Used as the tag of every BaseException thrown here.
         */
        val TAG: String = Clients::class.java.canonicalName!!

        /** デフォルト環境キー(DEFAULT = ENV_KEYに格納) */
        const val DEFAULT_KEY = "DEFAULT"

        /**
         * 環境設定を検索し返します。
         *
         * @param context
         * @param _envKey 環境設定キー
         * @return 環境設定情報
         */
        @Throws(BaseException::class)
        fun search(context: Context, _envKey: String): Clients? {
            // Building the helper opens nothing; the first readableDatabase call creates and fills
            // the database from assets if it does not exist yet.
            val helper = ClientDbHelper(context)
            var db: SQLiteDatabase? = null
            try {
                db = helper.readableDatabase
                return search(db, _envKey)
            } catch (e: BaseException) {
                // 検索処理で発生したBaseExceptionはそのまま送出する
                throw e
            } catch (e: Exception) {
                // Any other failure, such as opening the database, is wrapped with code E501,
                // while query failures from the inner search already come out as BaseException
                // with E502.
                throw BaseException(TAG, e, "E501")
            } finally {
                // db stays null if opening failed, so only an opened database is closed; errors
                // while closing are ignored so they cannot hide the result or the original
                // exception.
                if(db != null){
                    try {
                        db.close()
                    } catch (e: Exception) {
                    }
                }
                try {
                    helper.close()
                } catch (e: Exception) {
                }

            }
        }

        /**
         * 環境設定テーブルを検索し返します。
         *
         * @param db       DBヘルパーオブジェクト
         * @param _envKey 環境設定キー
         * @return 環境設定テーブル
         */
        fun search(db: SQLiteDatabase, _envKey: String): Clients? {
            val sql = StringBuilder()
            sql.append("SELECT")
            sql.append(" *")
            sql.append(" FROM ")
            sql.append(TABLE_NAME)
            sql.append(" WHERE")
            // The key is bound as a parameter instead of being joined into the SQL text.
            sql.append(" ENV_KEY = ?")

            try {
                var clients: Clients? = null
                db.rawQuery(
                    sql.toString(),
                    arrayOf(_envKey)
                ).apply {
                    // moveToFirst puts the cursor on the first row, so if several rows share the
                    // key only the first is read.
                    this.moveToFirst()
                }.apply {
                    // With zero rows no instance is built and clients stays null, so a missing key
                    // returns null rather than throwing.
                    if (0 < this.count) {
                        Clients().also {
                            // getColumnIndexOrThrow fails if a column is missing from the table,
                            // and that failure is wrapped below as E502.
                            it.envKey = this.getString(this.getColumnIndexOrThrow("ENV_KEY"))
                            it.value01 = this.getString(this.getColumnIndexOrThrow("VALUE01"))
                            it.value02 = this.getString(this.getColumnIndexOrThrow("VALUE02"))
                            it.value03 = this.getString(this.getColumnIndexOrThrow("VALUE03"))
                            it.value04 = this.getString(this.getColumnIndexOrThrow("VALUE04"))
                            it.value05 = this.getString(this.getColumnIndexOrThrow("VALUE05"))
                            it.value06 = this.getString(this.getColumnIndexOrThrow("VALUE06"))
                            it.value07 = this.getString(this.getColumnIndexOrThrow("VALUE07"))
                            it.value08 = this.getString(this.getColumnIndexOrThrow("VALUE08"))
                            it.value09 = this.getString(this.getColumnIndexOrThrow("VALUE09"))
                            it.value10 = this.getString(this.getColumnIndexOrThrow("VALUE10"))
                        }.apply {
                            clients = this
                        }
                    }
                }.apply {
                    // The cursor is closed after the fields are copied out, since the returned
                    // instance holds only strings.
                    this.close()
                }

                // Either the filled instance or null when no row matched.
                return clients
            } catch (e: Exception) {
                // Query and column failures come out as E502 with the table name.
                throw BaseException(TAG, e, "E502", TABLE_NAME)
            }
        }
    }

    /**
     * 環境設定テーブルに登録します。
     *
     * @param db       DBヘルパーオブジェクト
     * @return 挿入した行のID
     */
    fun insert(db: SQLiteDatabase): Long {
        val sql = StringBuilder()
        sql.append("INSERT INTO ")
        sql.append(TABLE_NAME)
        sql.append(" VALUES (")
        // No column list is given, so the eleven placeholders bind by position to the table's
        // column order: ENV_KEY first, then VALUE01 to VALUE10.
        sql.append("?,?,?,?,?,?,?,?,?,?")
        sql.append(",?")
        sql.append(")")

        val stmt = db.compileStatement(sql.toString())

        try {
            var i = 1

            // Placeholders are numbered from 1 and i moves forward after each bind, so the bind
            // order must match the placeholder order exactly; envKey is bound with no null check,
            // so the caller must set it.
            stmt.bindString(i++, this.envKey)
            // Each value is bound as NULL or as text, so a null field stores SQL NULL instead of
            // an empty string.
            if (this.value01 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value01)
            }
            if (this.value02 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value02)
            }
            if (this.value03 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value03)
            }
            if (this.value04 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value04)
            }
            if (this.value05 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value05)
            }
            if (this.value06 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value06)
            }
            if (this.value07 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value07)
            }
            if (this.value08 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value08)
            }
            if (this.value09 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value09)
            }
            if (this.value10 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value10)
            }

            // Runs the insert and returns the new row's ID.
            val ret = stmt.executeInsert()
            stmt.close()

            return ret
        } catch (e: Exception) {
            // Compile-time and bind errors raised inside the try are wrapped as E502 with the
            // table name.
            throw BaseException(TAG, e, "E502", TABLE_NAME)
        } finally {
            stmt?.close()
        }
    }

    /**
     * 環境設定テーブルを上書きします。
     *
     * @param db       DBヘルパーオブジェクト
     * @return executeInsertの戻り値
     */
    fun update(db: SQLiteDatabase): Long {
        val sql = StringBuilder()
        sql.append("UPDATE ")
        sql.append(TABLE_NAME)
        sql.append(" SET")
        // Every value column is overwritten, so fields left null on this instance clear the stored
        // values.
        sql.append(" VALUE01 = ?")
        sql.append(", VALUE02 = ?")
        sql.append(", VALUE03 = ?")
        sql.append(", VALUE04 = ?")
        sql.append(", VALUE05 = ?")
        sql.append(", VALUE06 = ?")
        sql.append(", VALUE07 = ?")
        sql.append(", VALUE08 = ?")
        sql.append(", VALUE09 = ?")
        sql.append(", VALUE10 = ?")
        sql.append(" WHERE")
        sql.append(" ENV_KEY = ?")

        val stmt = db.compileStatement(sql.toString())

        try {
            var i = 1

            if (this.value01 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value01)
            }
            if (this.value02 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value02)
            }
            if (this.value03 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value03)
            }
            if (this.value04 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value04)
            }
            if (this.value05 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value05)
            }
            if (this.value06 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value06)
            }
            if (this.value07 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value07)
            }
            if (this.value08 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value08)
            }
            if (this.value09 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value09)
            }
            if (this.value10 == null) {
                stmt.bindNull(i++)
            } else {
                stmt.bindString(i++, this.value10)
            }
            // After the ten values, i is 11, the WHERE placeholder, so the key is bound last to
            // match the SQL built above.
            stmt.bindString(i++, this.envKey)

            // Returns what executeInsert gives for this statement.
            val ret = stmt.executeInsert()
            stmt.close()

            return ret
        } catch (e: Exception) {
            // Bind and execution failures inside the try are wrapped as E502 with the table name.
            throw BaseException(TAG, e, "E502", TABLE_NAME)
        } finally {
            stmt?.close()
        }
    }
}
