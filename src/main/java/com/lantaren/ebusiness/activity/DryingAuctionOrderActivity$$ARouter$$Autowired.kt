/*
 * Copies the launch extras oId, source, goodsId and skuId from the intent into the matching fields
 * of the given DryingAuctionOrderActivity, and fetches ARouter's SerializationService before doing
 * so.
 */
package com.lantaren.ebusiness.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Looked up by name by ARouter when injecting @Autowired fields
class `DryingAuctionOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DryingAuctionOrderActivity
        substitute.oId = substitute.getIntent().getStringExtra("oId")
        // When the "source" extra is missing, source keeps its current value (1 from its
        // initializer), whereas each missing string extra sets its field to null.
        substitute.source = substitute.getIntent().getIntExtra("source", substitute.source)
        substitute.goodsId = substitute.getIntent().getStringExtra("goodsId")
        substitute.skuId   = substitute.getIntent().getStringExtra("skuId")
    }
}
