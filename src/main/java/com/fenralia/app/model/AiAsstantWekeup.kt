package com.fenralia.app.model

/**
 * 语音唤醒后叫起 AI 助手：action 为 "HALF_SCREEN"（半屏对话框）或 "FULL_SCREEN"（全屏页）开始识别。
 */
class AiAsstantWekeup(var action: String?)
