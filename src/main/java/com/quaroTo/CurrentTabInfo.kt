package com.quaroTo

/**
 * 当前所在的一级/二级/三级/四级栏目：名称与 id。
 */
data class CurrentTabInfo(var tabName: String? = null, var tabId: String? = null)
