/*
 * Shows device images in a four-column grid, lets the user pick up to a maximum count, and hands
 * the picks to ImageSelector's callback when the screen closes. onCreate reads the starting
 * selection and mode from the intent, builds the grid and folder popup, then starts the folder
 * scan once storage permission is held. The scan result fills the grid with the first folder and
 * fills the popup with all folders. selectedImages is the shared state: grid taps, camera and crop
 * results, and preview results all edit it, and finish passes a copy of it on.
 */
package com.torrotia.imageselector.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.PermissionUtils
import com.lantaren.commonlib.widget.ERKToast
import com.torrotia.imageselector.ImageFolderLoader
import com.torrotia.imageselector.ImageSelector
import com.torrotia.imageselector.R
import com.torrotia.imageselector.adapter.ImageListAdapter
import com.torrotia.imageselector.bean.CropOptions
import com.torrotia.imageselector.bean.ImageBean
import com.torrotia.imageselector.bean.ImageFolder
import com.torrotia.imageselector.widget.FolderPopupWindow
import kotlinx.android.synthetic.main.activity_image_grid.*
import java.io.File

class ImageGridActivity : BaseActivity() {

    val adapter: ImageListAdapter = ImageListAdapter()
    /**
     * Holds the current picks in the order they were made; updateButtonText counts it and finish
     * hands a copy to the callback.
     */
    private val selectedImages = ArrayList<ImageBean>()   // 选中的图片
    /**
     * When true, a picked or photographed image is sent to cropping instead of going straight into
     * the selection.
     */
    private var cropMode = false // 是否是剪切模式
    /**
     * Set from the return value of cropImage and read back when the crop screen returns, so it
     * must persist between launch and result.
     */
    private var cropSaveFile: File? = null
    private var cropOptions: CropOptions? = null
    var imageScanner: ImageFolderLoader? = null
    /**
     * The default of 4 is replaced by the intent extra; a value of 1 turns item taps into
     * single-pick mode, which closes the screen at once.
     */
    private var maxSelectCount = 4
    /**
     * Assigned in setupRecycler; the scan callback calls setFolders on it, so it must be set
     * before any scan result arrives.
     */
    private lateinit var popup: FolderPopupWindow

    //扫描完文件夹后的回调 设置当前目录以及popup的数据
    private var folderCallback: ((folders: List<ImageFolder>) -> Unit)? = {
        if (it.isNotEmpty()) {
            // Only folder 0 is shown at start; an empty folder list sets nothing, leaving the grid
            // and popup empty.
            adapter.setDatas(it[0].images)
            popup.setFolders(it)
        }
    }
    //当用户改变文件夹的时候 将改变当前文件夹下的数据
    private var folderChangeCallback: (index: Int, folder: ImageFolder) -> Unit = { _, folder ->
        // The preview may have changed the selection while another folder was shown.
        folder.images?.forEach { image -> image.isSelected = selectedImages.contains(image) }
        adapter.setDatas(folder.images)
        tv_dir.text = folder.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_grid)
        // Runs before loadImages so the scanner is given selectedImages already holding the
        // preselected images.
        readIntentExtras()
        // Assigns popup, which folderCallback uses, so this has to run before loadImages starts
        // the scan.
        setupRecycler()
        loadImages()
        setupListeners()
    }

    /**
     * 从intent中获取相关对象
     */
    private fun readIntentExtras() {
        // Cleared first so that a repeated call does not keep earlier entries.
        selectedImages.clear()
        val selectedList =
            intent?.getParcelableArrayListExtra<ImageBean>(ImageSelector.selectedListKey)
        cropMode = intent?.getBooleanExtra(ImageSelector.isCropKey, false) ?: false
        // A null intent or a missing extra falls back to 4.
        maxSelectCount = intent?.getIntExtra(ImageSelector.maxSelectedNumKey, 4) ?: 4
        cropOptions =
            intent?.getParcelableExtra<CropOptions>(ImageSelector.cropOptionsKey)

        // A missing or empty list leaves the selection empty.
        if (!selectedList.isNullOrEmpty()) {
            selectedImages.addAll(selectedList)
        }
    }

    // 有存储权限时直接扫描，否则先申请权限
    private fun loadImages() {
        // With permission the scan starts now; otherwise the same two steps run from
        // onGrantedPermissions once the user grants it.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            imageScanner = ImageFolderLoader(loaderManager, null, selectedImages)
            imageScanner?.setCallback(folderCallback)
        } else {
            permissionHelper?.requestPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                object : PermissionUtils.MultiPermissionListener {

                    override fun onGrantedPermissions(permissions: List<String>?) {
                        imageScanner = ImageFolderLoader(loaderManager, null, selectedImages)
                        imageScanner?.setCallback(folderCallback)

                    }

                    // On denial no scanner is created, so the grid stays empty and only a
                    // rationale dialog appears.
                    override fun onDeniedPermissions(permissions: List<String>?) {
                        permissionHelper?.showRationaleDialog(
                            this@ImageGridActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }

                    override fun onRationalePermissions(permissions: List<String>?) {}
                })
        }

    }

    private fun setupRecycler() {
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = GridLayoutManager(this, 4)
        recycler.itemAnimator = null
        val spacing = DisplayUtils.dp2px(this, 2f)
        recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val lp = view.layoutParams as? RecyclerView.LayoutParams
                // Positions 0, 4, 8 and so on start a row and get no left gap, while position 5
                // gets a 2dp gap; missing layout params count as position 0. Every cell gets a 2dp
                // bottom gap.
                if ((lp?.viewLayoutPosition ?: 0) % 4 == 0) {
                    outRect.left = 0
                } else {
                    outRect.left = spacing
                }
                outRect.bottom = spacing
            }

        })
        recycler.adapter = adapter
        // Called here so the buttons show the preselected count before any tap.
        updateButtonText()
        popup = FolderPopupWindow(this)
        popup.setOnFolderChangeListener(folderChangeCallback)
    }

    private fun setupListeners() {
        btn_back.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        btn_preview.setOnClickListener(this)
        ll_dir.setOnClickListener(this)

        adapter.setOnItemClickListener { _, position, data ->
            if (selectedImages.size >= maxSelectCount && (data.isCamera || !data.isSelected)) {
                ERKToast.showToast(this, "最多只能选择${maxSelectCount}图片")
                return@setOnItemClickListener
            }

            if (data.isCamera) {
                openCameraWithPermission()
            } else {
                // 单选
                if (maxSelectCount == 1) {
                    if (cropMode) {
                        cropSaveFile = ImageSelector.getInstance().cropImage(
                            this@ImageGridActivity,
                            data.path,
                            cropOptions
                        )
                    } else {
                        selectedImages.add(data)
                        finish()
                    }
                    return@setOnItemClickListener
                }

                // 多选
                data.isSelected = !data.isSelected
                adapter.refreshItem(position)
                if (data.isSelected) {
                    selectedImages.add(data)
                } else {
                    selectedImages.remove(data)
                }
                updateButtonText()
            }
        }
    }

    private fun openCameraWithPermission() {
        if (PermissionUtils.hasPermission(
                this@ImageGridActivity, Manifest.permission.CAMERA
            )
        ) {
            // Launched with requestCodeTakePhoto; the resulting file is read from
            // ImageSelector.takeImageFile in onActivityResult.
            ImageSelector.getInstance().takePhoto(
                this@ImageGridActivity, ImageSelector.requestCodeTakePhoto
            )
        } else {
            permissionHelper?.requestPermission(
                this@ImageGridActivity, Manifest.permission.CAMERA,
                object : PermissionUtils.MultiPermissionListener {
                    override fun onGrantedPermissions(permissions: List<String>?) {
                        ImageSelector.getInstance().takePhoto(
                            this@ImageGridActivity, ImageSelector.requestCodeTakePhoto
                        )
                    }

                    override fun onDeniedPermissions(permissions: List<String>?) {
                        permissionHelper?.showRationaleDialog(
                            this@ImageGridActivity, Manifest.permission.CAMERA
                        )
                    }

                    override fun onRationalePermissions(permissions: List<String>?) {}
                })
        }
    }

    private fun updateButtonText() {
        // Shows the picked count against the limit, for example 2 of 4, and the count on the
        // preview button.
        btn_ok.text = getString(R.string.ip_select_complete, selectedImages.size, maxSelectCount)
        btn_preview.text = getString(R.string.ip_preview_count, selectedImages.size)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_ok -> {
                finish()
            }
            R.id.ll_dir -> {
                // Opened only when not already showing, with its y position set 210dp above the
                // top of the footer bar.
                if (!popup.isShowing) {
                    popup.showAtLocation(
                        v,
                        Gravity.NO_GRAVITY,
                        0,
                        footer_bar.top - DisplayUtils.dp2px(this, 210f)
                    )
                }
            }
            R.id.btn_preview -> {
                ImageSelector.getInstance().startPreview(this, selectedImages)
            }
        }
    }

    override fun finish() {
        // The callback gets a copy because the live list is emptied right after super.finish; the
        // back and ok buttons both end up here.
        ImageSelector.getInstance().callback?.invoke(selectedImages.clone() as ArrayList<ImageBean>)
        super.finish()
        selectedImages.clear()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // BaseActivity hands the results to permissionHelper, which issued the storage and camera
        // requests above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 判断Activity如果返回的是resultCode和requestCode
        if (resultCode == Activity.RESULT_OK) {
            // 从相机返回的
            if (requestCode == ImageSelector.requestCodeTakePhoto) {
                // Without a recorded photo file, the result is ignored.
                val takeImageFile = ImageSelector.getInstance().takeImageFile ?: return
                if (!cropMode) {
                    val imageBean = ImageBean(takeImageFile.name ?: "", takeImageFile.absolutePath ?: "")
                    imageBean.isSelected = true
                    selectedImages.add(imageBean)
                    // Inserted at adapter position 1, so the new photo becomes the second cell of
                    // the grid.
                    adapter.insertItem(0, imageBean)
                    updateButtonText()
                    // In single mode the photo counts as the pick and the screen closes.
                    if (maxSelectCount == 1) {
                        finish()
                    }
                } else {
                    // In crop mode the photo is not added yet; it enters the selection only when
                    // the crop result comes back.
                    cropSaveFile = ImageSelector.getInstance().cropImage(
                        this,
                        ImageSelector.getInstance().takeImageFile?.absolutePath ?: "", cropOptions
                    )
                }

                // 从预览界面返回的
            } else if (requestCode == ImageSelector.requestCodePreview) {
                // The preview screen's list replaces the whole selection; if no data comes back,
                // the current selection is kept.
                data?.let {
                    selectedImages.clear()
                    selectedImages.addAll(it.getParcelableArrayListExtra<ImageBean>(ImageSelector.selectedListKey)!!)
                    adapter.datas?.forEach { image -> image.isSelected = selectedImages.contains(image) }
                    adapter.notifyDataSetChanged()
                    updateButtonText()
                }

                // 从图片裁剪界面返回的
            } else if (requestCode == ImageSelector.requestCodeCrop) {
                // The crop screen returns the file it wrote; only a file that exists becomes a
                // selected image.
                data?.getStringExtra(ImageSelector.cropImgUrlKey)?.let { cropSaveFile = File(it) }
                if (cropSaveFile != null && cropSaveFile!!.exists()) {
                    val imageBean = ImageBean(cropSaveFile!!.name, cropSaveFile!!.absolutePath)
                    imageBean.isSelected = true
                    selectedImages.add(imageBean)
                    adapter.insertItem(0, imageBean)
                    if (maxSelectCount == 1) {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The load callback is cleared before teardown, so the scanner no longer holds this activity's
     * folderCallback after destruction.
     */
    override fun onDestroy() {
        //将callback置为null
        imageScanner?.setCallback(null)
        super.onDestroy()
    }
}
