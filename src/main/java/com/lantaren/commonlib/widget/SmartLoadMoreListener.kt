package com.lantaren.commonlib.widget

import com.scwang.smartrefresh.layout.a.j
import com.scwang.smartrefresh.layout.b.d

/**
 * Forwards every b call to callback with the same refreshLayout argument.
 */
internal class SmartLoadMoreListener(

        private val callback: (refreshLayout: j) -> Unit
) : d {

    override fun b(refreshLayout: j) {
        callback.invoke(refreshLayout)
    }

}
