/*
 * Builds the client SQLite database from SQL files shipped in the app assets. When
 * SQLiteOpenHelper creates the database for the first time, onCreate runs every file in the
 * table-creation directory and then every file in the insert directory, so rows are loaded only
 * after their tables exist. Later opens and version changes run no SQL here.
 */
package jp.co.zalnetor.todock.item.db

import android.content.Context
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.io.ByteArrayOutputStream
import java.io.File

internal class ClientDbHelper(private val context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    private val dbPath: File = context.getDatabasePath(DB_NAME)

    companion object {
        /** DB名 */
        const val DB_NAME = "client.db"
        /** テーブル作成SQL格納ディレクトリ */
        const val CREATE_SQL_DIR = "sql/create"
        /** インサートSQL格納ディレクトリ */
        const val INSERT_SQL_DIR = "sql/insert"
        /** DBバージョン */
        const val DB_VERSION = 1
    }

    override fun onCreate(db: SQLiteDatabase) {
        val asset = this.context.resources.assets
        try {
            // Creation SQL has to run before insert SQL; swapping these two calls would insert
            // into tables that do not exist yet.
            execSql(asset, db, CREATE_SQL_DIR)
            execSql(asset, db, INSERT_SQL_DIR)
        } catch (e: Exception) {
            // Rethrowing lets the failure leave onCreate, so database creation fails instead of
            // being treated as finished.
            throw e
        }
    }

    /**
     * Raising DB_VERSION leads here, and this leaves existing tables and rows untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * 下記SQL格納ディレクトリ内に存在する全てのSQLファイル内SQLを実行します。
     *
     *  - テーブル作成SQL
     *  - インサートSQL
     *
     * @param am アセットマネージャ
     * @param db 実行対象のDB
     * @param dir SQL格納ディレクトリ
     * @return 常にtrue
     */
    private fun execSql(am: AssetManager, db: SQLiteDatabase, dir: String): Boolean {
        // SQLリスト取得（ディレクトリが違う場合はnullの模様）
        val sqlList = am.list(dir)

        // 作成、インサートSQLを実行
        if(sqlList != null) {
            for (sql in sqlList) {

                // SQLを読込み

                val baos = ByteArrayOutputStream()

                // The whole file is read into memory and decoded with the default charset, then
                // passed to one execSQL call, so each file should hold a single statement.
                val stream = am.open("$dir/$sql")
                stream.use {
                    stream.copyTo(baos)
                }

                // 実行！
                db.execSQL(baos.toString())
            }
        }

        return true
    }
}
