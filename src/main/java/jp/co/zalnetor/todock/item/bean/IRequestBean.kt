/*
 * Defines the contract for request objects that turn their own fields into a JSON string to be
 * posted, with JSON failures surfacing as JSONException.
 */
package jp.co.zalnetor.todock.item.bean

import org.json.JSONException

interface IRequestBean {
    @Throws(JSONException::class)
    fun toPostString(): String
}
