/*
 * Sends an item-save request through BaseApiCoroutine and reports the result in a dialog. A 200
 * response carrying a JSON message key shows that server text. A 200 without it shows I501, whose
 * OnClickListener4next gets the fragment's parent manager and related value. Every other result,
 * including no response, shows E503 with the status code.
 */
package jp.co.zalnetor.todock.item.ui.fragment

import jp.co.zalnetor.todock.item.R
import jp.co.zalnetor.todock.item.bean.ItemBean
import jp.co.zalnetor.todock.item.common.Global
import jp.co.zalnetor.todock.item.coroutine.BaseApiCoroutine
import jp.co.zalnetor.todock.item.ui.MainActivity
import jp.co.zalnetor.todock.item.ui.listner.OnClickListener4next
import jp.co.zalnetor.todock.item.util.MessageUtils
import org.json.JSONObject

/**
 * A suspend function, so it runs inside a coroutine. The I501 and E503 paths dereference global
 * with !!, which throws if it is null.
 */
internal suspend fun itemSaveRequest(
    activity: MainActivity,
    bean: ItemBean,
    global: Global?,
    itemFragment: ItemFragment,
) {
    // 商品登録APIをリクエストする。
    val coroutine = BaseApiCoroutine()
    // If ret is null, the else branch runs and ret?.responseCode.toString() shows "null".
    val ret = coroutine.request(
        activity,
        bean
    )
    // リクエストが成功した場合（レスポンスが200の場合）
    if (null != ret && ret.responseCode == 200) {
        val jobj = JSONObject(ret.responseText)
        // Only the presence of the message key marks an error here, even though the status was
        // 200.
        if (jobj.has("message")) {
            // エラーメッセージを表示する。
            MessageUtils.show(activity, R.string.positive_button_ok, 0,
                jobj.getString("message")
            )
        } else {
            // 完了メッセージを表示し、OKで次の画面へ遷移する。
            MessageUtils.show(activity,
                R.string.positive_button_ok,
                0,
                "I501",
                global!!.messages,
                OnClickListener4next(
                    activity, itemFragment.parentFragmentManager, itemFragment.related
                )
            )
        }
    } else {
        // エラーダイアログを表示する。
        MessageUtils.show(
            activity,
            R.string.positive_button_ok,
            0,
            "E503",
            global!!.messages,
            ret?.responseCode.toString()
        )
    }
}
