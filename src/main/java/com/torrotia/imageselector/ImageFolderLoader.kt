/*
 * Queries the device's external image store through a cursor loader, either for all images or only
 * for those whose file path contains a given fragment, newest first. The constructor starts the
 * loader at once, and results come back through onLoadFinished. Each row whose file still exists
 * and is non-empty becomes an ImageBean, which is marked selected when the given list contains it
 * and grouped into an ImageFolder by parent directory. An all-images folder goes first. The shared
 * folders list is cleared and rebuilt on each load and handed to the callback from setCallback, so
 * a callback set after a load has finished waits for the next one.
 */
package com.torrotia.imageselector

import android.app.LoaderManager
import android.content.CursorLoader
import android.content.Loader
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import com.lantaren.commonlib.BaseApplication
import com.torrotia.imageselector.bean.ImageBean
import com.torrotia.imageselector.bean.ImageFolder
import java.io.File

class ImageFolderLoader(
        private val loaderManager: LoaderManager,
        path: String?,
        private val selectedList: List<ImageBean>?
) : LoaderManager.LoaderCallbacks<Cursor> {

    private val allImagesLoaderId = 0
    private val pathLoaderId = 1
    private var foldersCallback: ((folders: List<ImageFolder>) -> Unit)? = null
    private val folders = ArrayList<ImageFolder>()
    /**
     * Columns are read back by index, so the order matters: index 1 is the file path and index 6
     * is the date added, which is used for sorting.
     */
    private val projection = arrayOf(
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED)

    /**
     * A null path picks the all-images loader. Otherwise the path is stored in the bundle under
     * "path", where onCreateLoader reads it back.
     */
    init {
        if (path == null) {
            loaderManager.initLoader(allImagesLoaderId, null, this)
        } else {
            val bundle = Bundle()
            bundle.putString("path", path)
            loaderManager.initLoader(pathLoaderId, bundle, this)
        }
    }

    fun setCallback(callback: ((folders: List<ImageFolder>) -> Unit)?) {
        foldersCallback = callback
    }


    /**
     * An id other than the two loader ids leaves cursorLoader null, and the !! then throws.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var cursorLoader: CursorLoader? = null
        if (id == allImagesLoaderId) {
            cursorLoader = CursorLoader(BaseApplication.appContext,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    projection[6] + " DESC")

        } else if (id == pathLoaderId) {
            // The path becomes a LIKE pattern wrapped in %, so "/DCIM" gives "%/DCIM%" and matches
            // any file path that contains it.
            cursorLoader = CursorLoader(BaseApplication.appContext,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    projection[1] + " like ?",
                    arrayOf("%" + args?.getString("path") + "%"),
                    projection[6] + " DESC")
        }
        return cursorLoader!!
    }

    override fun onLoaderReset(loader: Loader<Cursor>?) {}


    /**
     * A null cursor skips the rebuild but still passes the current folders list to the callback.
     */
    override fun onLoadFinished(loader: Loader<Cursor>?, cursor: Cursor?) {
        if (cursor != null) {
            folders.clear()
            val allImages = ArrayList<ImageBean>()
            while (cursor.moveToNext()) {

                var name: String? = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]))
                val path: String = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]))
                var file = File(path) //判断图片是否已经被删除
                // Rows whose file is missing or has zero length are skipped entirely, so they
                // appear in no folder.
                if (!file.exists() || file.length() <= 0) continue;
                val size: Long = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]))
                var width: Int = cursor.getInt(cursor.getColumnIndexOrThrow(projection[3]))
                var height: Int = cursor.getInt(cursor.getColumnIndexOrThrow(projection[4]))
                var mimeType: String? = cursor.getString(cursor.getColumnIndexOrThrow(projection[5]))
                val addTime: Long = cursor.getLong(cursor.getColumnIndexOrThrow(projection[6]))
                val imageBean = ImageBean()
                imageBean.name = name ?: ""
                imageBean.path = path
                imageBean.size = size
                imageBean.width = width
                imageBean.height = height
                imageBean.mimeType = mimeType ?: ""
                imageBean.addTime = addTime
                // Selection is decided by ImageBean equality against the caller's list; a null
                // list marks nothing selected.
                imageBean.isSelected = selectedList?.contains(imageBean)?: false
                allImages.add(imageBean)

                //根据父路径分类存放图片
                file = File(path)
                val parentDir = file.parentFile
                val folder = ImageFolder()
                name = parentDir.name
                folder.name = name
                folder.path = parentDir.absolutePath
                // contains and indexOf rely on ImageFolder equality. The first image seen for a
                // folder becomes its cover, and since rows arrive newest first, that is its newest
                // surviving image.
                if (!folders.contains(folder)) {
                    val images = ArrayList<ImageBean>()
                    images.add(imageBean)
                    folder.cover = imageBean
                    folder.images = images
                    folders.add(folder)
                } else {
                    val f = folders[folders.indexOf(folder)]
                    f.images?.add(imageBean)
                }

            }
            // The all-images entry is added only when at least one row passed the file check. It
            // shares the same ImageBean objects as the per-folder lists.
            if (cursor.count > 0 && allImages.size > 0) {
                val folderAll = ImageFolder()
                folderAll.name = "所有图片"
                folderAll.path = "/"
                folderAll.cover = allImages[0]
                folderAll.images = allImages
                folders.add(0, folderAll)
            }
        }
        if (foldersCallback != null) {
            foldersCallback!!(folders)
        }
    }
}
