/*
 * Highlights search keyword characters in a title by wrapping each match in a font tag with the
 * color #35C5CE, producing HTML-style markup. A helper reads strings through a ResourcesWrapper's
 * inner resources when one is present.
 */
package com.fenralia.app.appfactory.utils

import android.content.Context
import com.fenralia.app.model.activity.ResourcesWrapper
import java.util.LinkedHashMap
import java.util.regex.Pattern

/**
 * When resources is a ResourcesWrapper, the string comes from its mResources instead of from the
 * wrapper itself.
 */
fun Context.getResString(resId:Int,):String{
	return if (resources is ResourcesWrapper){
		(resources as ResourcesWrapper).mResources.getString(resId)
	}else{
		resources.getString(resId)
	}
}

fun parseSearchKwData(title: String, kw: String, context: Context): String {
	val keyword = if (kw.contains("|")) {
		kw.replace("|", "｜")
	} else {
		kw
	}.replace(" ", "")
	val mMatchValue: MutableMap<String, String> = LinkedHashMap()
	// Per-character matching runs only when no keyword character appears in the color or tag text,
	// so later replacements cannot hit markup inserted earlier; e.g. kw "ab" in title "abc" tags
	// a, then b.
	if (isDigit(keyword,context)) {
		val pattern = Pattern.compile(Pattern.quote(keyword))
		val matcher = pattern.matcher(title)
		while (matcher.find()) {
			val kk = matcher.group()
			val vv = matcher.group()
			mMatchValue[kk] = vv
		}
	} else {
		for (i in 0 until keyword.length) {
			val pattern = Pattern.compile(Pattern.quote(keyword[i].toString()))
			val matcher = pattern.matcher(title)
			while (matcher.find()) {
				val kk = matcher.group()
				val vv = matcher.group()
				mMatchValue[kk] = vv
			}
		}
	}
	var highlightedTitle = title
	for ((key) in mMatchValue) {
		// matched text is replaced literally, each key on the already highlighted result
		highlightedTitle = highlightedTitle.replace(Regex.escape(key).toRegex(), Regex.escapeReplacement(replaceString(key, "#35C5CE")))
	}
	return highlightedTitle
}

fun isDigit(str: String, context: Context): Boolean {
	var flag = false
	val tc = "#35C5CE"
	for (i in str.indices) {
		if (tc.contains(str[i]) || "<font color=\"></>".contains(str[i])) {
			flag = true
		}
	}
	return flag
}

fun replaceString(keyString: String, color: String): String {
	return "<font color=\"$color\">$keyString</font>"
}
