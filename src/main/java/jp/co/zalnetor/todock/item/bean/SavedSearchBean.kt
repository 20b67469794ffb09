/*
 * Builds the "SAVED_SEARCH" request body from up to six optional filters plus authKey. Each filter
 * is added only when non-null and non-empty, so a blank field narrows nothing. authKey is always
 * put. An empty authKey is sent as "", and a null authKey leaves the key out.
 */
package jp.co.zalnetor.todock.item.bean

import org.json.JSONException
import org.json.JSONObject

class SavedSearchBean : IRequestBean {

    var weekNo: String? = null
    var centerCd: String? = null
    var blockCd: String? = null
    var courseCd: String? = null
    var memberCd: String? = null
    var orderNo: String? = null
    var authKey: String? = null

    @Throws(JSONException::class)
    override fun toPostString(): String {
        val json = JSONObject()
        json.put("functionId", "SAVED_SEARCH")
        // For example, weekNo = "" and weekNo = null both produce a body without "weekNo".
        if (weekNo?.isNotEmpty() == true) {
            json.put("weekNo", weekNo)
        }
        if (centerCd?.isNotEmpty() == true) {
            json.put("centerCd", centerCd)
        }
        if (blockCd?.isNotEmpty() == true) {
            json.put("blockCd", blockCd)
        }
        if (courseCd?.isNotEmpty() == true) {
            json.put("courseCd", courseCd)
        }
        if (memberCd?.isNotEmpty() == true) {
            json.put("memberCd", memberCd)
        }
        if (orderNo?.isNotEmpty() == true) {
            json.put("orderNo", orderNo)
        }
        // No emptiness check is done here, which differs from the filters above.
        json.put("authKey", authKey)
        return json.toString()
    }
}
