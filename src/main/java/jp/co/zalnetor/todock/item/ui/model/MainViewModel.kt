/*
 * Keeps a nullable Global in a ViewModel, which survives configuration changes.
 */
package jp.co.zalnetor.todock.item.ui.model

import androidx.lifecycle.ViewModel

import jp.co.zalnetor.todock.item.common.Global

/**
 * 画面間で共有する Global を保持する。
 */
class MainViewModel : ViewModel() {
    var global: Global? = null
}
