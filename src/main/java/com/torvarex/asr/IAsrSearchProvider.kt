package com.torvarex.asr

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The speech-search service; the voice entry opens the assistant only when a module registers
 * one with ARouter.
 */
interface IAsrSearchProvider : IProvider
