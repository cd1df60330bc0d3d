package com.fenralia.app.model

/**
 * 触发打开报纸频道
 */
class ActionPaperTab {
}
