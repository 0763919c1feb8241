package com.selriza.android;

public final class Manifest {
    /**
     * Permission name whose suffix is this app's package name, so it must change whenever the
     * package does.
     */
    public static final class permission {
        // 百度推送权限
        public static final String android = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.selriza.android";
    }
}
