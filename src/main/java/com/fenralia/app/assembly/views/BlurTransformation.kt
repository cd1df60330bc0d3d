package com.fenralia.app.assembly.views

/** The blur the live and micro live screens load their backdrops with: the player's. */
typealias BlurTransformation = com.zalsatia.media.player.utils.widget.BlurTransformation
