package com.torvarex.answer

/** Milliseconds the answer detail's pull header/footer stay before springing back (RefreshHeader.onFinish). */
const val ROTATE_ANIM_DURATION = 180
