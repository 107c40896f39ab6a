/*
 * Describes one goods catalog node that keeps its children and an optional parent, so nodes form a
 * tree. Besides the catalog ids, level, image and related-content fields, it carries isSelected
 * and isEmpty flags that only the app sets for list display. The name shown falls back from gcName
 * to displayName.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * 商品分类
 */
data class GCatalogBean(
        var children: ArrayList<GCatalogBean> = ArrayList(),
        /**
         * 分类id
         */
        var gcId: Int = 0,
        /**
         * 分类等级
         */
        var gcLevel: Int = 0,
        /**
         * 分类是否是父级
         */
        var gcIsParent: Int = 0,
        /**
         * 父级id
         */
        var gcParentId: Int = 0,
        /**
         * 图片地址
         */
        var imageUrl: String? = null,
        /**
         * 字符串展示名字
         */
        var displayName: String = "",
        /**
         * 关联类型
         */
        var gSearchType: Int = 0,
        /**
         * 关联内容
         */
        var gcRelatedContent: String = "",
        /**
         * 操纵关联内容
         */
        var gcRelatedType: String = "",
        /**
         * 自定义 是否被选中
         */
        var isSelected: Boolean = false,
        /**
         * 自定义 是否为空 用于adapter
         */
        var isEmpty: Boolean = false,
        var parent: GCatalogBean? = null
) : BaseBean() {
    /**
     * 分类名称
     */
    var gcName:String = ""
        get(){
            // An empty gcName, which is also the default, reads as displayName; for example, a
            // gcName of "" with a displayName of "Phones" returns "Phones".
            if (field.isEmpty()){
                return displayName
            }else{
                return field
            }
        }
}
