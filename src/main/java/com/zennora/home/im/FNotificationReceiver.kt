/*
 * Receives push notification arrival and click events, logs each under the FNotificationReceiver
 * tag and returns false from both handlers, without reading the context or message passed in.
 */
package com.zennora.home.im

import android.content.Context

import app.base.log.Logger

import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class FNotificationReceiver : PushMessageReceiver() {

    override fun onNotificationMessageArrived(
        context: Context?,
        message: PushNotificationMessage?
    ): Boolean {

        Logger.instance.logDebug("FNotificationReceiver","onNotificationMessageArrived====>")
        return false
    }



    override fun onNotificationMessageClicked(
        context: Context?,
        message: PushNotificationMessage?
    ): Boolean {
        Logger.instance.logDebug("FNotificationReceiver","onNotificationMessageClicked====>")
        return false
    }

}
