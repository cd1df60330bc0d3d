package com.lanmelor.event

/**
 * 粘性事件：登录状态变了（登录或退出），笔记（融媒号）页据此刷新。
 */
class LanmeLorNoteLogin
