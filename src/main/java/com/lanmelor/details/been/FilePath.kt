/*
 * Immutable value holding a list of returned file path strings.
 */
package com.lanmelor.details.been

data class FilePath(
        /** 返回的文件路径 **/
        val returnPaths: List<String>)
