/*
 * Wraps one non-null m3u8Url string, which CdnInfo holds through its nullable cdnUrl.
 */
package com.gardavia.bean

data class CdnUrl(val m3u8Url: String)
