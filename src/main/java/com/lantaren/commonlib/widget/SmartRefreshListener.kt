package com.lantaren.commonlib.widget

import com.scwang.smartrefresh.layout.a.j
import com.scwang.smartrefresh.layout.b.b

/**
 * Forwards every a call to callback with the same refreshLayout argument.
 */
internal class SmartRefreshListener(

        private val callback: (refreshLayout: j) -> Unit
) : b {

    override fun a(refreshLayout: j) {
        callback.invoke(refreshLayout)
    }

}
