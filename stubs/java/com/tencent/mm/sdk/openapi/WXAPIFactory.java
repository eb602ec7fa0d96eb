// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no Maven
// repository serves. There is no WeChat here, so a pay request is answered unpaid: sendReq(PayReq)
// starts <package>.wxapi.WXPayEntryActivity, the activity WeChat answers a payment to, with an
// intent that handleIntent turns into a PayResp of errCode -2 (user cancel). Only a test's own
// call to setPayErrCodeForTest changes that answer. Only what the app calls.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "stand_in_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "stand_in_wxapi_err_code";
    private static final String EXTRA_PREPAY_ID = "stand_in_wxapi_prepay_id";

    private static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // The appId is ignored here and in createWXAPI, and registration always succeeds,
                // while the real SDK's registerApp gives false when WeChat is not installed.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (null == intent || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only a PayReq is acted on, and its fields go unchecked, while the real sendReq
                // first runs the request's own checkArgs and gives false when that fails.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_ERR_CODE, payErrCode);
                intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                context.startActivity(intent);
                return true;
            }
        };
    }

    /**
     * For tests only: the errCode of the pay answers that follow, e.g. 0 (paid). A test that sets
     * it sets -2 back when it ends.
     */
    public static void setPayErrCodeForTest(int errCode) {
        payErrCode = errCode;
    }
}
