package com.torvarex.asr

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The speech-recognition helper service; the voice tab opens VoiceHelper only when a module
 * registers one with ARouter.
 */
interface IAsrHelperProvider : IProvider
