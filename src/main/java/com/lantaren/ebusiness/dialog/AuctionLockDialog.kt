/*
 * Lets the user pick a count with a SeekBar and confirm it in a bottom dialog. Each SeekBar change
 * sets the count to 2 plus the progress. It shows that count and a price equal to the count times
 * `multiplier`. Tapping the automatic-lock view passes the current count to the listener and
 * closes the dialog. Callers should set the multiplier before showing the dialog, because
 * `setMultiplier` rewrites the button text for the selected count.
 */
package com.lantaren.ebusiness.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lantaren.ebusiness.R

class AuctionLockDialog (context : Context) : Dialog(context, R.style.ActionSheetDialog), View.OnClickListener {

  private val rootView : View
  private val seekBar : SeekBar
  private val btnProcess : TextView
  private val choseCount : TextView
  private val automaticLock : LinearLayout
  /**
   * Price per count and the current count. They start at 1 and 2, matching SeekBar progress 0.
   */
  private var multiplier = 1
  private var selectedCount = 2
  private var countListener : ((Int) -> Unit)? = null

  init {
    rootView = View.inflate(context, R.layout.dialog_auction_lock, null)
    seekBar = rootView.findViewById(R.id.seek_bar)!!
    btnProcess = rootView.findViewById(R.id.btn_process)!!
    choseCount = rootView.findViewById(R.id.chose_count)!!
    automaticLock = rootView.findViewById(R.id.automatic_lock)!!

    seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar : SeekBar?, progress : Int, fromUser : Boolean) {
        // Progress 0 maps to a count of 2. For example, progress 3 with a multiplier of 5 gives 5
        // counts and a price of 25.
        selectedCount  = 2 + progress
        val price = multiplier * selectedCount
        choseCount.text = "$selectedCount 次"
        btnProcess.text = "$selectedCount 次/$price 乐豆"
      }

      override fun onStartTrackingTouch(seekBar : SeekBar?) {
      }

      override fun onStopTrackingTouch(seekBar : SeekBar?) {
      }

    })

    automaticLock.setOnClickListener(this)
  }

  fun getBtnProcess() : TextView {
    return btnProcess
  }

  fun getChoseCount() : TextView {
    return choseCount
  }

  fun getMultiplier() : Int {
    return multiplier
  }

  fun setMultiplier(value : Int) {
    multiplier = value
    // Only the button text changes here, for the selected count: value 10 with 2 selected gives
    // "2 次/20 乐豆". `selectedCount` and the count label are left unchanged.
    btnProcess.text = "$selectedCount 次/${selectedCount * value} 乐豆"
  }

  fun setSelectedCount(count : Int) {
    // Only the stored value changes. The SeekBar and labels are not updated, and the next SeekBar
    // change overwrites it.
    selectedCount = count
  }

  fun getSelectedCount(): Int {
    return selectedCount
  }

  fun setCountListener(listener : ((Int) -> Unit)?) {
    countListener = listener
  }

  override fun onCreate(savedInstanceState : Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(rootView)
    setCanceledOnTouchOutside(true)
    // 获取窗口对象、及布局参数
    val window = window
    val layoutParams = window?.attributes
    window?.setWindowAnimations(R.style.BottomAnimation) //添加动画
    window?.setGravity(Gravity.BOTTOM)   // 对话框显示在底部
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    layoutParams?.width = windowManager.defaultDisplay.width
    // Full display width and content height, so the dialog sits at the bottom only as tall as its
    // layout.
    layoutParams?.height = (ViewGroup.LayoutParams.WRAP_CONTENT)
    window?.attributes = layoutParams
  }

  override fun onClick(v : View?) {
    if (v?.id == R.id.automatic_lock) {
      // The listener receives the count, not the price. The caller must multiply by `multiplier`
      // itself if it needs the total.
      countListener?.invoke(selectedCount)
      dismiss()
    }
  }
}
