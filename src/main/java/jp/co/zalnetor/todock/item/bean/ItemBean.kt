/*
 * Builds the JSON body for an item record request, sent under the given functionId, which defaults
 * to "SAVE". Callers fill the mutable properties and then call toPostString. Null or empty string
 * fields are left out of the output. Numeric fields are always written, so an unset Int goes out
 * as 0. authKey is written without the emptiness check. With org.json, putting a null value
 * removes the key, so a null authKey is also absent.
 */
package jp.co.zalnetor.todock.item.bean

import org.json.JSONException
import org.json.JSONObject

/**
 * functionId is fixed at construction and written as-is, with no emptiness check, as the first key
 * of every body.
 */
class ItemBean(val functionId: String = "SAVE") : IRequestBean {

    var uuid: String? = null
    var transaction: String? = null
    /**
     * Always sent; stays 0 unless the caller sets it.
     */
    var saveTimeInMillis: Long = 0

    var weekNo: String? = null
    var deliveryDate: String? = null
    var centerCd: String? = null
    var centerName: String? = null
    var blockCd: String? = null
    var courseCd: String? = null
    var memberCd: String? = null
    var memberName: String? = null
    var orderNo: String? = null
    var productName: String? = null
    var classCd: String? = null

    // 基本情報
    var quantity: Int = 0
    var amount: Int = 0
    var numOfPaymentDiv: Int = 0 // 0: デフォルト
    var commissionDiv: Int = 0 // 0: デフォルト
    var changeQuantity: Int = 0
    var discountDiv: Int = 0 // 0: デフォルト
    var discountRate: Int = 0
    var discountAmount: Int = 0
    var reArrangement: Int = 0 // 0: デフォルト
    var desiredDate: String? = null
    var note1: String? = null
    var note2: String? = null
    var returnDiv: Int = 0 // 0: デフォルト

    var staffCd: String? = null
    var staffName: String? = null
    var inputDate: String? = null
    /**
     * seqNo and branchNo are always posted, as 0 when never set.
     */
    var seqNo: Int = 0
    var branchNo: Int = 0
    var authKey: String? = null

    @Throws(JSONException::class)
    override fun toPostString(): String {
        val json = JSONObject()
        json.put("functionId", functionId)

        // Each optional string is added only when it is non-null and non-empty. For example, uuid
        // = null and uuid = "" both leave the "uuid" key out rather than sending an empty value.
        if (uuid?.isNotEmpty() == true) {
            json.put("uuid", uuid)
        }
        if (transaction?.isNotEmpty() == true) {
            json.put("transaction", transaction)
        }
        json.put("saveTimeInMillis", saveTimeInMillis)

        if (weekNo?.isNotEmpty() == true) {
            json.put("weekNo", weekNo)
        }
        if (deliveryDate?.isNotEmpty() == true) {
            json.put("deliveryDate", deliveryDate)
        }
        if (centerCd?.isNotEmpty() == true) {
            json.put("centerCd", centerCd)
        }
        if (centerName?.isNotEmpty() == true) {
            json.put("centerName", centerName)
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
        if (memberName?.isNotEmpty() == true) {
            json.put("memberName", memberName)
        }
        if (orderNo?.isNotEmpty() == true) {
            json.put("orderNo", orderNo)
        }
        if (productName?.isNotEmpty() == true) {
            json.put("productName", productName)
        }
        if (classCd?.isNotEmpty() == true) {
            json.put("classCd", classCd)
        }
        // These Int fields are put unconditionally, so the body cannot tell an unset value apart
        // from a real 0.
        json.put("quantity", quantity)
        json.put("amount", amount)
        json.put("numOfPaymentDiv", numOfPaymentDiv)
        json.put("commissionDiv", commissionDiv)
        json.put("changeQuantity", changeQuantity)
        json.put("discountDiv", discountDiv)
        json.put("discountRate", discountRate)
        json.put("discountAmount", discountAmount)
        json.put("reArrangement", reArrangement)
        if (desiredDate?.isNotEmpty() == true) {
            json.put("desiredDate", desiredDate)
        }
        if (note1?.isNotEmpty() == true) {
            json.put("note1", note1)
        }
        if (note2?.isNotEmpty() == true) {
            json.put("note2", note2)
        }
        // returnDiv is written unconditionally, like the other Int fields, even though it sits
        // between optional strings.
        json.put("returnDiv", returnDiv)
        if (staffCd?.isNotEmpty() == true) {
            json.put("staffCd", staffCd)
        }
        if (staffName?.isNotEmpty() == true) {
            json.put("staffName", staffName)
        }
        if (inputDate?.isNotEmpty() == true) {
            json.put("inputDate", inputDate)
        }
        json.put("seqNo", seqNo)
        json.put("branchNo", branchNo)
        // Unlike the other strings, "" is sent as an empty value here. A null value drops the key
        // through JSONObject.put.
        json.put("authKey", authKey)
        return json.toString()
    }
}
