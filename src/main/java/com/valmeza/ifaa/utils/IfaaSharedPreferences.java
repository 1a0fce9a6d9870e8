package com.valmeza.ifaa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmeza.ifaa.IFAABaseInfo;

/**
 * 读取 IFAA 运行环境标志，保存 token
 */
public class IfaaSharedPreferences {
    private static final String KEY_IFAA = "ifaa";
    private static final String KEY_TOKEN = "ifaa_token";

    private final SharedPreferences sp;

    public IfaaSharedPreferences(IFAABaseInfo info) {
        sp = info.getContext().getSharedPreferences("ifaa_sp", Context.MODE_PRIVATE);
    }

    /**
     * @return 运行环境标志；本机没有厂商 IFAA 实现时为 "FLAG_TEE_UNAVAILABLE"
     */
    public String getIfaa() {
        return sp.getString(KEY_IFAA, "FLAG_TEE_UNAVAILABLE");
    }

    public void saveIfaaToken(String token) {
        sp.edit().putString(KEY_TOKEN, token).apply();
    }
}
