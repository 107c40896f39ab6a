/*
 * Service that initializes WSHelper on creation and sets itself as WSHelper's connection listener
 * on every start command. onUnbind destroys WSHelper, and a disconnect shows a toast.
 */
package com.lantaren.socketlib.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.socketlib.wsmanager.WsConnectionListener
import com.lantaren.socketlib.wsmanager.WSHelper

class WsMsgService : Service(), WsConnectionListener {
    override fun onCreate() {
        super.onCreate()
        WSHelper.getInstance().initialize()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The listener is set here rather than in onCreate, so it is set again on every start
        // request.
        WSHelper.getInstance().setListener(this)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onUnbind(intent: Intent?): Boolean {
        WSHelper.getInstance().destroy()
        return super.onUnbind(intent)
    }

    override fun onConnected() {
    }

    override fun onDisconnected() {
        ERKToast.showToast(this, "")
    }
}
