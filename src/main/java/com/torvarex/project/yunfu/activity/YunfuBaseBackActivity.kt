package com.torvarex.project.yunfu.activity

import com.fenralia.app.model.activity.BaseBackActivity

/** The organisation screens are the app's back-titled screens: title bar, more button, state view. */
typealias YunfuBaseBackActivity = BaseBackActivity
