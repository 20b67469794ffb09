/*
 * Builds the "LOGIN" request body. All four fields are put unconditionally, so an empty string is
 * sent as-is, a null string drops its key, and versionCd goes out as 0 when unset.
 */
package jp.co.zalnetor.todock.item.bean

import org.json.JSONException
import org.json.JSONObject

class LoginBean : IRequestBean {

    var centerCd: String? = null
    var staffCd: String? = null
    var password: String? = null
    var versionCd: Long = 0

    @Throws(JSONException::class)
    override fun toPostString(): String {
        val json = JSONObject()
        json.put("functionId", "LOGIN")
        json.put("centerCd", centerCd)
        json.put("staffCd", staffCd)
        json.put("password", password)
        json.put("versionCd", versionCd)
        return json.toString()
    }
}
