package com.fenralia.app.assembly.views

/** The blur the album detail screens load their header backdrops with: the player's. */
typealias BlurTransformation2 = com.zalsatia.media.player.utils.widget.BlurTransformation
