package com.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream

object XFileUtils {
    /**
     * Copies one asset to savePath under the same relative name and returns false on any
     * exception.
     */
    fun copyFile(context: Context,assetsPath:String,savePath:String):Boolean{
        return try {
            var file = File(savePath)
            // mkdir creates only the last path level.
            if (!file.exists()) file.mkdir()
            val mkdir = File(savePath, assetsPath)
            val open = context.assets.open(assetsPath)
            val fileOutputStream = FileOutputStream(mkdir)
            val size = 1024
            val buffer = ByteArray(size)
            var i = open.read(buffer)
            while(i!=-1){
                fileOutputStream.write(buffer,0,i)
                i = open.read(buffer)
            }
            fileOutputStream.flush()
            open.close()
            fileOutputStream.close()
            return true
        }catch (ex:Exception){
            return false
        }
    }
}
