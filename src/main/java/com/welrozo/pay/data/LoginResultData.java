/*
 * Holds the result of login, register and related calls, parsed from JSON by paserData. A nonzero
 * errorid fills errId and errMsg; otherwise the account fields are read. getErrString turns errId
 * into a message for the user. The static URLRequest splits a query string into a map.
 */
package com.welrozo.pay.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录对应的结果
 */
public class LoginResultData extends BaseData implements Serializable{
	private static final long serialVersionUID = -3527159279521644848L;
	public int appId;
    public int gameId;
    public int serverId;

    public String username;
    public String password;
    public long expires_in;
    public String token;
    public String hpid;
    public String uid;
    public int logged;
    public String appKey;

    public int errCode = 0;
    public String errMsg;
    public int errId;
    
    @Override
    public void paserData(String data) {
    	JSONObject mJson;
        try {
            mJson = new JSONObject(data);
            // optInt gives 0 when errorid is absent, so such a response takes the success branch.
            if (mJson.optInt("errorid") != 0)
            {
                errId = mJson.optInt("errorid");
                errMsg = mJson.optString("errormsg");
            } else
            {
                username = mJson.optString("username");
                password = mJson.optString("password");
                expires_in = mJson.optLong("expires_in");
                token = mJson.optString("token");
                uid = mJson.optString("uid");
                hpid = mJson.optString("hpid");
                logged = mJson.optInt("logged");
            }
        } catch (JSONException e) {

            // A malformed body is only logged, and every field keeps its default. errId stays 0,
            // so the object reads as a success.
            e.printStackTrace();
        }

    }

    public static Map<String, String> URLRequest(String URL)
    {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit=null;

        arrSplit=URL.split("[&]");
        for(String strSplit:arrSplit)
        {
            String[] arrSplitEqual=null;
            // A value containing = is cut at that character: "a=b=c" gives key a with value b.
            arrSplitEqual= strSplit.split("[=]");

            //解析出键值
            if(arrSplitEqual.length>1)
            {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            }else
            {
                // An empty piece, as in "a=1&&b=2", is skipped, while "flag" alone maps to an
                // empty string.
                if(!"".equals(arrSplitEqual[0]))
                {
                    //只有参数没有值，值记为空
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }
    
    public String getErrString()
    {
        // 10010、10011：用户名或密码错误；10014：用户名已经存在
        if (10010==errId || 10011==errId)
            return "用户名或密码错误";
        else if(10014==errId){
        	return "用户名已经存在";
        }
        else
            return "内部错误";
    }
}
