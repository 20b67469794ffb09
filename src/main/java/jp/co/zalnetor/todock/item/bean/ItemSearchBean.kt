/*
 * Builds the JSON body for an "ITEM_SEARCH" request from up to four optional filters plus authKey.
 * Filters that are null or empty are omitted, so only the criteria that were set reach the
 * request.
 */
package jp.co.zalnetor.todock.item.bean

import org.json.JSONException
import org.json.JSONObject

class ItemSearchBean : IRequestBean {

    var centerCd: String? = null
    var weekNo: String? = null
    var memberCd: String? = null
    var orderNo: String? = null
    var authKey: String? = null

    @Throws(JSONException::class)
    override fun toPostString(): String {
        val json = JSONObject()
        json.put("functionId", "ITEM_SEARCH")
        if (centerCd?.isNotEmpty() == true) {
            json.put("centerCd", centerCd)
        }
        if (weekNo?.isNotEmpty() == true) {
            json.put("weekNo", weekNo)
        }
        if (memberCd?.isNotEmpty() == true) {
            json.put("memberCd", memberCd)
        }
        if (orderNo?.isNotEmpty() == true) {
            json.put("orderNo", orderNo)
        }
        // authKey skips the emptiness check. "" is posted as-is, and null removes the key.
        json.put("authKey", authKey)
        return json.toString()
    }
}
