/*
 * Builds OkHttpClient instances that share one base setup from getBuilder. That setup is an
 * optional SignInterceptor fed the given string, a reflective proxy hook, 12-second read and
 * connect timeouts, and a fresh connection pool. Most public getters then add IPv4-first DNS and
 * an HTTP/1.1 plus HTTP/2 protocol list. One getter also adds a GETBadInterceptor. Each call
 * creates a new client with its own pool.
 */
package com.alveto.appfactnet.basic;

import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.alveto.appfactnet.utils.GETBadInterceptor;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * okHttpClient统一生成类
 */
public class OkHttpFactory {


    /**
     * Applied in milliseconds, so 12000 gives 12 seconds.
     */
    public static final int TIME_OUT = 12000;
    /**
     * Cached after the first successful lookup so later builders skip reflection. If the lookup
     * fails it stays null and is retried on every call.
     */
    private static Method configMethod;

    /**
     * 带有get异常规避
     */
    public static OkHttpClient getClientWithGetBad(String xxtea, String key, String extra, boolean xxteaTag) {

        OkHttpClient.Builder builder = getBuilder(xxtea, true);

        // Added after the SignInterceptor, so the signing interceptor runs first and this one sees
        // the request it passes on.
        builder.addInterceptor(new GETBadInterceptor(xxteaTag, key, extra));
        builder.dns(new MyDns());
        // OkHttp rejects a protocol list that lacks HTTP_1_1.
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        return builder.build();
    }

    /**
     * 带签名
     */
    public static OkHttpClient getClient(String xxtea) {

        OkHttpClient.Builder builder = getBuilder(xxtea, true);
        builder.dns(new MyDns());

        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));

        return builder.build();
    }

    /**
     * With withSign false this still gets custom DNS and protocols, unlike getClientNoSign.
     */
    public static OkHttpClient getClient(String xxtea, boolean withSign) {

        OkHttpClient.Builder builder = getBuilder(xxtea, withSign);
        builder.dns(new MyDns());
        builder.protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));
        return builder.build();
    }

    /**
     * 获取不带签名的
     */
    public static OkHttpClient getClientNoSign(String xxtea) {

        // No DNS or protocol override here, so OkHttp's defaults apply.
        OkHttpClient.Builder builder = getBuilder(xxtea, false);

        return builder.build();
    }


    /**
     * 获取基本的okhttp基础
     */
    public static OkHttpClient.Builder getBuilder(String xxtea, boolean supportXxtea) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The xxtea string is ignored when supportXxtea is false.
        if (supportXxtea)
            builder.addInterceptor(new SignInterceptor(xxtea));
        // Runs before the timeouts and pool are set, so those later calls override any the hook
        // sets.
        reflectCallProxyConfig(builder);

        builder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        // Keeps up to 32 idle connections, each for at most 5 minutes.
        builder.connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));
        return builder;
    }

    /**
     * 反射调用配置代理
     *
     */
    private static void reflectCallProxyConfig(OkHttpClient.Builder builder){
        try {

            if (configMethod==null) {
                Class clazz = Class.forName("com.fenralia.app.util.ProxyUtil");
                configMethod = clazz.getMethod("config", OkHttpClient.Builder.class);
            }
            // The static method is invoked with a null target. A missing class or method, or an
            // exception from the hook, is caught and printed, and the builder continues without
            // proxy settings.
            configMethod.invoke(null, builder);

        } catch (Exception e) {
           e.printStackTrace();
        }

    }


    /**
     * DNS解析时IPv4地址优先
     */
    public static class MyDns implements Dns {
        @Override
        public List lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            } else {
                try {
                    List<InetAddress> mList = new ArrayList<>();
                    List<InetAddress> oList = Arrays.asList(InetAddress.getAllByName(hostname));
                    for (InetAddress address :
                            oList) {
                        if (address instanceof Inet4Address) {
                            // Inserting at index 0 puts IPv4 first but reverses the IPv4
                            // addresses' order. For example, resolver order [v4a, v6, v4b] becomes
                            // [v4b, v4a, v6].
                            mList.add(0, address);
                        } else {
                            mList.add(address);
                        }
                    }
                    return mList;
                } catch (NullPointerException e) {
                    UnknownHostException unknownHostException = new UnknownHostException("Broken system behavior");
                    unknownHostException.initCause(e);
                    throw unknownHostException;
                }
            }
        }
    }
}
