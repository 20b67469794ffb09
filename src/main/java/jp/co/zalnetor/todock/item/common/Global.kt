package jp.co.zalnetor.todock.item.common

import android.database.sqlite.SQLiteDatabase

import jp.co.zalnetor.todock.item.db.Codes
import jp.co.zalnetor.todock.item.db.Envs
import jp.co.zalnetor.todock.item.db.Messages
import jp.co.zalnetor.todock.item.db.WeekNoMappings
import jp.co.zalnetor.todock.item.exception.BaseException

/**
 * All lookup tables are read from db once here; every lookup below works on these in-memory lists.
 */
class Global @Throws(BaseException::class) constructor(db: SQLiteDatabase) {
  var envs :ArrayList<Envs>?
  var codes :ArrayList<Codes>?
  var messages :ArrayList<Messages>?
  var weekNos :ArrayList<WeekNoMappings>?
  
  //Environments values
  var url :String? = null
  var mode :String? = null
  
  //staff values
  var staffCd :String? = null
  var staffName :String? = null
  var centerCd :String? = null
  var centername :String? = null
  var authKey :String? = null

  init {
    this.envs = Envs.search(db)
    this.codes = Codes.search(db)
    this.messages = Messages.search(db)
    this.weekNos = WeekNoMappings.search(db)
  }

  /**
   * search code values by list_id
   *
   * @param _listId
   * @return matched code items
   */
  fun list(_listId :String) :ArrayList<Codes>? {
    // Stays null when nothing matches, so callers get null rather than an empty list.
    var rets :ArrayList<Codes>? = null
    if (this.codes != null) {
      for (i in 0 .. this.codes!!.size - 1) {
        val code = this.codes!!.get(i)
        if (code.listId.equals(_listId)) {
          if (rets == null) {
            rets = ArrayList<Codes>()
          }
          rets.add(code)
        }
      }
    }
    return rets
  }

  /**
   * search value_name by list_id and key_id
   *
   * @param _listId
   * @param _keyId
   * @param _valueNo
   * @return matched value name
   */
  fun getName(_listId :String, _keyId :String, _valueNo :Int) :String? {
    var ret :String? = null
    if (this.codes != null) {
      val code = this.getCode(_listId, _keyId)
      if (code != null) {
        // A valueNo outside 1..9 matches no branch and yields null.
        when (_valueNo) {
          1 -> ret = code.value01
          2 -> ret = code.value02
          3 -> ret = code.value03
          4 -> ret = code.value04
          5 -> ret = code.value05
          6 -> ret = code.value06
          7 -> ret = code.value07
          8 -> ret = code.value08
          9 -> ret = code.value09
        }
      }
    }
    return ret
  }

  /**
   * search code value by list_id and key_id
   *
   * @param _listId
   * @param _keyId
   * @return matched code item
   */
  fun getCode(_listId :String, _keyId :String) :Codes? {
    var ret :Codes? = null
    if (this.codes != null) {
      for (i in 0 .. this.codes!!.size - 1) {
        val code = this.codes!!.get(i)
        // Only the first entry with this listId and keyId is returned.
        if (code.listId.equals(_listId) && code.keyId.equals(_keyId)) {
          ret = code
          break
        }
      }
    }
    return ret
  }

  /**
   * search Envs value by env_key
   *
   * @param _envKey
   * @return matched Envs items
   */
  fun getEnv(_envKey :String) :Envs? {
    return Envs.search(this.envs, _envKey)
  }

  /**
   * list unique week numbers delivered up to today, keeping only the latest ones
   *
   * @param today
   * @param pastShift number of latest weeks to keep
   * @return matched WeekNoMappings items
   */
  fun list4weekNo(today :String, pastShift :Int = 3) :ArrayList<WeekNoMappings>? {
    var tmps :ArrayList<WeekNoMappings>? = null
    if (this.weekNos != null) {
      //get unique weekNo
      for (i in 0 .. this.weekNos!!.size - 1) {
        val weekNo = this.weekNos!!.get(i)
        // Plain string comparison, so deliveryDate and today need a format whose text order
        // matches date order. A null deliveryDate throws here.
        if (weekNo.deliveryDate!!.compareTo(today) <= 0) {
          if (tmps == null) {
            tmps = ArrayList<WeekNoMappings>()
          }
          if (tmps.size == 0) {
            tmps.add(weekNo)
          } else {
            var existFlg = false
            for (j in 0 .. tmps!!.size - 1) {
              // Only the first mapping seen for each weekNo is kept, in the order of weekNos.
              if (tmps!!.get(j).weekNo.equals(weekNo.weekNo!!)) {
                existFlg = true
                break
              }
            }
            if (existFlg == false) {
              tmps.add(weekNo)
            }
          }
        }
      }
    }
    //keep only the latest pastShift weeks
    var rets :ArrayList<WeekNoMappings>? = null
    if (tmps != null) {
      for (i in 0 .. tmps.size - 1) {
        // Skips all but the last pastShift entries: with 5 unique weeks and pastShift 3, indexes 0
        // and 1 are skipped and 2 to 4 kept. A pastShift of 0 or less keeps none and returns null.
        if (i + pastShift < tmps.size) {
          continue
        }
        if (rets == null) {
          rets = ArrayList<WeekNoMappings>()
        }
        // Called on the same objects held in weekNos, not on copies.
        tmps.get(i).set_display_week_no()
        rets.add(tmps.get(i))
      }
    }
    return rets
  }
}
