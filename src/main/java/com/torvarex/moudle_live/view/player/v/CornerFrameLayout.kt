package com.torvarex.moudle_live.view.player.v

/** The poster's rounded frame is the corner layout the live screens use elsewhere. */
typealias CornerFrameLayout = com.leaf.corner.CornerFrameLayout
