// Stand-in for the Alipay SDK's EnvUtils (not served): with no Alipay here, the environment chosen
// (online or sandbox) changes nothing.
package com.alipay.sdk.app;

public final class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX }

    private EnvUtils() {
    }

    public static void setEnv(EnvEnum env) {
    }
}
