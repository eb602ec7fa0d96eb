/*
 * Lazily created singleton holding the WeChat app id; init stores the id and WeixinPayReceiver
 * reads it through getAppId.
 */
package org.prinelix.relativity.plugin.weixin;

import android.content.Context;

public class Weixin {

    private String appId;

    private Weixin() {
    }

    public static Weixin getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {

        private static Weixin instance = new Weixin();
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

}
