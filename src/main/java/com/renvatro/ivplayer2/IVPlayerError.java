/*
 * String error codes for load, API, project, configuration and playback failures; each value is
 * its constant's name in lowercase.
 */
package com.renvatro.ivplayer2;

public interface IVPlayerError {

    /**
     * iV 加载失败
     */
    String IV_LOADING_FAILED = "iv_loading_failed";
    /**
     * 不支持的api
     */
    String API_NONSUPPORT = "api_nonsupport";
    /**
     * 项目不存在
     */
    String PROJECT_NOT_EXIST = "project_not_exist";
    /**
     * 项目已下架
     */
    String PROJECT_IS_TAKEDOWN = "project_is_takedown";
    /**
     * 获取配置失败
     */
    String GET_CONFIG_FAILED = "get_config_failed";
    /**
     * 播放出错
     */
    String PLAY_ERROR = "play_error";
}
