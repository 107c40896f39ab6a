/*
 * Copies the launch extras source and index from the intent into a GOrderCenterActivity's fields,
 * and fetches ARouter's SerializationService before doing so.
 */
package com.lantaren.ebusiness.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Looked up by name by ARouter when injecting @Autowired fields
class `GOrderCenterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute =
            target as GOrderCenterActivity
        // Each missing extra leaves its field unchanged, so source stays 1 and index stays 0
        // unless they are supplied.
        substitute.source =
            substitute.intent.getIntExtra("source", substitute.source)
        substitute.index =
            substitute.intent.getIntExtra("index", substitute.index)
    }
}
