package net.garrilor.kt.utils

/**
 * @param:data - 请求数据
 * @param:digest - data的摘要
 */
class BaseParam(val data: String, val digest: String)
