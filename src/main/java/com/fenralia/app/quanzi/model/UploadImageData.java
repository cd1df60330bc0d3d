package com.fenralia.app.quanzi.model;

import java.util.List;

/**
 * Answer of an image upload (uploadImage): the server paths of the stored files, in upload order.
 */
public class UploadImageData {
    private List<String> returnPaths;

    public List<String> getReturnPaths() {
        return returnPaths;
    }
}
