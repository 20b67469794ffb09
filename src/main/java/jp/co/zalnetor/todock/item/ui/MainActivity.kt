/*
 * Hosts the app's screens: onCreate hides the system bars, sets the toolbar as the action bar,
 * puts LoginFragment into the fcv container, hides the progress bar and gets MainViewModel.
 * Fragments then use onProgressBar, offProgressBar and setupBackButton, which all depend on the
 * views and action bar that onCreate sets up.
 */
package jp.co.zalnetor.todock.item.ui

import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ui.AppBarConfiguration
import jp.co.zalnetor.todock.item.R
import jp.co.zalnetor.todock.item.ui.fragment.LoginFragment
import jp.co.zalnetor.todock.item.ui.model.MainViewModel

class MainActivity : AppCompatActivity() {
    /**
     * lateinit: reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     * ViewModelProvider returns the same instance across configuration changes of this activity.
     */
    lateinit var viewModel: MainViewModel
    private var appBarConfiguration: AppBarConfiguration? = null
    private var pb_progress: ProgressBar? = null

    /**
     * 生成する。
     *
     * @param savedInstanceState 保存インスタンス状態
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the findViewById calls below, because the toolbar and progress bar come
        // from this layout.
        setContentView(R.layout.main)

        val windowInsetsController =
            WindowInsetsControllerCompat(this.window, this.window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())                   // バーを隠す
        windowInsetsController.setSystemBarsBehavior(
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE // バーが隠されてもスワイプで表示。ただし少し待てば消える
        )

        // ツールバーを設置する。
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // ログイン画面を表示する。
        supportFragmentManager.beginTransaction().replace(R.id.fcv, LoginFragment()).commit()
        // プログレスバーを表示しない（タイムラグ対応）
        pb_progress = findViewById<ProgressBar>(R.id.pb_progress)
        // GONE takes no layout space, while offProgressBar uses INVISIBLE, which keeps the bar's
        // space.
        pb_progress?.visibility = android.view.View.GONE
        // MVVMのViewModelを保持する。
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    /**
     * プログレスバーをオンにする。
     */
    fun onProgressBar() {
        // The ?. makes this do nothing if pb_progress was not found.
        pb_progress?.visibility = android.view.View.VISIBLE
    }

    /**
     * プログレスバーをオフにする。
     */
    fun offProgressBar() {
        pb_progress?.visibility = android.view.View.INVISIBLE
    }

    fun setupBackButton(enableBackButton: Boolean){

        // The !! throws if this is called before onCreate has run setSupportActionBar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(enableBackButton)

    }
}
