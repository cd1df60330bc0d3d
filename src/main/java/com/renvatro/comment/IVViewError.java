/*
 * Carries one error reported by the IV view as four independent values: a type string, an integer
 * code, a message and an arbitrary custom object. Each value has its own plain getter and setter,
 * with no validation. The TYPE_ strings and CODE_ integers are parallel constant sets, but nothing
 * in the class links a type to its code, so whoever fills an instance has to set both to match.
 */
package com.renvatro.comment;

/**
 * IV错误描述
 */

public class IVViewError {

    /**
     * 项目不存在
     */
    public static final String TYPE_PROJECT_NOT_EXIST = "project_not_exist";

    /**
     * 获取配置信息失败
     */
    public static final String TYPE_GET_CONFIG_FAILED = "get_config_failed";

    /**
     * 接口不支持
     */
    public static final String TYPE_API_NONSUPPORT = "api_nonsupport";

    /**
     * IV加载失败
     */
    public static final String TYPE_IV_LOADING_FAILED = "iv_loading_failed";

    /**
     * 播放错误
     */
    public static final String TYPE_PLAY_ERROR = "play_error";

    /**
     * 工程已下架
     */
    public static final String TYPE_PROJECT_IS_TAKEDOWN = "project_is_takedown";

    /**
     * SDK版本不支持
     */
    public static final String TYPE_SDK_VERSION_NONSUPPORT = "sdk_version_nonsupport";

    /**
     * 资源包解析失败
     */
    public static final String TYPE_FILE_PARSE_FAILED = "file_parse_failed";

    /**
     * 未知错误
     */
    public static final String TYPE_UNKNOWN = "unknown";

    /**
     * Codes run 0 through 7 in the same order as the TYPE_ constants above, so CODE_PLAY_ERROR (4)
     * pairs with TYPE_PLAY_ERROR.
     */
    public static final int CODE_PROJECT_NOT_EXIST = 0;
    public static final int CODE_GET_CONFIG_FAILED = 1;
    public static final int CODE_API_NONSUPPORT = 2;
    public static final int CODE_IV_LOADING_FAILED = 3;
    public static final int CODE_PLAY_ERROR = 4;
    public static final int CODE_PROJECT_IS_TAKEDOWN = 5;
    public static final int CODE_SDK_VERSION_NONSUPPORT = 6;
    public static final int CODE_FILE_PARSE_FAILED = 7;
    /**
     * Unknown sits outside the 0..7 range so it can't collide with a specific error.
     */
    public static final int CODE_UNKNOWN = -1;

    /**
     * 错误类型
     * {@link IVViewError#TYPE_API_NONSUPPORT},
     * {@link IVViewError#TYPE_GET_CONFIG_FAILED},
     * {@link IVViewError#TYPE_IV_LOADING_FAILED},
     * {@link IVViewError#TYPE_PLAY_ERROR},
     * {@link IVViewError#TYPE_PROJECT_NOT_EXIST},
     * {@link IVViewError#TYPE_PROJECT_IS_TAKEDOWN},
     * {@link IVViewError#TYPE_SDK_VERSION_NONSUPPORT},
     * {@link IVViewError#TYPE_FILE_PARSE_FAILED},
     * {@link IVViewError#TYPE_UNKNOWN}
     */
    private String errorType;

    /**
     * 错误码
     * **/
    private int errorCode;

    /**
     * 错误信息
     * <p>
     * 例如：无效的PID
     */
    private String errorMsg;

    /**
     * 自定义对象
     */
    private Object customObj;

    public Object getCustomObj() {
        return customObj;
    }

    /**
     * An instance whose code was never set returns 0, which is the same value as
     * CODE_PROJECT_NOT_EXIST.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorType() {
        return errorType;
    }

    /**
     * Holds any extra payload the reporter chooses; the class never reads it.
     */
    public void setCustomObj(Object customObj) {
        this.customObj = customObj;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
}
