package com.lantaren.ebusiness

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lantaren.TestApp
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.utils.UserManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The order screens' tests: the server stand-in, the seeded user, and views. */
object OrderTestSupport {

    /**
     * The server stand-in running, the permissions the cashier checks granted and the
     * seeded user 10001 logged in.
     */
    fun ready() {
        TestApp.server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        UserManager.updateUserInfo(UserInfo(uid = "10001", usersign = "us10001", userName = "乐淘用户"))
    }

    val db: JSONObject get() = TestApp.server.state().db

    fun order(id: String): JSONObject =
            db.getJSONArray("orders").map { it as JSONObject }.first { it.getString("id") == id }

    /** Adds an order of user 10001 (a copy of [like] under [id] with [changes]). */
    fun addOrder(id: String, like: String, vararg changes: Pair<String, Any>): JSONObject {
        val o = JSONObject(order(like).toMutableMap())
        o["id"] = id
        o["orderno"] = "T$id"
        order(like).getJSONArray("items")?.let { o["items"] = JSONArray(it.map { i -> JSONObject((i as JSONObject).toMutableMap()) }) }
        for ((k, v) in changes) o[k] = v
        synchronized(TestApp.server.state()) { db.getJSONArray("orders").add(o) }
        return o
    }

    /** Runs the main looper until [done] holds, as long as TestApp waits. */
    fun idleUntil(done: () -> Boolean): Boolean = TestApp.idleUntil(done = done)

    /** A click as a user makes it, past the double-tap filter. */
    fun click(v: View) {
        v.setTag(com.lantaren.commonlib.R.id.view_click_time, 0L)
        v.performClick()
    }

    /** The rows [list] shows, after laying it out on a phone-sized screen. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Lays out the screen [root] on a phone-sized window. */
    fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id)!!.text.toString()

    fun toastText(): String? = ShadowToast.getLatestToast()?.view
            ?.findViewById<TextView>(com.lantaren.commonlib.R.id.message)?.text?.toString()

    /** The next activity [activity] started, waiting for routes that start it off the main looper. */
    fun nextStarted(activity: Activity): Intent? {
        var next: Intent? = null
        idleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next
    }

    fun findAll(root: View, id: Int): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (v.id == id) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
