package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/**
 * One uploaded image: compressHttpUrl is the address of its compressed copy.
 */
public class ImageReturnData {
    public String compressHttpUrl;
}
