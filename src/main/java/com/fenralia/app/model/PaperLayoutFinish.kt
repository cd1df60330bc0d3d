package com.fenralia.app.model

import androidx.appcompat.widget.AppCompatImageView

/**
 * detail: 报纸可视区域加载完毕
 */
class PaperLayoutFinish(var paperImageView: AppCompatImageView)
