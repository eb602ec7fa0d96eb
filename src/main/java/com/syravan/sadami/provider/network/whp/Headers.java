/*
 * Builds and caches two protocol headers, a plain one and one with keepAlive set. Each getter
 * builds its header on its first call from the device and package details that Packages reads
 * through the given Context. Every later call returns that same built instance. Both builders go
 * through fillHeader, so the two headers differ only in the keepAlive flag.
 */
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
     * Private, so the class is used only through its static getters.
     */
    private Headers() {
    }

    /**
     * Cached after the first getHeader call and returned unchanged afterwards, so the Context
     * passed to later calls is never read.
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
        // Set before fillHeader, and fillHeader touches no keepAlive field, so the flag carries
        // into the built header.
        header.setKeepAlive(true);
        fillHeader(header, ctx);
        return header.build();
    }

    /**
     * Each WHP.Header field is filled from the Packages getter beside it.
     */
    private static void fillHeader(WHP.Header.Builder header, Context context) {
        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.PACKAGENAME_FIELD_NUMBER, Packages.getPackageName(context));
        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.BRAND_FIELD_NUMBER, Packages.getBrand(context));
        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.MODEL_FIELD_NUMBER, Packages.getModel(context));

        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.IMEI_FIELD_NUMBER, Packages.getIMEI(context));
        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.MAC_FIELD_NUMBER, Packages.getMAC(context));
        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.IMSI_FIELD_NUMBER, Packages.getIMSI(context));
        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.OSNAME_FIELD_NUMBER, Packages.getOsName(context));
        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.RESOLUTION_FIELD_NUMBER, Packages.getResolution(context));

        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.SCHEME_FIELD_NUMBER, Packages.getScheme(context));

        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.USERAGENT_FIELD_NUMBER, Packages.getUserAgent(context));

        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.VERNAME_FIELD_NUMBER, Packages.getVerName(context));
        // The version code goes through String.valueOf, so a code of 12 is stored as the string
        // "12".
        ProtobufUtil.setFieldIfNotNull(header, WHP.Header.VERCODE_FIELD_NUMBER, String.valueOf(Packages.getVerCode(context)));
    }
}
