package com.talberio.common.vo

/** Where a load stands. */
enum class Status { SUCCESS, ERROR, LOADING }
