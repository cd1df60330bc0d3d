// Stand-in for the Baidu location SDK: receiver of location results.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
