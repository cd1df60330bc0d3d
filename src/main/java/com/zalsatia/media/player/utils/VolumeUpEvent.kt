package com.zalsatia.media.player.utils

// 音量加
class VolumeUpEvent
