/*
 * Cart item whose equality and hash replace the data-class versions and use only id, sku_id and
 * supplier_id, so price, stock, sku_number and selection never affect them.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class CartBean(var goods_name : String? = null,
                    var goods_id :String? = null,
                    var stock:Int = 0,
                    var sku_id:String? = null,
                    var price : Float = 0f,
                    var id:String? = null,
                    var img_url :String? = null ,
                    var isSelected:Boolean = false) : BaseBean(){
    var spec_value:String? = null
    var supplier_id: String? = null
    var supplier_name:String? = null
    private var isInit:Boolean = true
    var sku_number:Int = 1

    override fun equals(other: Any?): Boolean {
        if (other == null){
            return false
        }

        if (other is CartBean){
            if (other === this){
                return true
            }else{
                // Two null ids compare equal here, so items without ids match on the other two
                // fields alone.
                return this.id == other.id && this.sku_id == other.sku_id && supplier_id == other.supplier_id
            }
        }else{
            return false
        }
    }

    override fun hashCode(): Int {
        // Mixes the same three fields that equals compares, shifted by 16, 8 and 4 bits; Int
        // overflow simply wraps, and equal items always hash alike.
        return ((id?.hashCode() ?: 0) shl 16) + ((sku_id?.hashCode() ?: 0) shl 8) + ((supplier_id?.hashCode() ?: 0) shl 4)
    }
}
