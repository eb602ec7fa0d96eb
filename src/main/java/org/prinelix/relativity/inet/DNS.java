/*
 * Resolves a domain name to a single IP string with two caches: an in-memory map that lasts for
 * the process, and the app's SharedPreferences, which survive restarts. The on-disk copy is read
 * only when a live lookup fails. After the first success in a process, every later call returns
 * the memory copy without touching the network.
 */
package org.prinelix.relativity.inet;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DNS {

    private static final String TAG = "DNS";

    /**
     * Entries never expire or refresh, so an address change is not seen until the process
     * restarts.
     */
    private static final Map<String, String> dnsCache = new ConcurrentHashMap<>();

    /**
     * 获取域名对应的ip
     */
    public static String getIp(Context context, String domain) {
        // The preferences file is named after the package and is opened on every call, even when
        // the memory cache is hit.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // 内存中是否有已经解析的ip
        String ip = dnsCache.get(domain);
        if (ip == null) {
            try {
                // getAllByName blocks on the network; of all the addresses returned, only the
                // first is kept.
                InetAddress[] ads = InetAddress.getAllByName(domain);
                dnsCache.put(domain, ads[0].getHostAddress());
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(domain, ads[0].getHostAddress());
                    // commit writes to disk synchronously, so the stored value exists before the
                    // method returns.
                    editor.commit();
                }
                ip = ads[0].getHostAddress();
            } catch (Throwable e) {
                Log.e(TAG, String.format("domain:%s resolve error", domain), e);
                // 解析失败时返回本地缓存中的ip
                ip = preferences.getString(domain, null);
            }
        }
        Log.d(TAG, String.format("domain:%s-->%s", domain, ip));
        return ip;
    }

}
