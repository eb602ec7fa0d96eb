// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no Maven repository
// serves: the app's handle on WeChat. Only what the app calls; WXAPIFactory makes the one
// implementation.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Hands the answer an intent carries to the handler; false for an intent that carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
