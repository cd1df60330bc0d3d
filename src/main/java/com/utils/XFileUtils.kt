/*
 * Copies one asset file into a directory under the same relative path, and returns true on success
 * or false on any exception.
 */
package com.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream

object XFileUtils {
    fun copyFile(context: Context,assetsPath:String,savePath:String):Boolean{
        return try {
            var file = File(savePath)
            // mkdirs creates every missing level of the path.
            if (!file.exists()) file.mkdirs()
            // For example, assetsPath "a/b.txt" is written to savePath/a/b.txt, and its parent
            // folders are created first.
            val mkdir = File(savePath, assetsPath)
            mkdir.parentFile?.mkdirs()
            val open = context.assets.open(assetsPath)
            open.use {
            val fileOutputStream = FileOutputStream(mkdir)
            fileOutputStream.use {
            val size = 1024
            val buffer = ByteArray(size)
            var i = open.read(buffer)
            // Copies in 1 KB chunks until read returns -1.
            while(i!=-1){
                fileOutputStream.write(buffer,0,i)
                i = open.read(buffer)
            }
            fileOutputStream.flush()
            return true
            }
            }
        }catch (ex:Exception){
            // Any failure gives false, and a partly written file is not removed.
            return false
        }
    }
}
