/*
 * Holds the numeric request ids and the server addresses they map to, and getUrl turns an id into
 * the address for its request. Ids 1 to 8 cover login, registration, email and name checks, name
 * and email verification, uid lookup and payment info. Ids 10 to 12 cover the SW login,
 * registration and binding. The captcha image uses a negative id.
 */
package com.welrozo.pay.common;

/**
 * 接口地址和请求ID
 */
public class HupuHttp
{
    /** 用户登录 */
    public static final int REQ_ID_LOGIN = 1;
    
    /** 注册 */
    public static final int REQ_ID_REGIST = 2;
    
    /** 监测用户 */
    public static final int REQ_ID_EMAIL_CHECK = 3;
    
    /** 获取验证码 */
    public static final int REQ_ID_IMAGE = -111111;
    
    /**
     * Has no case in getUrl, so looking this id up yields null.
     */
    public static final int REQ_ID_NAME_CHECK = 4;
    
    public static final int REQ_ID_VERIFY_NAME = 5;
    
    public static final int REQ_ID_VERIFY_EMAIL = 6;
    
    /** 获取uid */
    public static final int REQ_ID_GETUID = 7;
    
    /** 获取sdk支付信息 */
    public static final int REQ_ID_SDK_PAY = 8;
    
    /** SW login */
    public static final int REQ_ID_SW_LOGIN = 10;
    /** SW regist */
    public static final int REQ_ID_SW_REGIST = 11;
    /** SW bind */
    public static final int REQ_ID_SW_BIND = 12;
    
    
    /** 通行证服务器*/
    public static final String REQ_URL_VERIFY = "https://passport.sportsapp.example/";

    /** 游戏服务器*/
    public static final String REQ_URL_LOGIN = "https://youxi.sportsapp.example/ioauth/authorize";
    
    /** 游戏支付服务器*/
    public static final String REQ_URL_PAY = "https://youxi.sportsapp.example/newsdkmalipay";
    
    public static final String REQ_URL_PAY_DEBUG = "https://youxi.sportsapp.example/newsdkmalipay";
    
    /** 注册 */
    public static final String REQ_URL_REGIST = "https://youxi.sportsapp.example/ioauth/iregister";
    
    /** 检测用户名是否存在 */
    public static final String REQ_URL_EMAIL_CHECK = "";
    
    public static final String REQ_URL_NAME_CHECK = "";
    
    /** 验证码 */
    public static final String REQ_IMAGE = HupuHttp.REQ_URL_VERIFY + "seccode/client";
    
    /** get uid */
    public static final String REQ_URL_GETUID = "https://gamepay.sportsapp.example/api/uidGetUserName";
    
    /** sw regist */
    public static final String REQ_SW_URL_REGIST = "https://youxi.sportsapp.example/ioauth/swregister";
    /** sw login */
    public static final String REQ_SW_URL_LOGIN = "https://youxi.sportsapp.example/ioauth/swlogin";
    /** sw bind */
    public static final String REQ_SW_URL_BIND = "https://youxi.sportsapp.example/ioauth/bind";
    
    
    /**
     * 根据请求ID返回对应的URL，未知的ID返回null
     * 
     * @return String
     */
    public static String getUrl(int reqID)
    {
        // Starts as null so that an id with no case ends with null. Any caller of getUrl needs to
        // handle that result; for example, getUrl(8) returns null.
        String url = null;
        switch (reqID)
        {
            case REQ_ID_LOGIN:
                url = REQ_URL_LOGIN;
                break;
            case REQ_ID_REGIST:
                url = REQ_URL_REGIST;
                break;
            case REQ_ID_EMAIL_CHECK:
                url = REQ_URL_EMAIL_CHECK;
                break;
            case REQ_ID_IMAGE:
                url = REQ_IMAGE;
                break;
            // Both verify ids resolve to the same base address, so getUrl(5) and getUrl(6) return
            // equal strings.
            case REQ_ID_VERIFY_NAME:
            case REQ_ID_VERIFY_EMAIL:
                url = REQ_URL_VERIFY;
                break;
            case REQ_ID_GETUID:
                url = REQ_URL_GETUID;
                break;
            case REQ_ID_SW_LOGIN:
                url = REQ_SW_URL_LOGIN;
                break;
            case REQ_ID_SW_REGIST:
                url = REQ_SW_URL_REGIST;
                break;
            case REQ_ID_SW_BIND:
                url = REQ_SW_URL_BIND;
                break;

            // Reached for ids 4 and 8 as well as for any unknown value, such as 9 between the
            // regular and SW ids. The assignment repeats the initial null.
            default:
                url = null;
        }
        return url;
    }
    
}
