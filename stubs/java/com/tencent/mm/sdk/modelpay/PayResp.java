// Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay), which no Maven repository
// serves: the answer to a PayReq, naming its prepay id. Only what the app calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;

    /**
     * 5 is the pay command.
     */
    @Override
    public int getType() {
        return 5;
    }
}
