/*
 * Search entry screen. A query from the search button, the keyboard's search action or the
 * hardware search key is trimmed and passed to recordSearch. recordSearch always opens
 * SearchResultActivity and, for non-empty text, moves the term to the top of the history list. The
 * history lives in the adapter and is mirrored as a JSON string array in PrefsStore; it is
 * restored on creation and wiped by the delete button. initHistoryList runs before restoreHistory
 * so the adapter is attached when items arrive.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.TextAdapter
import com.lantaren.ebusiness.constant.EConstant

class SearchCenterActivity : BaseActivity(), View.OnClickListener {
    private val historyAdapter = TextAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_center)
        initHistoryList()
        initListeners()
        restoreHistory()
    }

    /**
     * On each touch-down while a view holds focus, the soft keyboard is hidden. Exceptions are
     * printed and the touch is still dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            ev?.let {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v != null && isOutsideEditText(v, ev)) {
                        hideKeyBoard(v)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun initHistoryList() {
        findViewById<RecyclerView>(R.id.search_history_list)!!.isNestedScrollingEnabled = false
        // With no item animator, the moves and removals made by recordSearch show instantly.
        findViewById<RecyclerView>(R.id.search_history_list)!!.itemAnimator = null
        findViewById<RecyclerView>(R.id.search_history_list)!!.addItemDecoration(SpacingDecoration())
        findViewById<RecyclerView>(R.id.search_history_list)!!.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.search_history_list)!!.adapter = historyAdapter
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.ic_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.go_search)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_del_history)!!.setOnClickListener(this)
        historyAdapter.setOnItemClickListener { _, _, text ->
            recordSearch(text)
        }
        findViewById<EditText>(R.id.edt_search)!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = findViewById<EditText>(R.id.edt_search)!!.text.toString()
                recordSearch(keyword.trim())
                true
            } else {
                false
            }
        }

        findViewById<EditText>(R.id.edt_search)!!.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                // Acting only on ACTION_UP keeps one key press from searching twice. Other keys
                // return false so the field still handles them.
                if (event.action == KeyEvent.ACTION_UP) {
                    val keyword = findViewById<EditText>(R.id.edt_search)!!.text.toString()
                    recordSearch(keyword.trim())
                    return@setOnKeyListener true
                }
            }
            false
        }
    }


    private fun recordSearch(searchText: String) {
        // The result page opens even for an empty query; only the history update is skipped.
        openResultPage(searchText)
        if (searchText.isEmpty()) {
            return
        }
        // Removing first keeps terms unique, so searching an existing term moves it to index 0
        // instead of duplicating it.
        historyAdapter.removeItem(searchText)
        historyAdapter.insertItem(0, searchText)
        val list = historyAdapter.datas
        // Drop the oldest entry once the history grows past 30
        if (list!!.size > 30) {
            // Example: 30 stored terms plus a new distinct one make 31, so index 30 is removed and
            // the list is back to 30.
            historyAdapter.removeAt(historyAdapter.datas!!.size - 1)
        }
        // The whole list is rewritten on every search, in the JSON array form that restoreHistory
        // parses.
        PrefsStore.instance.putString(EConstant.KEY_OF_SEARCH_HISTORY, JSON.toJSONString(historyAdapter.datas!!))
        findViewById<LinearLayout>(R.id.search_history_container)!!.visibility = View.VISIBLE
    }

    private fun openResultPage(keyword: String) {
        val intent = Intent(this, SearchResultActivity::class.java)
        intent.putExtra("keword", keyword)
        startActivity(intent)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.ic_back -> finish()
            R.id.go_search -> {
                val keyword = findViewById<EditText>(R.id.edt_search)!!.text.toString()
                recordSearch(keyword.trim())
            }
            R.id.btn_del_history -> {
                clearHistory()
            }
        }
    }

    private fun clearHistory() {
        PrefsStore.instance.putString(EConstant.KEY_OF_SEARCH_HISTORY, null)
        historyAdapter.datas = null
        // Hiding the container leaves no empty history section; recordSearch shows it again on the
        // next non-empty search.
        findViewById<LinearLayout>(R.id.search_history_container)!!.visibility = View.GONE
    }

    private fun restoreHistory() {
        val historyStr = PrefsStore.instance.getString(EConstant.KEY_OF_SEARCH_HISTORY)
        // With no stored string, the container keeps the visibility set by the layout; an empty
        // parsed array hides it.
        if (!historyStr.isNullOrEmpty()) {
            val list = JSON.parseArray(historyStr, String::class.java)
            if (!list.isNullOrEmpty()) {
                historyAdapter.addAll(list)
                findViewById<LinearLayout>(R.id.search_history_container)!!.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.search_history_container)!!.visibility = View.GONE
            }
        }
    }
}
