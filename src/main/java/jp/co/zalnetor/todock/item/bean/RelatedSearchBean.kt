/*
 * Builds the "RELATED_SEARCH" request body. Optional strings are included only when non-empty, and
 * the nullable seqNo, branchNo and psciAuthKey are put directly. check() lets a caller confirm the
 * required fields before posting.
 */
package jp.co.zalnetor.todock.item.bean

import org.json.JSONException
import org.json.JSONObject

class RelatedSearchBean : IRequestBean {

    var memberCd: String? = null
    var inputDate: String? = null
    var weekNo: String? = null
    var seqNo: Int? = null
    var branchNo: Int? = null
    var centerCd: String? = null
    var staffCd: String? = null
    var psciAuthKey: String? = null

    @Throws(JSONException::class)
    override fun toPostString(): String {
        val json = JSONObject()
        json.run {
            put("functionId", "RELATED_SEARCH")

            if (memberCd?.isNotEmpty() == true) {
                put("memberCd", memberCd)
            }
            if (inputDate?.isNotEmpty() == true) {
                put("inputDate", inputDate)
            }
            if (weekNo?.isNotEmpty() == true) {
                put("weekNo", weekNo)
            }
            // seqNo and branchNo are nullable Int, so null drops the key while any number,
            // including -1, is written.
            put("seqNo", seqNo)
            put("branchNo", branchNo)
            if (centerCd?.isNotEmpty() == true) {
                put("centerCd", centerCd)
            }
            if (staffCd?.isNotEmpty() == true) {
                put("staffCd", staffCd)
            }
            // psciAuthKey has no emptiness check, so "" is posted and null drops the key.
            put("psciAuthKey", psciAuthKey)
        }
        return json.toString()
    }

    /**
     * Returns true only when all six strings are non-null, with empty strings allowed. seqNo and
     * branchNo must each be null or any value other than -1. For example, seqNo = null passes,
     * while seqNo = -1 makes the result false.
     */
    fun check(): Boolean {
        var ret = false
        if (memberCd != null
            && inputDate != null
            && weekNo != null
            && (seqNo == null || seqNo != -1)
            && (branchNo == null || branchNo != -1)
            && centerCd != null
            && staffCd != null
            && psciAuthKey != null) {
            ret = true
        }
        return ret
    }
}
