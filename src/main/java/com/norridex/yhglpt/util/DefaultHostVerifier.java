package com.norridex.yhglpt.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the platform default, so hostnames get the standard check.
 */
public class DefaultHostVerifier implements HostnameVerifier {
    /**
     * The default is fetched on every call, so a later setDefaultHostnameVerifier takes effect
     * here too.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // 使用系统默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
