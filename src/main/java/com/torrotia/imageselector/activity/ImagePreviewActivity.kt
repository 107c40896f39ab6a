/*
 * Shows a swipeable full-screen preview of images passed in the launching intent, in one of two
 * modes: a read-only path viewer with a position counter, or a selection mode with a check box and
 * an OK button. onCreate runs parseIntent, updateViews and bindListeners in that order, and each
 * step reads fields the step before it filled. In selection mode, selectedImages is kept in step
 * with each image's isSelected flag, and finish hands that list back to the caller as the result.
 */
package com.torrotia.imageselector.activity

import android.app.Activity
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.widget.FixViewPager
import com.torrotia.imageselector.ISConfig
import com.torrotia.imageselector.R
import com.torrotia.imageselector.adapter.PreviewPagerAdapter
import com.torrotia.imageselector.bean.ImageBean

class ImagePreviewActivity : BaseActivity() {

    /**
     * Read once from the intent; it decides which views are shown, which listeners are bound and
     * whether finish returns a result.
     */
    private var selectMode: Boolean = false
    private var adapter: PreviewPagerAdapter? = null
    /**
     * Only set in selection mode; its indices line up with pathList and with the pager pages.
     */
    private var imageList: List<ImageBean>? = null
    private var pathList: List<String>? = null
    /**
     * Only filled in preview mode, where it feeds the counter text.
     */
    private var totalCount: Int = 0
    private var currentPosition: Int = 0
    /**
     * Holds the items whose isSelected flag is true; it is seeded on entry, changed by
     * toggleSelection and returned in finish.
     */
    private val selectedImages: ArrayList<ImageBean> = ArrayList()
    /**
     * The upper figure shown on the OK button; it is 4 when the intent carries none.
     */
    private var maxNum: Int = 4



    /**
     * parseIntent must run first, because the other two steps read the mode and the lists it sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        parseIntent()
        // parseIntent finishes at once when there is nothing to show.
        if (isFinishing) return
        updateViews()
        bindListeners()
    }

    // In select mode the images arrive with their selection state; otherwise only paths are previewed.
    private fun parseIntent() {
        currentPosition = intent?.getIntExtra(ISConfig.showPosition, 0) ?: 0
        selectMode = intent?.getBooleanExtra(ISConfig.isEdit, false) ?: false
        if (selectMode) {
            imageList = intent?.getParcelableArrayListExtra(ISConfig.data)
            if (imageList?.isNotEmpty() != true) {
                finish()
            } else {
                val list = arrayListOf<String>()
                // Builds pathList from the same items, so page i shows imageList[i], and seeds
                // selectedImages from flags the caller already set.
                imageList!!.forEach {
                    list.add(it.path)
                    if (it.isSelected) {
                        selectedImages.add(it)
                    }
                }
                pathList = list
            }
            maxNum = intent?.getIntExtra(ISConfig.maxNum, 4) ?: 4
        } else {
            pathList = intent?.getStringArrayListExtra(ISConfig.data)
            // An absent or empty path list finishes the activity; in preview mode finish sets no
            // result.
            if (pathList.isNullOrEmpty()) {
                finish()
                return
            }
        }
    }

    private fun updateViews() {
        if (selectMode) {
            findViewById<Button>(R.id.btn_ok)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bottom_bar)!!.visibility = View.VISIBLE
            // The label is formatted with the selected count and maxNum.
            findViewById<Button>(R.id.btn_ok)!!.text = getString(R.string.ip_select_complete, selectedImages.size, maxNum)
            findViewById<CheckBox>(R.id.cb_check)!!.isChecked = imageList!![currentPosition].isSelected
            findViewById<TextView>(R.id.wheel_point)!!.visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btn_ok)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.bottom_bar)!!.visibility = View.GONE
            findViewById<TextView>(R.id.wheel_point)!!.visibility = View.VISIBLE
            totalCount = pathList?.size ?: 0
            // The counter is one-based: with currentPosition 2 and five paths it reads 3/5.
            findViewById<TextView>(R.id.wheel_point)!!.text = String.format("%d/%d", currentPosition + 1, totalCount)
        }
        adapter = PreviewPagerAdapter(pathList)
        findViewById<FixViewPager>(R.id.viewpager)!!.adapter = adapter
        if (currentPosition != 0)
            findViewById<FixViewPager>(R.id.viewpager)!!.setCurrentItem(currentPosition, false)
    }

    private fun bindListeners() {
        if (selectMode) {
            // Tapping a page toggles the header and bottom bar; this is wired only in selection
            // mode.
            adapter?.onItemClickListener = { _, _ -> toggleHeader() }
            findViewById<Button>(R.id.btn_ok)!!.setOnClickListener(this)
            findViewById<CheckBox>(R.id.cb_check)!!.setOnClickListener(this)
        }
        findViewById<FixViewPager>(R.id.viewpager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the controls in step with the new page: the check box mirrors that image's
            // flag, or the counter shows position plus one over totalCount.
            override fun onPageSelected(position: Int) {
                if (isSelectMode()) {
                    val image = getImageList()!![position]
                    findViewById<CheckBox>(R.id.cb_check)!!.isChecked = image.isSelected
                } else {
                    findViewById<TextView>(R.id.wheel_point)!!.text = String.format("%d/%d", position + 1, getTotalCount())
                }
            }

        })
        findViewById<ImageView>(R.id.btn_back)!!.setOnClickListener(this)
    }

    /**
     * In selection mode, selectedImages is put into the launching intent and returned with
     * RESULT_OK; after an early finish from parseIntent, that list is empty.
     */
    override fun finish() {
        if (selectMode) {
            intent?.putParcelableArrayListExtra(ISConfig.data, selectedImages)
            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }


    /**
     * OK and back both close the screen, so either one returns the selection.
     */
    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.btn_ok,R.id.btn_back -> {
                finish()
            }
            R.id.cb_check -> {
                toggleSelection()
            }
            else -> {
            }
        }
    }

    /**
     * Uses the pager's current item as the index into imageList and flips that item's flag;
     * removal from selectedImages matches by ImageBean equality on path and name.
     */
    private fun toggleSelection() {
        if (selectMode) {
            val image = getImageList()!![findViewById<FixViewPager>(R.id.viewpager)!!.currentItem]
            image.isSelected = !image.isSelected
            findViewById<CheckBox>(R.id.cb_check)!!.isChecked = image.isSelected
            if (image.isSelected) {
                selectedImages.add(image)
            } else {
                selectedImages.remove(image)
            }
            findViewById<Button>(R.id.btn_ok)!!.text = getString(R.string.ip_select_complete, selectedImages.size, maxNum)
        }
    }

    /**
     * Chooses by the header's current visibility and attaches the animation before changing
     * visibility, so each call reverses the last.
     */
    private fun toggleHeader() {
        if (findViewById<View>(R.id.layout_header)!!.visibility == View.VISIBLE) {
            findViewById<View>(R.id.layout_header)!!.animation = AnimationUtils.loadAnimation(this, R.anim.top_out)
            findViewById<LinearLayout>(R.id.bottom_bar)!!.animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
            findViewById<View>(R.id.layout_header)!!.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.bottom_bar)!!.visibility = View.GONE
        } else {
            findViewById<View>(R.id.layout_header)!!.animation = AnimationUtils.loadAnimation(this, R.anim.top_in)
            findViewById<LinearLayout>(R.id.bottom_bar)!!.animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
            findViewById<View>(R.id.layout_header)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bottom_bar)!!.visibility = View.VISIBLE
        }
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    fun getImageList(): List<ImageBean>? {
        return imageList
    }

    fun getTotalCount(): Int {
        return totalCount
    }
}
