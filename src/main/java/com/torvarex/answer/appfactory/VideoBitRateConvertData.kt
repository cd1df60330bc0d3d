package com.torvarex.answer.appfactory

/**
 * One entry of VideoBitRateConvertResponse.data; nothing reads its fields yet.
 */
class VideoBitRateConvertData
