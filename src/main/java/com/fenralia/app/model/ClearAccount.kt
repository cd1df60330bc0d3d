package com.fenralia.app.model

/**
 * 退出登录之后，需要清空与账号相关的数据
 */
class ClearAccount {
}
