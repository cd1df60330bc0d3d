/*
 * Describes one image by path and position, with a mutable upload status; url stays null until it
 * is assigned.
 */
package com.gardavia.bean

data class ImageBeen (
    val path : String ,
    var position : Int , //图片是第几张

    var status : Int , //图片上传状态

    var  url : String? = null
    ){
   companion object {
       const val  NORMAL = -1 //初始状态
       const val  SUCCESS = 1 //上传成功
       const val  FAIL = 0 ; //上传异常
   }
}
