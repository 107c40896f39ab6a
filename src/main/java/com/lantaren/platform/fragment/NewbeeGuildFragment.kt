package com.lantaren.platform.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.fragment.BaseFragment
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.platform.R
import com.lantaren.platform.activity.MainActivity

/**
 * 新用户引导页
 */
private const val ARG_POSITION = "position"

/**
 * Guide page whose text and background depend on the page index passed through createPage; only
 * the last page shows the enter button.
 */
class NewbeeGuildFragment : BaseFragment() {

    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments, so it must be built through
        // createPage rather than the bare constructor.
        position = arguments!!.getInt(ARG_POSITION, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no inflater the base class builds the view and bindContent is skipped, so no title,
        // tips or button get set.
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        val rootView = inflater.inflate(R.layout.fragment_newbee_guild, container, false)

        // initialize the component

        bindContent(rootView)

        return rootView
    }

    /**
     * 绑定内容
     */
    private fun bindContent(view: View) {

        val title = view.findViewById<TextView>(R.id.guild_title)
        val tips = view.findViewById<TextView>(R.id.guild_tips)

        val btn = view.findViewById<TextView>(R.id.guild_btn)


        // Any index other than 0, 1 or 2 keeps the layout defaults, and the button stays in its
        // layout visibility.
        when (position) {
            0 -> {
                title.text = "集市"
                tips.text = "集万商之精辟，开百货之易市！"
            }

            1 -> {
                title.text = "发现"
                tips.text = "购物游戏返利客户，让每一分都体现价值！"
                view.setBackgroundResource(R.mipmap.guild_bg_2)

            }

            2 -> {
                title.text = "趣味购物"
                tips.text = "趣味购物每一天，用心体验身边的美好！"
                btn.visibility = View.VISIBLE
                // Clicks are routed to onHookClick through the base fragment's listener.
                btn.setOnClickListener(this)
                view.setBackgroundResource(R.mipmap.guild_bg_3)
            }
        }

    }


    // OnClickListener
    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.guild_btn -> {
                startActivity(Intent(activity, MainActivity::class.java))
                // The init flag is written only from the last page, so leaving the guide any other
                // way keeps it unset.
                PrefsStore.instance.putBoolean(Constants.KEY_APP_IS_INIT, true)
                // Finishing the host activity removes the guide from the back stack once the main
                // screen is started.
                activity.finish()
            }
        }
    }

    companion object Factory {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param position page index.
         *
         * @return A new instance of fragment NewbeeGuildFragment.
         */
        fun createPage(position: Int): NewbeeGuildFragment {
            // Index travels in the arguments bundle so it survives the fragment being recreated.
            val fragment = NewbeeGuildFragment()
            val args = Bundle()
            args.putInt(ARG_POSITION, position)
            fragment.arguments = args
            return fragment
        }


    }

}
