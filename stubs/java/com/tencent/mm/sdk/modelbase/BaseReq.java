// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which no Maven repository
// serves: the base of the requests the app sends. Only what the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
