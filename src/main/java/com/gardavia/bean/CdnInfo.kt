/*
 * Name and cdnUrl are nullable and need checks; weight is always present.
 */
package com.gardavia.bean

data class CdnInfo(val name: String?, val weight: Int, val cdnUrl: CdnUrl?)
