package com.alveto.appfactnet.utils;

/**
 * 服务端 config-other 的 t_sign 开关：为 1 时 GET 请求追加 t = 对齐后的时间戳 + 链接 md5。
 */
public class Tsign {
    public static int t_sign = 0;
}
