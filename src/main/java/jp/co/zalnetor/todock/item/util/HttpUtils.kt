/*
 * POSTs a request bean's toPostString text as UTF-8 JSON to a URL and returns the status code with
 * the decoded body, or null when an IOException occurs while connecting, writing or reading.
 */
package jp.co.zalnetor.todock.item.util

import android.util.Log

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import jp.co.zalnetor.todock.item.bean.IRequestBean
import jp.co.zalnetor.todock.item.value.HttpResponseValue

object HttpUtils {

    /**
     * bean を JSON で POST し、ステータスコードと本文を返す。接続できない場合は null。
     */
    fun httpRequest(url: String, bean: IRequestBean?): HttpResponseValue? {
        var uc: HttpURLConnection? = null
        try {
            uc = URL(url).openConnection() as HttpURLConnection
            uc.requestMethod = "POST"
            uc.doOutput = true
            uc.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            uc.outputStream.use { it.write(bean!!.toPostString().toByteArray(Charsets.UTF_8)) }
            val code = uc.responseCode
            // HttpURLConnection throws on inputStream for codes of 400 and up, so those bodies are
            // read from errorStream instead, e.g. a 401 reply still returns its text.
            val stream = if (code < 400) uc.inputStream else uc.errorStream
            // errorStream can be null, which gives an empty body rather than a null one.
            val text = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            return HttpResponseValue(code, text)
        } catch (e: IOException) {
            Log.w("HttpUtils", "request failed: $url", e)
            return null
        } finally {
            uc?.disconnect()
        }
    }
}
