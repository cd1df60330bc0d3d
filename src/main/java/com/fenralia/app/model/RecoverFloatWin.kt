package com.fenralia.app.model

/**
 * 恢复FloatWindows  (音频)
 */
class RecoverFloatWin
