/*
 * Dialog button listener used after a save or remove message: when related is true it finishes the
 * whole activity, otherwise it pops the fragment back stack once.
 */
package jp.co.zalnetor.todock.item.ui.listner

import android.app.Activity
import android.content.DialogInterface

import androidx.fragment.app.FragmentManager

/**
 * 保存・削除の完了後、前の画面に戻る。他のアプリから開かれた場合は画面を閉じる。
 */
class OnClickListener4next(
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    private val related: Boolean
) : DialogInterface.OnClickListener {

    /**
     * which is not read, so any button given this listener has the same effect.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (related) {
            activity.finish()
        } else {
            fragmentManager.popBackStack()
        }
    }
}
