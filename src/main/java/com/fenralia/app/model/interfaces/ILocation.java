package com.fenralia.app.model.interfaces;

import com.baidu.location.BDLocation;

/**
 * Answer of PermissionUtil.getLocation: the fix, or onFail when none was had.
 */
public interface ILocation {
    void onLocation(BDLocation location);

    void onFail();
}
