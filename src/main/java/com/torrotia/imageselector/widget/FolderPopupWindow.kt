/*
 * Shows image folders in a full-width, 210 dp, focusable popup list and reports which folder the
 * user picks. setFolders makes sure one folder is marked, then gives the adapter its own list. A
 * tap on a row marks only that folder, redraws the list, passes the folder's index and the folder
 * to the listener, and closes the popup. The folder objects are shared between the caller and the
 * adapter, so the isSelected flags set here are also visible to the caller.
 */
package com.torrotia.imageselector.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.lantaren.commonlib.utils.DisplayUtils
import com.torrotia.imageselector.R
import com.torrotia.imageselector.adapter.FolderListAdapter
import com.torrotia.imageselector.bean.ImageFolder

/**
 * Lists the image folders, 210dp high; tapping one marks it, tells the listener its index and
 * closes the list.
 */
class FolderPopupWindow(activity: Activity) : PopupWindow(
        View.inflate(activity, R.layout.popup_folder_list, null),
        ViewGroup.LayoutParams.MATCH_PARENT,
        DisplayUtils.dp2px(activity, 210f),
        true) {

    private val adapter = FolderListAdapter()
    private var folderChangeListener: ((index: Int, folder: ImageFolder) -> Unit)? = null

    init {
        // A background drawable is set together with isOutsideTouchable because, on older platform
        // versions, a popup needs a background for an outside touch to close it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        val recycler = contentView.findViewById<RecyclerView>(R.id.folder_list)!!
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        adapter.setOnItemClickListener { _, _, folder ->
            val folders = adapter.datas ?: return@setOnItemClickListener
            // This compares by identity, so only the tapped object is marked, even when other
            // folders are equal to it.
            folders.forEach { it.isSelected = it === folder }
            adapter.notifyDataSetChanged()
            // indexOf compares with equals, so if two folders are equal this reports the index of
            // the first one.
            folderChangeListener?.invoke(folders.indexOf(folder), folder)
            dismiss()
        }
    }

    fun setOnFolderChangeListener(listener: ((index: Int, folder: ImageFolder) -> Unit)?) {
        folderChangeListener = listener
    }

    /** Shows these folders; the first is marked until another is chosen. */
    fun setFolders(folders: List<ImageFolder>) {
        // For example, with [A, B] and neither marked, A becomes selected. An empty list marks
        // nothing.
        if (folders.none { it.isSelected }) folders.firstOrNull()?.isSelected = true
        // The list is copied, so later adds or removes on the caller's list don't reach the
        // adapter.
        adapter.datas = ArrayList(folders)
    }
}
