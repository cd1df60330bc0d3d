/*
 * Per-audio playback settings that pass through a Parcel in a fixed field order.
 */
package com.torvarex.audioserver

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 每一个音频的配置
 */
data class TaskAudioConfig(
    val loop: Boolean,
    val speedIndex: Int,
    val bitRateIndex: Int
) : Parcelable {
    /**
     * Declared outside the primary constructor, so the data-class equals, hashCode, copy and
     * toString ignore it; it stays -1 until set.
     */
    var extra: Int = -1
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt()
    ) {
        extra = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as a byte, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (loop) 1 else 0)
        parcel.writeInt(speedIndex)
        parcel.writeInt(bitRateIndex)
        parcel.writeInt(extra)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaskAudioConfig> {
        override fun createFromParcel(parcel: Parcel): TaskAudioConfig {
            return TaskAudioConfig(parcel)
        }

        override fun newArray(size: Int): Array<TaskAudioConfig?> {
            return arrayOfNulls(size)
        }
    }
}
