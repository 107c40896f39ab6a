/*
 * Shows a vertical list of top-level categories beside a content area that holds one child
 * fragment per category. onViewCreated requests the categories, and onResult marks the first one
 * selected, fills the adapter and calls addFragments. addFragments builds a child for each
 * category and shows the first. Tapping a list item selects it in the adapter and swaps in the
 * child at the same index, so the fragments list and the adapter data must stay in the same order.
 * The open methods let a subclass change which categories are requested and which child fragment
 * each one gets.
 */
package com.lantaren.ebusiness.fragment

import android.app.Fragment
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.fragment.BaseFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.CategoryBean
import com.lantaren.ebusiness.request.FirstCategoryRequest
import com.lantaren.ebusiness.response.GetActionCategoryResponse
import com.lantaren.ebusiness.response.GetAllFirstCategoryResponse

open class BaseCategoryFragment : BaseFragment() {

    companion object Factory {

        fun newInstance(): BaseCategoryFragment {
            return BaseCategoryFragment()
        }
    }

    lateinit var rootView: View
    /**
     * Index of the child fragment shown last; only showFragment changes it.
     */
    var currentPosition = 0
        private set
    // 分类adapter
    val categoryAdapter = CategoryAdapter()
    /**
     * Index i holds the child for the category at adapter position i.
     */
    val fragments = arrayListOf<Fragment>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        rootView = inflater.inflate(R.layout.fragment_category_base, container, false)

        setupTitleRecycler()

        setupListeners()

        return rootView
    }

    private fun setupTitleRecycler() {
        rootView.findViewById<RecyclerView>(R.id.title_recyclerView)!!.apply {
            // Reserves a 2-pixel gap below each row and draws a line in the base_bg colour along
            // each visible row's bottom edge.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val linePaint: Paint = Paint()

                init {
                    linePaint.color = this@BaseCategoryFragment.resources.getColor(R.color.base_bg)
                    linePaint.flags = Paint.ANTI_ALIAS_FLAG
                    linePaint.style = Paint.Style.FILL
                    linePaint.strokeWidth = 2f
                }

                override fun getItemOffsets(outRect: Rect, adapterPosition: Int, parent: RecyclerView) {
                    outRect?.bottom = 2
                }

                override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    // Only the children currently laid out are visited, so the work grows with the
                    // visible rows, not with the whole list.
                    val childCount = parent?.childCount ?: 0

                    for (index in 0 until childCount) {
                        val view = parent?.getChildAt(index) ?: continue

                        // 绘制底部的分割线
                        val left = view.left.toFloat()
                        val bottom = view.bottom.toFloat()
                        val right = view.right.toFloat()
                        canvas?.drawLine(left, bottom, right, bottom, linePaint)
                    }
                }
            })
            // With no item animator, data changes redraw rows without change animations.
            itemAnimator = null
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(activity)
            adapter = categoryAdapter
        }

    }

    private fun setupListeners() {
        categoryAdapter.setOnItemClickListener { _, position, _ ->
            categoryAdapter.selectCategory(position)
            showFragment(position)
        }

    }

    open fun showFragment(position: Int) {
        // replace removes whatever child is in content_container before adding this one; commit
        // schedules the change rather than running it at once.
        childFragmentManager.beginTransaction().replace(R.id.content_container, fragments[position]).commit()
        currentPosition = position
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadFirstCategories()
    }

    open fun loadFirstCategories() {
        sendRequest(FirstCategoryRequest(), GetAllFirstCategoryResponse(), this)
    }

    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess) {
            ERKToast.show(activity, response.msg)
            return
        }

        if (response is GetAllFirstCategoryResponse) {
            // A null or empty list leaves the adapter and the fragments untouched.
            if (response.datas.isNullOrEmpty()) {
                return
            }

            // The first category is flagged selected before the adapter gets the list, which
            // matches the showFragment(0) call that ends addFragments.
            response.datas!![0].isSelected = true
            categoryAdapter.datas = response.datas!!.toMutableList()
            addFragments(response.datas!!)
        } else if (response is GetActionCategoryResponse) {
            if (response.data.isNullOrEmpty()) {
                return
            }

            response.data!![0].isSelected = true
            categoryAdapter.datas = response.data!!.toMutableList()
            addFragments(response.data!!)
        }
    }

    open fun addFragments(datas: List<CategoryBean>) {
        if (datas.isEmpty()) {
            return
        }

        datas.forEach {
            // One child is added per category in list order, so indexes match adapter positions; a
            // missing id is passed on as an empty string.
            fragments.add(createChildFragment(it.id ?: ""))
        }

        showFragment(0)
    }

    /**
     * The default child is a BaseCategoryChildFragment made through newInstance, so it carries the
     * category id argument.
     */
    open fun createChildFragment(cId: String): Fragment = BaseCategoryChildFragment.newInstance(cId)

    override fun onDestroy() {
        // Drops the references to the child fragments when this fragment is destroyed.
        fragments.clear()
        super.onDestroy()
    }
}
