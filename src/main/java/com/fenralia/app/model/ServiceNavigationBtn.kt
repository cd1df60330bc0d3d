package com.fenralia.app.model

/**
 * 底部按钮确认 全选 名称修改 移动  删除
 */
class ServiceNavigationBtn
