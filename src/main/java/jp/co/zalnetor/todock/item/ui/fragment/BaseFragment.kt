/*
 * Gives each screen a view inflated from the layout id its subclass returns from getLayoutId, not
 * attached to the container, since the fragment manager adds it.
 */
package jp.co.zalnetor.todock.item.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * 画面の基底クラス。getLayoutId のレイアウトを表示する。
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }
}
