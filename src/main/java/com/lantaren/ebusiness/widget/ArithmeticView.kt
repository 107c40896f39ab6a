/*
 * Quantity stepper: a number field between add and reduce buttons. Every change goes through the
 * field's TextWatcher, whether it is typed, set by setNum, setMinNum or setMaxNum, or made by a
 * button. The watcher parses the text into num, enables or disables the buttons against minNum and
 * maxNum, and notifies the listener. The buttons only write new text and never set num themselves.
 * The first text change after construction is not reported, because isInit is still true then.
 */
package com.lantaren.ebusiness.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R

/**
 * 商品购买数量选择器
 */
open class ArithmeticView : LinearLayout {

    private var inflater: LayoutInflater? = null

    var editText: EditText? = null
        private set

    private var addButton: TextView? = null

    private var reduceButton: View? = null

    private var num = 1

    private var maxNum = Integer.MAX_VALUE

    private var minNum = DEFAULT_MIN_NUM

    private var listener: OnNumberChangedListener? = null

    /**
     * Caller-chosen tag passed back unchanged through onWhichNumberChanged, so one listener can
     * tell several steppers apart.
     */
    private var which = 0
    /**
     * Set true in init and cleared by the first afterTextChanged, so that first change never
     * reaches the listener.
     */
    private var isInit = false

    /**
     * This is read while the constructor runs init, so an override must not rely on subclass
     * fields, and its layout must contain tv_number, btn_add and btn_reduce.
     */
    open val inflateResId: Int
        get() = R.layout.g_hrt_cart_arithmetic

    /**
     * The count the field last held; an emptied field keeps the count it had.
     */
    val textNum: Int
        get() = num

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    fun setWhich(which: Int) {
        this.which = which
    }

    /**
     * Only writes the text; the watcher then updates num and the buttons and notifies the
     * listener.
     */
    fun setNum(num: Int) {
        editText!!.setText(num.toString())
    }

    fun setAddEnabled(enabled: Boolean) {
        addButton!!.isEnabled = enabled
    }

    fun setReduceEnabled(enabled: Boolean) {
        reduceButton!!.isEnabled = enabled
    }

    fun setMinNum(min: Int) {
        minNum = min
        if (num < minNum) {
            editText?.setText("" + min)
        }
        // setText has already run the watcher, so with num 0 and min 1 the field now reads 1 and
        // reduce ends up disabled.
        reduceButton?.isEnabled = num > minNum
    }

    fun setMaxNum(max: Int) {
        maxNum = max
        if (num > maxNum) {
            editText?.setText("" + max)
        }
        addButton?.isEnabled = num < maxNum
    }

    fun setText(number: Int) {
        addButton!!.visibility = View.GONE
        reduceButton!!.visibility = View.GONE
        editText!!.visibility = View.GONE
    }

    fun setOnNumberChangedListener(listener: OnNumberChangedListener) {
        this.listener = listener
    }

    private fun init(mContext: Context) {

        inflater = LayoutInflater.from(mContext)
        val view = inflater!!.inflate(inflateResId, this)
        editText = view.findViewById<View>(R.id.tv_number) as EditText
        addButton = view.findViewById<View>(R.id.btn_add) as TextView
        reduceButton = view.findViewById<View>(R.id.btn_reduce) as TextView

        editText!!.inputType = InputType.TYPE_CLASS_NUMBER

        isInit = true
        editText!!.isEnabled = true
        // With the defaults (num 1, minNum 1) reduce starts disabled; with maxNum at
        // Integer.MAX_VALUE add starts enabled.
        reduceButton?.isEnabled = minNum <= 0 || num > minNum
        addButton?.isEnabled = !(maxNum > 0 && num >= maxNum)

        addButton!!.setOnClickListener {
            // An empty field counts as 1, so pressing add on it writes 2.
            var num = editText!!.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(num)) {
                num = "1"
            }
            val number = Integer.parseInt(num) + 1
            editText!!.setText("" + number)
        }

        reduceButton!!.setOnClickListener {
            // Reads the parsed num, not the text: from 3 it writes 2, and at 1 it only shows the
            // toast.
            if (num > 1) {
                val number = num - 1
                editText!!.setText("" + number)
            } else {
                ERKToast.showToast(mContext, "数量不能小于1")
            }
        }

        editText?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                var number = 1
                try {
                    // an empty field leaves the current count and buttons untouched
                    if (editText!!.text.toString().trim().isEmpty()) {
                        return
                    }
                    // Text that does not parse as an Int falls into the catch and leaves number at
                    // 1.
                    number = Integer.parseInt(editText!!.text.toString().trim { it <= ' ' })
                } catch (ignored: Exception) {

                }

                this@ArithmeticView.num = number
                // With maxNum 5 and minNum 1, text 5 disables add, text 1 disables reduce, and
                // text 3 enables both.
                addButton?.isEnabled = maxNum > number
                reduceButton?.isEnabled = !(minNum >= number)

                if (!isInit && listener != null) {
                    listener!!.onNumberChanged(number)
                    listener!!.onWhichNumberChanged(which, number)
                }
                isInit = false

            }
        })
    }

    interface OnNumberChangedListener {
        fun onNumberChanged(num: Int)

        fun onWhichNumberChanged(which: Int, num: Int)
    }

    companion object {

        private val DEFAULT_MIN_NUM = 1
    }

}
