/*
 * ARouter provider interface that uploads an image from a context and reports to a
 * ResponseObserver.
 */
package com.lantaren.commonlib.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.lantaren.commonlib.net.ResponseObserver

interface IUploadImageService : IProvider {
    fun uploadImage(context: Context, callback: ResponseObserver)
}
