package com.lantaren.commonlib.net

/**
 * Chooses how a BaseRequest's params are encoded; BaseRequest defaults to FORM.
 */
enum class RequestType {
    /**
     * get请求
     */
    GET,
    /**
     * json方式
     */
    JSON,
    /**
     * file
     */
    FILE,
    /**
     * 混合方式
     */
    MUTI,
    /**
     * 表单方式
     */
    FORM,
    /**
     * 多文件方式
     */
    FILES,
    /**
     * 字符串
     */
    STRING
}
