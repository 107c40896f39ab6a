/*
 * Builds folder rows: each inflates the folder item layout without a parent, so FolderViewHolder
 * supplies full-width layout params itself, then binds the ImageFolder data.
 */
package com.torrotia.imageselector.adapter

import android.view.View
import android.view.ViewGroup

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.torrotia.imageselector.R
import com.torrotia.imageselector.bean.ImageFolder

class FolderListAdapter : BaseAdapter<ImageFolder>() {

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<ImageFolder> {
        val rootView = View.inflate(parent.context, R.layout.adapter_folder_list_item, null)
        return FolderViewHolder(rootView)
    }
}
