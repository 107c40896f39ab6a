/*
 * Defines what a list-like view needs from its data source: an item count, item views built or
 * reused from a convert view, and registration of data-change observers.
 */
package com.lantaren.commonlib.widget.adapter

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup

interface ViewAdapter {

    fun getCount():Int

    fun getItemView(index: Int, convertView: View?, parent: ViewGroup?) : View?

    fun getConvertItemView(convertView: View?, parent: ViewGroup?) : View?

    fun registerDataSetObserver(observer: DataSetObserver)

    fun unregisterDataSetObserver(observer: DataSetObserver)

}
