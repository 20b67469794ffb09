/*
 * Shows the top menu with the back button hidden and wires two buttons: one opens
 * ItemSearchFragment and the other opens SavedSearchFragment. Each replaces the contents of
 * R.id.fcv and is pushed onto the back stack, so pressing back returns to this menu.
 */
package jp.co.zalnetor.todock.item.ui.fragment

import android.widget.Button

import jp.co.zalnetor.todock.item.R
import jp.co.zalnetor.todock.item.ui.MainActivity

class MenuFragment : BaseFragment() {
    private lateinit var bt_menu_save: Button
    private lateinit var bt_menu_list: Button

    override fun getLayoutId(): Int {
        return R.layout.menu
    }

    override fun onStart() {
        super.onStart()

        val activity = getActivity() as MainActivity

        // 「戻る」ボタン
        activity.setupBackButton(false)

        // Both buttons are found through the activity, so the fragment's layout must already be
        // attached when onStart runs.
        bt_menu_save = activity.findViewById<Button>(R.id.bt_menu_save)
        bt_menu_list = activity.findViewById<Button>(R.id.bt_menu_list)

        // Each tap builds a new fragment instance and adds another back stack entry.
        bt_menu_save.setOnClickListener {
            val fragmentManager = parentFragmentManager

            // トランザクションの開始
            val transaction = fragmentManager.beginTransaction()

            // トランザクションに戻れるようにする
            transaction.addToBackStack(null)

            // R.id.fcvに、ItemSearchFragmentを表示
            transaction.replace(R.id.fcv, ItemSearchFragment())

            // 実行
            transaction.commit()
        }

        bt_menu_list.setOnClickListener {
            val fragmentManager = parentFragmentManager

            // トランザクションの開始
            val transaction = fragmentManager.beginTransaction()

            // トランザクションに戻れるようにする
            transaction.addToBackStack(null)

            // R.id.fcvに、SavedSearchFragmentを表示
            transaction.replace(R.id.fcv, SavedSearchFragment())

            // 実行
            transaction.commit()
        }
    }
}
