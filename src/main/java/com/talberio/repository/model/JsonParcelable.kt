package com.talberio.repository.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A model that travels between screens as its JSON (the form the server gives it in).
 */
abstract class JsonParcelable : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(GSON.toJson(this))

    override fun describeContents() = 0

    class Creator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T = GSON.fromJson(source.readString(), type)

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
    }

    companion object {
        private val GSON = Gson()
    }
}
