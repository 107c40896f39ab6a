/*
 * Subclass of the push SDK's PushService that adds no behavior of its own.
 */
package com.lantaren.socketlib.service

import com.igexin.sdk.PushService

class ARKPushService : PushService()
