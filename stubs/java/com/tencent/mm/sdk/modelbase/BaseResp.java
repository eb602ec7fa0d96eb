// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which no Maven repository
// serves: the base of the answers WeChat hands back, with their error code. Only what the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}
