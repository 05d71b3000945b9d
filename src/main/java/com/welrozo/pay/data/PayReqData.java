/*
 * Builds the MD5-signed parameter map for a pay request. Callers set the public fields or call
 * setDebug. initSign(method) then builds the ordered map, appends method, hashes the joined
 * key=value&... string with MD5Util.md5 and stores it as sign. getMap and getData both need
 * initSign to have run first, since params is null until then.
 */
package com.welrozo.pay.data;

import android.util.Log;

import com.welrozo.pay.common.MD5Util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PayReqData implements Serializable{

    public static int method = 21;

    public int serverId;
    public int gameId;
    public float rmb;
    public int dj;
    public int type=1;
    public long time;
    public String userName;
    public String userId;
    public String sign;
    public String t;
    public String transparent;
    LinkedHashMap<String,String> params;

    public void setDebug(){
        gameId = 53;
        serverId = 150;
        t = MD5Util.md5("wappay");

    }

    private void init(){
        time = System.currentTimeMillis()/1000;
        params = new LinkedHashMap<>();
        params.put("game_id",""+gameId);
        params.put("server_id",""+serverId);
        params.put("account",""+userName);
        params.put("uid",""+userId);
        // rmb is a float, so a value of 6 is sent as "6.0" and hashed in that form.
        params.put("money",""+rmb);
        params.put("dj",""+dj);
        params.put("time",""+time);
        params.put("t",t);
        params.put("transparent",transparent);
        // sign is put here with its current value, null on the first call, so it sits before
        // method. The hashed string therefore contains "sign=null&method=21" when initSign(21)
        // runs first. initSign then replaces the value without moving the key.
        params.put("sign",sign);
    }

    private String getParamString(){
        Set<Map.Entry<String,String>> entry = params.entrySet();
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String,String> e : entry)
        {
             if(result.length()>0)
             {
                 result.append("&");
             }
             result.append(e.getKey());
             result.append("=");
             result.append(e.getValue());
        }
        return result.toString();

    }

    public Map<String, String> getMap(){
    	Log.i("ZYN","getParamString()"+params.keySet());
        return params;
    }


    public void initSign(int method){
        init();
        params.put("method",""+method);
        sign = MD5Util.md5(getParamString());
        params.put("sign",sign);
    }

    public byte[] getData(){
    	Log.i("ZYN","getParamString()"+params.keySet());
    	return getParamString().getBytes();
    }
}
