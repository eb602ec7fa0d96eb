// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay), which no Maven repository
// serves: a pay request built from the server's prepay data. Only what the app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    /**
     * 5 is the pay command.
     */
    @Override
    public int getType() {
        return 5;
    }
}
