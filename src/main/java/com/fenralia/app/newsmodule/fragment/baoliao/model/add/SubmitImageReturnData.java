package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import java.util.List;

/**
 * Answer of an image upload: state 200 and one entry per uploaded image, or the server's message.
 */
public class SubmitImageReturnData extends BaseBeen {
    public String message;
    public List<ImageReturnData> data;
}
