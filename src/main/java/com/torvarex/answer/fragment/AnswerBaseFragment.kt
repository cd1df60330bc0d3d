package com.torvarex.answer.fragment

import com.fenralia.app.model.fragment.BaseFragment

/** The answers module's pages are the app's base fragment: getLayoutResID, initView, then initOther. */
typealias AnswerBaseFragment = BaseFragment
