/*
 * Builds AlertDialogs whose text comes either straight from the caller or from a message list
 * looked up by id. The id-based overloads go through getMessage, which fills the {0}, {1}, ...
 * placeholders, and then hand the text to the first show, the only one that builds a dialog. Every
 * dialog is non-cancellable, so it closes only through its buttons.
 */
package jp.co.zalnetor.todock.item.util

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

import jp.co.zalnetor.todock.item.db.Messages
import jp.co.zalnetor.todock.item.exception.BaseException

/**
 * メッセージダイアログを表示する。
 * positiveButtonId のボタンを付け、negativeButtonId が 0 でなければそのボタンも付ける。
 */
object MessageUtils {

    fun show(activity: Activity, positiveButtonId: Int, negativeButtonId: Int, message: String?,
             listener: DialogInterface.OnClickListener? = null) {
        val alert = AlertDialog.Builder(activity)
        alert.setMessage(message)
        alert.setPositiveButton(positiveButtonId, listener)
        if (negativeButtonId != 0) {
            // The negative button gets no listener, so pressing it only dismisses the dialog.
            alert.setNegativeButton(negativeButtonId, null)
        }
        alert.setCancelable(false)
        alert.show()
    }

    fun show(activity: Activity, positiveButtonId: Int, negativeButtonId: Int, messageId: String,
             messages: ArrayList<Messages>?, vararg words: String) {
        show(activity, positiveButtonId, negativeButtonId, getMessage(messages, messageId, *words).message)
    }

    fun show(activity: Activity, positiveButtonId: Int, negativeButtonId: Int, messageId: String,
             messages: ArrayList<Messages>?, listener: DialogInterface.OnClickListener) {
        show(activity, positiveButtonId, negativeButtonId, getMessage(messages, messageId).message, listener)
    }

    fun show(activity: Activity, positiveButtonId: Int, negativeButtonId: Int, e: BaseException,
             messages: ArrayList<Messages>?) {
        // An exception with no id shows E999, and one with no words leaves any placeholders in the
        // text as they are.
        show(activity, positiveButtonId, negativeButtonId, e.messageId ?: "E999", messages, *(e.words ?: arrayOf()))
    }

    /**
     * messageId のメッセージの {0}, {1}, ... を words で置き換えて返す。無ければ messageId を本文とする。
     */
    fun getMessage(messages: ArrayList<Messages>?, messageId: String, vararg words: String): Messages {
        // The first entry with a matching id wins if the list has duplicates; a null list or no
        // match leaves found null.
        val found = messages?.firstOrNull { it.messageId == messageId }
        val ret = Messages()
        ret.messageId = messageId
        ret.messageLevel = found?.messageLevel
        ret.note = found?.note
        var text = found?.message ?: messageId
        // Each word replaces every occurrence of its own index: "{0} of {1}" with words a and b
        // gives "a of b". With no match in messages the id itself is the text, e.g. "E503".
        words.forEachIndexed { i, word -> text = text.replace("{$i}", word) }
        ret.message = text
        return ret
    }
}
