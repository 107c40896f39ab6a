/*
 * Lists plain strings, one TextViewHolder per row, each built around a TextView created in code
 * rather than inflated.
 */
package com.lantaren.ebusiness.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder

class TextAdapter : BaseAdapter<String>() {
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<String> {
        return TextViewHolder(TextView(parent.context))
    }


}
