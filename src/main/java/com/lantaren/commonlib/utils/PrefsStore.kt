/*
 * Wraps one private SharedPreferences file, opened once from the application context, behind a
 * lazily created process-wide instance. Callers reach it through instance, which checks, locks and
 * checks again so that concurrent first calls build only one store. Each put writes with apply,
 * and each get falls back to null or the given default when the preferences handle is missing.
 */
package com.lantaren.commonlib.utils

import android.content.Context
import android.content.SharedPreferences
import com.lantaren.commonlib.BaseApplication

class PrefsStore private constructor() {

    private var prefs: SharedPreferences? = null

    init {
        prefs = BaseApplication.context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
    }

    fun putString(key: String, value: String?) {
        // apply updates the in-memory map at once and queues the disk write, so a read right after
        // sees the new value.
        prefs?.edit()?.putString(key, value)?.apply()
    }

    fun getString(key: String): String? {
        return prefs?.getString(key, null)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs?.getInt(key, defaultValue) ?: defaultValue
    }

    fun putInt(key: String, value: Int) {
        prefs?.edit()?.putInt(key, value)?.apply()
    }

    companion object {

        private var sharedInstance: PrefsStore? = null

        private val SP_FILE_NAME = "com.areke.sharedprefrecences"

        val instance: PrefsStore
            get() {
                if (sharedInstance == null) {
                    synchronized(PrefsStore::class.java) {
                        if (sharedInstance == null) {
                            sharedInstance = PrefsStore()
                        }
                    }
                }
                return sharedInstance!!
            }
    }
}
