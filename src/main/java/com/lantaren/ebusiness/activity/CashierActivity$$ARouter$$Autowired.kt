/*
 * Copies the launch Intent's extras into the matching fields of a CashierActivity when ARouter
 * injects it, and looks up the serialization service on each injection.
 */
package com.lantaren.ebusiness.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CashierActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as CashierActivity
    substitute.oId = substitute.intent.getStringExtra("oId")
    // The field's current value is the default, so a missing "source" extra leaves it at 2.
    substitute.source = substitute.intent.getIntExtra("source", substitute.source)
    substitute.ordersn = substitute.intent.getStringExtra("ordersn")
    substitute.price = substitute.intent.getStringExtra("price")
    substitute.title = substitute.intent.getStringExtra("title")
    substitute.shareContent = substitute.intent.getStringExtra("shareContent")
  }
}
