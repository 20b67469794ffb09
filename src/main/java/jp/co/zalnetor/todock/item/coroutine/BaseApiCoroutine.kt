/*
 * Shows the progress bar on the main thread, runs the HTTP request for the given bean on the IO
 * dispatcher, then hides the bar and returns the response, so the UI steps bracket the network
 * call in that order.
 */
package jp.co.zalnetor.todock.item.coroutine

import android.util.Log
import android.view.View
import android.widget.ProgressBar

import jp.co.zalnetor.todock.item.R
import jp.co.zalnetor.todock.item.bean.IRequestBean
import jp.co.zalnetor.todock.item.ui.MainActivity
import jp.co.zalnetor.todock.item.util.HttpUtils
import jp.co.zalnetor.todock.item.value.HttpResponseValue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BaseApiCoroutine {

  suspend fun request(activity: MainActivity?, bean :IRequestBean?) :HttpResponseValue? {
    val pbProgress = activity?.findViewById<View>(R.id.pb_progress) as ProgressBar
    withContext(Dispatchers.Main) {
      pbProgress.visibility = View.VISIBLE
    }
    Log.d("Coroutine", "executeAwait start")
    var ret :HttpResponseValue? = null
    withContext(Dispatchers.IO) {
      // The target URL is read from the activity's view model Global, so that URL must be set
      // before calling.
      ret = HttpUtils.httpRequest(activity!!.viewModel.global!!.url!!, bean)
    }
    withContext(Dispatchers.Main) {
      pbProgress.visibility = View.INVISIBLE
    }
    return ret
  }
}
