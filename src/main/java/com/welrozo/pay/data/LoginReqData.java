/*
 * Builds the signed parameter map for a login request. A constructor fills the app and game
 * fields, and callers set username and password. initSign then builds the ordered map, signs its
 * query-string form with SH1Util.hmac_sha1 keyed by appkey, removes appkey and adds sign. getMap
 * returns that map, which stays null until initSign has run.
 */
package com.welrozo.pay.data;

import com.welrozo.pay.common.SH1Util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LoginReqData {
    public String username;
    public String password;
    public int appid;
    private long time;
    public String timeline;
    private String appkey;
    public String sign;
    public int serverid;
    public int gameid;
    public String rolename;
    /**
     * Insertion order fixes the order of the signed string, so the key order in init is part of
     * the signature.
     */
    LinkedHashMap<String, String> params;

    public LoginReqData(InitParamData initParam){
        appkey = initParam.getLoginKey();
        appid = initParam.getCompanyId();
        serverid = initParam.getServerId();
        gameid = initParam.getGameId();
        rolename = initParam.getRolename();
    }

    public LoginReqData(boolean isDebug){
        if (isDebug) {
            // 如果是测试环境，直接设置 appid和appkey
            this.appid = 10004;
            this.appkey = "YOUR_APP_KEY";
        }

    }

    private void init()
    {
        // timeline is in whole seconds, e.g. 12345678 ms becomes 12345.
        time = System.currentTimeMillis()/1000;
        params = new LinkedHashMap<>();
        params.put("appid", ""+appid);
        params.put("appkey",""+appkey);
        params.put("method","POST");
        params.put("password",password);
        params.put("timeline",""+time);
        params.put("username",username);
        params.put("gameid",""+gameid);
        params.put("serverid",""+serverid);
        params.put("rolename",rolename);
    }

    private String getParamString(){
        Set<Map.Entry<String,String>> entry = params.entrySet();
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String,String> e : entry)
        {
            // Pairs are joined as key=value&key=value without URL encoding, and a null value
            // prints as "null".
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

    public void initSign(){
        init();
        sign = SH1Util.hmac_sha1(getParamString(),appkey);
        // 签名包含appkey，但appkey不随请求发送
        params.remove("appkey");
        params.put("sign",sign);
    }

    public Map<String,String> getMap(){
        return params;
    }


}
