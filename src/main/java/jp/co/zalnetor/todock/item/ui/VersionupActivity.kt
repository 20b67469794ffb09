/*
 * Screen opened on version upgrade: it passes the intent's TARGER_URL extra to VersionupTask and
 * starts the task at once.
 */
package jp.co.zalnetor.todock.item.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.co.zalnetor.todock.item.task.VersionupTask

/**
 * バージョンアップ時の開く画面
 *
 */
class VersionupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val target_url = intent.getStringExtra("TARGER_URL")

        // The !! throws if the extra is missing.
        val task = VersionupTask(this, target_url!!)
        task.execute()
    }

}
