/*
 * Turns bracketed codes such as "[ok]" in text into 100x100 image spans, looking each code up in
 * the global EmojiList, whose values are either an asset path (String) or an already loaded
 * Drawable. startEmoji fills the shared globals from a network request: mTabTitleList gets package
 * titles, mEmojiMap maps each title to "id,url" strings, and EmojiList gains a Drawable per emoji
 * as each image load finishes. decodeFaceFormStr starts that request when EmojiList is empty but
 * does not wait for it, so early calls return text without images. setFace inserts a code into an
 * EditText and spans it the same way, and two helpers color part of a string.
 */
package com.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.EditText

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.zalsatia.media.player.XPlayer

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import org.json.JSONObject

/**
 * 表情转换类
 */

//全局播放器集合
var playerMap: MutableList<XPlayer> = ArrayList()

//动态表情包标题集合
var mTabTitleList: MutableList<String> = ArrayList()

//动态表情包图片集合
val mEmojiMap = LinkedHashMap<String, List<String>?>()

//静态表情包集合
val EmojiList = LinkedHashMap<String, Any>()
/**
 * Returns one map per match, holding startIndex, endIndex (exclusive) and faceName. For example,
 * "a[ok]b" gives start 1, end 5, faceName "[ok]". Because the pattern allows no '[' inside, "[[a]"
 * yields only "[a]", from 1 to 4.
 */
private fun getFaceStartAndEndIndex(sourceStr: String): ArrayList<Map<String, Any>> {
    val list = ArrayList<Map<String, Any>>()

    // 匹配形如 "[xxx]" 的表情
    val p = Pattern.compile("\\[[^\\[]+?]")
    val m = p.matcher(sourceStr)
    var result = m.find()
    // Each later search restarts at the previous closing ']', which cannot begin a match, so
    // matches never overlap.
    while (result) {
        val tempMap = HashMap<String, Any>()
        val faceStr = m.group()// 表情
        tempMap["startIndex"] = m.start()// 开始index
        tempMap["endIndex"] = m.end()// 结束index
        tempMap["faceName"] = faceStr
        list.add(tempMap)

        // 从上一个表情的末尾继续查找
        result = m.find(tempMap["endIndex"] as Int - 1)
    }
    return list
}


/**
 * 解析字符串中的表情
 *
 * @param sourceStr 要显示的字符串
 * 将表情封装为SpannableString,并加载图片
 * @param context
 *
 */
@JvmName("decodeFaceFormStrOf")
fun String.decodeFaceFormStr(context: Context): SpannableString = decodeFaceFormStr(this, context)

/**
 * Builds the span list from getFaceStartAndEndIndex and attaches an image for each match whose
 * full text, brackets included, is a key in EmojiList; unknown codes stay as plain text.
 */
fun decodeFaceFormStr(sourceStr: String, context: Context): SpannableString {
    val list = getFaceStartAndEndIndex(sourceStr)
    val spannableString = SpannableString(sourceStr)
    val faceCount = list.size
    // The request runs asynchronously, so this call still sees the empty map and only later calls
    // get images.
    if (EmojiList.isEmpty()){
        startEmoji(context)
    }
    for (i in 0 until faceCount) {
        val tempMap = list[i]
        val faceStr = EmojiList[tempMap["faceName"]]
        if (faceStr!=null){
            // String values are asset paths, opened and decoded on every call; Drawable values
            // come from startEmoji's image loads.
            val bitmap = when (faceStr) {
                is String -> BitmapDrawable(context.resources, context.assets.open(faceStr).use { BitmapFactory.decodeStream(it) })
                is Drawable -> faceStr
                else -> null
            }
            if (bitmap != null) {
                // The fixed bounds give each image 100x100 pixels, whatever the text size.
                bitmap.setBounds(0, 0, 100, 100)
                val span = CenterImageSpan2(bitmap)
                // The exclusive flags keep text typed at either edge of the code out of the image
                // span.
                spannableString.setSpan(
                        span, tempMap["startIndex"] as Int,
                        tempMap["endIndex"] as Int,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
    return spannableString
}

/**
 * 部分TextView设置文字颜色
 */
fun setTextViewColor(str:String?,color:Int,startindex:Int,endpos:Int):SpannableStringBuilder{
    // With SPAN_EXCLUSIVE_INCLUSIVE, text later appended at endpos also takes the color; both
    // indices must lie within the string's length.
    val spannable = SpannableStringBuilder(str)
    spannable.setSpan(
        ForegroundColorSpan(color), //字体颜色
        startindex, //起始索引，截取不需要的字符串
        endpos, //2. endpos结束索引，去掉截取字符串的后一位（索引）
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )
    return spannable
}
/**
 * TextView：直播间评论左边设置颜色
 */
fun setTextColor(str:String,color:Int):SpannableStringBuilder{
    //1. startpos起始点等于\n的索引
    var startpos = str.indexOf("\n")
    //2. endpos结束索引，去掉截取字符串的后一位（索引）,也等于你想截取到的索引
    var endpos = str.length
    // The color runs from the first newline to the end, so "Tom\nhi" colors "\nhi"; the string
    // needs a newline for the start index to be valid.
    val spannable = SpannableStringBuilder(str)
    spannable.setSpan(
        ForegroundColorSpan(color), //字体颜色
        startpos, //起始索引，截取不需要的字符串
        endpos, //2. endpos结束索引，去掉截取字符串的后一位（索引），也等于你想截取到的索引
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )
    return spannable
}

/**
 * 添加表情或文字
 * @param context
 * @param edit
 * @param emojiId
 */
fun setFace(context: Context, edit: EditText, emojiId: String) {
    // The code is inserted at the cursor, replacing nothing, even when a range is selected.
    val textIndex = edit.selectionStart
    var mSpannable = edit.text.insert(textIndex, emojiId) as Spannable
    // The key is the inserted text exactly as given.
    val faceStr = EmojiList[emojiId]
    val bitmap = when (faceStr) {
        is String -> BitmapDrawable(context.resources, context.assets.open(faceStr).use { BitmapFactory.decodeStream(it) })
        is Drawable -> faceStr
        else -> null
    }
    if (bitmap != null) {
        bitmap.setBounds(0, 0, 100, 100)
        // The span covers exactly the inserted characters, so deleting any of them breaks the
        // image.
        mSpannable.setSpan(CenterImageSpan2(bitmap), textIndex, textIndex + emojiId.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Setting the text again moves the cursor, so the next line puts it back just after the
    // inserted code.
    edit.setText(mSpannable)
    edit.setSelection(textIndex + emojiId.length)
}

//请求表情包接口
fun startEmoji(context: Context) {
    // The request runs on the io scheduler and results arrive on the main thread, where the shared
    // lists are changed.
    DataInvokeUtil.getLanmeLorApi().getEmojis()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(jsonObject: JSONObject) {
                    val bean = Gson().fromJson(jsonObject.toString(), EmojisBean::class.java)
                    bean.data?.forEach {
                        // A title already in mTabTitleList is skipped entirely, so repeated
                        // requests add no duplicate tabs or lists.
                        if (!mTabTitleList.contains(it.title)) {
                            mTabTitleList.add(it.title)
                            val emojiList = arrayListOf<String>()
                            // Each emoji is kept as "id,url" in the tab's list, and its image load
                            // starts at once.
                            it.emoji_json?.forEach { f ->
                                emojiList.add(f.id + "," + f.url)
                                // The image arrives asynchronously; until then EmojiList has no
                                // entry for this id, whose key is the id's string form.
                                otherLoad(context, f.url, object : RequestListener<Drawable> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable?>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // A failed load stores the app's default image under the
                                        // id, so the code still shows a picture.
                                        EmojiList[f.id.toString()] =  AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
                                        // Returning false leaves the target's usual handling to
                                        // run after this listener.
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable?>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        EmojiList[f.id.toString()] =  resource!!
                                        return false
                                    }
                                })

                            }
                            // Insertion order is kept, so tabs appear in the order the server
                            // listed the packages.
                            mEmojiMap[it.title] = emojiList
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors are only logged; EmojiList stays empty, so the next decodeFaceFormStr
                    // call requests again.
                    Log.e("emoji", e.toString())
                }

            })
}
