package com.talberio.common.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the writing module's screens (media convergence).
 */
open class AppConvergentActivity : AppCompatActivity()
