package com.torvarex.answer.appfactory

/**
 * The data part of ImageResponse; nothing reads its fields yet.
 */
class ImageData
