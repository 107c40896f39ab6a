/*
 * RecyclerView adapter base that lays out header views first, then data items, then either one
 * footer or one empty view. Adapter positions are data indices offset by headerViews.size, and
 * each mutator notifies with that offset. getItemViewType encodes the header index in the type,
 * and createHolder turns types back into holders. bindHolder binds only item rows, tagging
 * itemView with the item and its data index for the click handling in RecyclerBaseViewHolder.
 * Subclasses supply item holders through createItemHolder.
 */
package com.lantaren.commonlib.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.R
import kotlin.math.abs

abstract class BaseAdapter<T> : RecyclerView.Adapter<RecyclerBaseViewHolder<T>>() {

    val headerViews = ArrayList<View>()
    var footerView: View? = null
    var emptyView: View? = null
        /**
         * JvmName renames the accessors so they don't clash with the explicit getEmptyView and
         * setEmptyView functions below.
         */
        @JvmName("emptyView") get
        @JvmName("assignEmptyView") set
    var dataCount: Int = 0
        get() {
            // Recomputed from datas on every read, so it matches the list even after outside
            // changes.
            field = datas?.size ?: 0
            return field
        }
        private set

    var datas: MutableList<T>? = null
        /**
         * Renamed to avoid the same clash with getDatas and setDatas; assigning redraws the whole
         * list.
         */
        @JvmName("datas") get
        @JvmName("assignDatas") set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var clickListener: ((view: View?, position: Int, data: T) -> Unit)? = null
    private var clickTypeListener: ((view: View?, data: T, position: Int, itemClickType: Int) -> Unit)? = null
    private var longClickListener: ((view: View?, position: Int, data: T) -> Boolean)? = null

    fun setDatas(list: List<T>?) {
        // The caller's list becomes the backing list without a copy, so later adds and removes
        // change it too.
        datas = list as MutableList<T>?
    }

    fun getDatas() = datas

    fun setEmptyView(view: View?) {
        emptyView = view
    }

    fun getEmptyView() = emptyView

    override fun onBindViewHolder(holder: RecyclerBaseViewHolder<T>, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<T> {
        return createHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Headers get types 0, -1, -2 and so on, which createHolder maps back with abs; for
            // example, the third header has type -2 and uses headerViews[2].
            position < headerViews.size -> TYPE_HEADER - position
            else -> when {
                // With no data and an emptyView, the single row after the headers is the empty
                // row, and getItemCount leaves no footer row in that case.
                emptyView != null && dataCount == 0 -> TYPE_EMPTY
                footerView != null && position == itemCount - 1 -> TYPE_FOOTER
                else -> normalType
            }
        }
    }

    override fun getItemCount(): Int {
        var count = dataCount + headerViews.size
        // The footer counts only when there is data and the empty row only when there is none, so
        // the two never show together. Example: 2 headers, 5 items and a footer give 8 rows.
        if (footerView != null && dataCount > 0)
            count++
        if (emptyView != null && dataCount == 0) {
            count++
        }
        return count
    }

    fun addHeaderView(headerView: View) {
        headerViews.add(headerView)
        // Notified at the new header's index, so rows already below it shift down by one.
        notifyItemInserted(headerViews.size - 1)
    }

    fun removeItem(data: T) {
        // Notified at the adapter row; for example, data index 3 under 2 headers is row 5.
        val index = datas?.indexOf(data) ?: -1
        if (index != -1) {
            datas?.remove(data)
            notifyItemRemoved(index + headerViews.size)
        }
    }

    fun removeItems(data: List<T>?) {
        if (data.isNullOrEmpty()) return
        val datas = this.datas
        if (datas.isNullOrEmpty()) return
        // Each item is removed from its own row; items not in datas remove nothing.
        for (it in data) {
            val index = datas.indexOf(it)
            if (index != -1) {
                // Removing by the found index takes only the first equal entry.
                datas.removeAt(index)
                notifyItemRemoved(index + headerViews.size)
            }
        }
    }

    fun removeItemsSilently(data: List<T>?) {
        if (data.isNullOrEmpty()) return
        val datas = this.datas
        if (datas.isNullOrEmpty()) return
        for (it in data) {
            datas.remove(it)
        }
        // One full redraw instead of per-row removals, so no removal animations run.
        notifyDataSetChanged()
    }

    fun removeAt(position: Int) {
        // position is a data index and must be below the list size, or removeAt throws; negative
        // values are ignored.
        if (position >= 0) {
            datas?.removeAt(position)
            notifyItemRemoved(position + headerViews.size)
        }
    }

    fun setOnItemClickListener(listener: ((view: View?, position: Int, data: T) -> Unit)?) {
        this.clickListener = listener
    }

    fun setOnItemClickTypeListener(listener: ((view: View?, data: T, position: Int, itemClickType: Int) -> Unit)?) {
        this.clickTypeListener = listener
    }

    fun setOnItemLongClickListener(listener: ((view: View?, position: Int, data: T) -> Boolean)?) {
        this.longClickListener = listener
    }

    fun addAll(list: List<T>?) {
        if (!list.isNullOrEmpty()) {
            // Assigning goes through the setter, so this also calls notifyDataSetChanged, even
            // when datas already existed.
            datas = datas ?: ArrayList()
            val datas = this.datas!!
            // Read before adding, so the inserted range starts right after the old last item.
            // Example: 1 header, 4 items and 3 new ones give notifyItemRangeInserted(5, 3).
            val datasCount = dataCount
            val headerCount = headerViews.size
            datas.addAll(list)
            notifyItemRangeInserted(headerCount + datasCount, list.size)
        }
    }

    fun addItem(data: T) {
        datas = datas ?: ArrayList()
        val datas = this.datas!!
        datas.add(data)
        // The new item is last, so its row is the header count plus the new size minus one.
        notifyItemInserted(headerViews.size + datas.size - 1)
    }

    fun insertItem(position: Int, data: T) {
        datas = datas ?: ArrayList()
        val datas = this.datas!!
        // Positions at or past the end append instead of throwing.
        if (position >= datas.size) {
            datas.add(data)
            notifyItemInserted(headerViews.size + datas.size - 1)
        } else {
            datas.add(position, data)
            notifyItemInserted(headerViews.size + position)
        }
    }

    /**
     * Redraws the row of the item at position in datas.
     */
    fun refreshItem(position: Int) {
        notifyItemChanged(position + headerViews.size)
    }

    open fun bindHolder(holder: RecyclerBaseViewHolder<T>, position: Int) {
        val itemViewType = getItemViewType(position)
        // Header types are at or below TYPE_HEADER, so only item rows reach the data lookup.
        if (itemViewType != TYPE_EMPTY && itemViewType > TYPE_HEADER && itemViewType != TYPE_FOOTER) {
            val realPosition = position - headerViews.size
            val data = datas!![realPosition]
            // RecyclerBaseViewHolder reads these tags on click and long click; realPosition is the
            // index in datas.
            holder.itemView.setTag(R.id.item_data, data)
            holder.itemView.setTag(R.id.item_position, realPosition)
            holder.bindData(data, realPosition)
        }
    }

    open fun createHolder(parent: ViewGroup, type: Int): RecyclerBaseViewHolder<T> {
        val holder: RecyclerBaseViewHolder<T> = if (type <= TYPE_HEADER) {
            // abs undoes the negative header type from getItemViewType.
            val headerView = headerViews[abs(type)]
            RecyclerBaseViewHolder(headerView, false)
        } else if (type == TYPE_FOOTER) {
            // Footer and empty holders are built with needClick false, so plain clicks are not
            // wired for them.
            RecyclerBaseViewHolder(footerView!!, false)
        } else if (type == TYPE_EMPTY) {
            EmptyViewHolder(emptyView!!)
        } else {
            val itemHolder = createItemHolder(parent, type)
            // Listeners are copied into each holder when it is created, so a listener set later
            // reaches only holders created afterwards.
            itemHolder.clickListener = clickListener
            itemHolder.clickTypeListener = clickTypeListener
            itemHolder.longClickListener = longClickListener
            itemHolder as RecyclerBaseViewHolder<T>
        }

        return holder
    }

    abstract fun createItemHolder(parent: ViewGroup, type: Int): RecyclerBaseViewHolder<out T>

    /**
     * createHolder and bindHolder read types at or below 0, 1 and 2 as header, footer and empty,
     * so any item type a subclass returns must be above them; normalType and getTypeBase both give
     * TYPE_ITEM.
     */
    companion object {

        private const val TYPE_HEADER = 0
        private const val TYPE_FOOTER = 1
        private const val TYPE_EMPTY = 2
        const val TYPE_ITEM = 3

        @JvmStatic
        val normalType: Int
            get() = TYPE_ITEM

        @JvmStatic
        fun getTypeBase() = TYPE_ITEM
    }
}
