package com.lantaren.commonlib.bean

import java.io.Serializable

/**
 * 所有数据实体的基类
 */
open class BaseBean : Serializable
