package com.syravan.sadami.provider.network.whp;

import android.content.Context;

import org.prinelix.relativity.util.Packages;
import org.prinelix.wormhole.util.ProtobufUtil;
import org.prinelix.wormhole.whp.WHP;

/**
 * Header factory class.
 * 
 */

public class Headers{
    
    /**
     * Static factory only; never instantiated.
     */
    private Headers() {
    }

    /**
     * Each header is built on first request and reused after that, so the Context passed on later
     * calls is ignored.
     */
    private static WHP.Header _instance;
    private static WHP.Header _keepAliveInstance;


    public static WHP.Header getHeader(Context ctx) {
        if (_instance == null)
        {
            _instance = newInstance(ctx);
        }
        return _instance;
    }

    public static WHP.Header getKeepAliveHeader(Context ctx) {
        if (_keepAliveInstance == null) {
            _keepAliveInstance = newKeepAliveInstance(ctx);
        }
        return _keepAliveInstance;
    }


    private static WHP.Header newInstance(Context ctx) {
        WHP.Header.Builder header = WHP.Header.newBuilder();
        fillHeader(header, ctx);
        return header.build();
    }

    private static WHP.Header newKeepAliveInstance(Context ctx) {
        WHP.Header.Builder header = WHP.Header.newBuilder();
        // Keep-alive is set here; every other field matches the plain header.
        header.setKeepAlive(true);
        fillHeader(header, ctx);
        return header.build();
    }

    /**
     * Each number is a WHP.Header field number, filled from the Packages getter beside it.
     */
    private static void fillHeader(WHP.Header.Builder header, Context context) {
        ProtobufUtil.setFieldIfNotNull(header, 2, Packages.getPackageName(context));
        ProtobufUtil.setFieldIfNotNull(header, 5, Packages.getBrand(context));
        ProtobufUtil.setFieldIfNotNull(header, 6, Packages.getModel(context));

        ProtobufUtil.setFieldIfNotNull(header, 10, Packages.getIMEI(context));
        ProtobufUtil.setFieldIfNotNull(header, 8, Packages.getMAC(context));
        ProtobufUtil.setFieldIfNotNull(header, 11, Packages.getIMSI(context));
        ProtobufUtil.setFieldIfNotNull(header, 7, Packages.getOsName(context));
        ProtobufUtil.setFieldIfNotNull(header, 9, Packages.getResolution(context));

        ProtobufUtil.setFieldIfNotNull(header, 1, Packages.getScheme(context));

        ProtobufUtil.setFieldIfNotNull(header, 12, Packages.getUserAgent(context));

        ProtobufUtil.setFieldIfNotNull(header, 14, Packages.getVerName(context));
        // String.valueOf never returns null, so unlike the other getters' results this field is
        // always handed a value.
        ProtobufUtil.setFieldIfNotNull(header, 15, String.valueOf(Packages.getVerCode(context)));
    }
}
