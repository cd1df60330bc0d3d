package com.fenralia.app.appfactory.model;

import java.util.List;

/**
 * The devices the user's account is signed in on (api: login device list).
 */
public class LoginDeviceManagerResult {
    private boolean success;
    private List<LoginDeviceInfo> data;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public List<LoginDeviceInfo> getData() { return data; }
    public void setData(List<LoginDeviceInfo> data) { this.data = data; }
}
