package com.fenralia.app.appfactory.activity.cartoon

import android.os.Bundle
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail

/**
 * The "AI头像" entry of the user centre. The cartoon-face service it fronts is a face-processing
 * SDK that is not part of this build, so the screen only says that the service is unavailable.
 */
class FaceCartoonActivity : BaseBackActivity4NoDetail() {
    override fun getLayoutResID(): Int = R.layout.activity_face_cartoon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.face_cartoon_title)
    }
}
