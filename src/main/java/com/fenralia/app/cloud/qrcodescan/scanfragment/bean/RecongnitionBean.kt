/*
 * Holds the recognition result; data starts as a non-null Data, so callers can read
 * data.paper_name without a null check on data.
 */
package com.fenralia.app.cloud.qrcodescan.scanfragment.bean

/**
 * 拍照识别（OCR）的结果：识别出的报纸名在 data.paper_name（没识别出时为空）。
 */
class RecongnitionBean {
    var data: Data = Data()

    class Data {
        var paper_name: String? = null
    }
}
