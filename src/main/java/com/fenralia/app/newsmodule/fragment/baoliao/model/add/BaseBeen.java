package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/**
 * Common head of the upload/submit responses: state is 200 on success.
 */
public class BaseBeen {

    public int state;

    public int getState() {
        return state;
    }
}
