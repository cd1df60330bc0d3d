package com.fenralia.app.model

/**
 * detail: 启动广告封面，需要动画效果
 */
class OpenAnimationEvent(var iconUrl: String?)
