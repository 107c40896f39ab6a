/*
 * Shows a vertically rolling line of texts and remembers where it stopped. The wheel's change
 * observer writes each new position into the bound WheelTextBean. A later bind of the same bean
 * can then resume from that line. The owner starts and stops rolling through startWheel and
 * stopWheel.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.widget.VerticalTextWheel
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.WheelTextBean

/**
 * effect: 滚动字幕
 */
class WheelTextViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {
    private val verticalWheel: VerticalTextWheel
    var wheelBean: WheelTextBean? = null
        private set

    init {
        verticalWheel = itemView.findViewById<VerticalTextWheel>(R.id.vertical_text)!!
        // The bean's position is updated only while a bean is bound; changes before the first bind
        // are dropped.
        verticalWheel.onWheelChangeObserver = { id -> wheelBean?.currentPosition = id }
    }

    override fun bind(data: BaseBean) {
        if (data is WheelTextBean) {
            wheelBean = data
            // The list setter starts the wheel again from 0, so the position is restored after it.
            verticalWheel.textList = data.showTxts
            verticalWheel.currentId = data.currentPosition
        }
    }

    fun startWheel() {
        verticalWheel.startWheel()
    }

    fun stopWheel() {
        verticalWheel.stopWheel()
    }


}
