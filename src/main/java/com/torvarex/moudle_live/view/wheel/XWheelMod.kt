package com.torvarex.moudle_live.view.wheel

/** The live room's time wheel uses the same row model as the micro live one. */
typealias XWheelMod = com.gardavia.view.wheel.XWheelMod
