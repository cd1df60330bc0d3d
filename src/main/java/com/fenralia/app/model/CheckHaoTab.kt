package com.fenralia.app.model

/**
 * 查看自媒体tab页面
 */
class CheckHaoTab {
}
