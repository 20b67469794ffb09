/*
 * Application exception that carries a tag, a message id and optional word arguments.
 */
package jp.co.zalnetor.todock.item.exception

class BaseException : Exception {

    var tag: String? = null
    var messageId: String? = null
    var words: Array<String>? = null

    /**
     * Every constructor attaches the wrapped exception as suppressed rather than as the cause, so
     * cause and message stay null.
     */
    constructor(_e: Exception) : super() {
        addSuppressed(_e)
    }

    constructor(_tag: String, _messageId: String, _e: Exception) : super() {
        addSuppressed(_e)
        tag = _tag
        messageId = _messageId
    }

    constructor(_tag: String, _e: Exception, _messageId: String, vararg _words: String) : super() {
        addSuppressed(_e)
        tag = _tag
        messageId = _messageId
        words  = arrayOf(*_words)
    }
}
