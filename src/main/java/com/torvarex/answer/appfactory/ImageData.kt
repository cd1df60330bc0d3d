package com.torvarex.answer.appfactory

/**
 * The data part of ImageResponse: the address the uploaded image is served at.
 */
class ImageData(val url: String?)
