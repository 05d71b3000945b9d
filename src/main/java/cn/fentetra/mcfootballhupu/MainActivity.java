/*
 * Connects a Unity game to the Hupu payment SDK. Button handlers or Unity call init, login and
 * pay, and results go back to the Unity object "UI Root" through UnitySendMessage. The steps must
 * run in the order init, login, pay. Login and pay check the bInit and bLogin flags, and when an
 * earlier step is missing they run that step instead of the one asked for. The platform ID chosen
 * at init is kept in a static field so that later calls reuse it.
 */
package cn.fentetra.mcfootballhupu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.welrozo.pay.HupuPaySDK;
import com.welrozo.pay.common.HupuCallBackException;
import com.welrozo.pay.common.HupuCallBackListener;
import com.welrozo.pay.data.HupuUserData;
import com.welrozo.pay.data.InitParamData;
import com.welrozo.pay.data.PayResultData;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {

	public static final Boolean Debug = false;
	public static int PLATFORM_HUPU = 3;
	public static int PLATFORM_FENGHUO = 4;
	public static int PLATFORM_MANGGUO = 5;
	public static int iPlatId;
	public Boolean bInit = false;
	public Boolean bLogin = false;
	public static Activity actInstance;

	public static String info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps a static reference to the running activity.
		actInstance = this;
	}
	
	public void sayHello(final String iString) {
		// Toast must be shown on the UI thread, so the message is posted there and this method can
		// be called from any thread.
		this.runOnUiThread(new Runnable(){  
            @Override  
            public void run(){  
                Toast.makeText(MainActivity.this,iString,Toast.LENGTH_LONG).show();
            } });  
	}

	/**
	 * Button handler that starts the login flow.
	 */
	public void doPay(View v) {
		doPlatformLogin();
	}
	
	/**
	 * Button handler that requests a fixed test payment of 0.01, with server, user and state all
	 * "1", which gives the info string "1,1,1".
	 */
	public void doPay1(View v) {
		doPlatformPay("0.01","1","1","1","钻石");
	}
	/**
	 * 获取Android设备唯一标识
	 */
	public String UUID() {
		// 得到设备的唯一标识
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String UUID;
		// getDeviceId may return null, and in that case the Wi-Fi MAC address is used instead.
		UUID = mTelephonyMgr.getDeviceId();
		// 有的设备获取不到，则使用mac
		if (UUID == null) {
			String str = "", macSerial = null;
			try {
				// Reads the wlan0 address through a shell cat, so "aa:bb:cc:dd:ee:ff" becomes
				// "aabbccddeeff". If an IOException occurs, or the file yields no line, the method
				// returns null.
				Process pp = Runtime.getRuntime().exec(
						"cat /sys/class/net/wlan0/address ");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				// Stops at the first line that is not null. An empty output ends the loop with
				// macSerial still null.
				for (; null != str;) {
					str = input.readLine();
					if (str != null) {
						macSerial = str.trim();
						macSerial = str.replace(":", "");
						break;
					}
				}
				input.close();
				pp.destroy();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			UUID = macSerial;
		}
		return UUID;
	}
	
	//加载对应平台的Sdk
	public void doPlatformInit(final int iPlatId) {
		// Stored statically so that doPlatformPay and doPlatformLogin can later re-run init with
		// the same platform.
		MainActivity.iPlatId = iPlatId;

		if (iPlatId == PLATFORM_HUPU) {
			InitParamData data = new InitParamData();
			// Fixed app, game and server identifiers passed to the Hupu SDK.
			data.iAppId = 10129;
			data.strLoginKey = "cb9cf8bc5b6dc6b6cc1e816dfbee7401";
			data.iGameId = 219;
			data.iServerId=757;
            data.rolename = "1";
			try {
				HupuPaySDK.getInstance().init(this, data, true,
						new HupuCallBackListener
								<String>() {
							@Override
							public void callBack(int code, String msg) {
								// Only code 1 sets bInit. Code -2 shows a toast, and any other
								// code leaves bInit false with no feedback.
								switch (code) {
									case 1://初始化成功
										bInit = true;
										break;
									case -2://失败
                                        sayHello("初始化失败");
										break;
								}

							}
						});
			} catch (HupuCallBackException e) {
				//顶级报错
			}

		}
	}
	
	//支付
    public void doPlatformPay(final String iPrice, final String iSerId, final String iUid, final String iStates, final String name) {
		// Each call advances just one step. If init is missing, this call starts init and returns
		// without paying, so the caller must call again after the init callback has set bInit.
		if(!bInit){
			//先初始化
			doPlatformInit (iPlatId);

		}else if(!bLogin){
			//先登陆
			doPlatformLogin ();
			
		}else{
			//支付
			final float fPrice  =Float.parseFloat(iPrice); 
			// For example, server "2", user "77" and state "1" give "2,77,1", which the SDK
			// receives with the price as a float.
			final String sInfo = iSerId+","+iUid+","+iStates;
			if(iPlatId == PLATFORM_HUPU){
			    // Even with bLogin true, the SDK may hold no user data, and in that case login
			    // runs again instead of the payment.
			    if (HupuPaySDK.getInstance().getUserData() == null){
                    doPlatformLogin();
                }else {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            try {
                                HupuPaySDK.getInstance().pay(MainActivity.this, new HupuCallBackListener<PayResultData>() {
                                    @Override
                                    public void callBack(int code, final PayResultData data) {
                                        switch (code) {
                                            case 1://支付成功，支付页面已关闭
                                                // Only success (1) and -5 are handled. On -5 init
                                                // runs again, and any other code reaches Unity as
                                                // nothing at all.
                                                UnityPlayer.UnitySendMessage("UI Root", "IAPSuccessContent", "1");
                                                break;
                                            case -5:
                                                doPlatformInit(iPlatId);
                                                break;
                                        }
                                    }
                                }, fPrice, sInfo);
                            }catch (HupuCallBackException e){
                                //顶级报错
                            }
                        }
                    });
                }
			}
		}
	}
	
	//登录第三方账号
	public void doPlatformLogin() {
		if(!bInit){
			//先初始化
			doPlatformInit (iPlatId);

		}else{
            if (iPlatId == PLATFORM_HUPU) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HupuPaySDK.getInstance().login(MainActivity.this, new HupuCallBackListener<HupuUserData>() {
                                @Override
                                public void callBack(int code, HupuUserData data) {
                                    switch (code) {
                                        case 1:
                                            bLogin = true;
                                            // Sends the UID and token joined by a comma, for
                                            // example "123,abc".
                                            UnityPlayer.UnitySendMessage("UI Root", "doOtherLoginSuccess", data.strUID + "," + data.strToken);
                                            break;
                                        case -3:
                                            UnityPlayer.UnitySendMessage("UI Root", "doOtherLoginError", "1");
                                            break;
                                        case -5:
                                            // Re-initialises and also reports an error, so the
                                            // player must retry login afterwards.
                                            doPlatformInit(iPlatId);
                                            UnityPlayer.UnitySendMessage("UI Root", "doOtherLoginError", "1");
                                            break;
                                    }

                                }
                            });
                        } catch (HupuCallBackException e) {
                            //顶级报错
                            UnityPlayer.UnitySendMessage("UI Root", "doOtherLoginError", "1");
                        }
                    }
                });

            }
			
        }
	}
	
	//注销第三方账号
    public void doPlatformLogout() {
    }

	private static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		// "MCF" plus a ten-digit month-to-second timestamp makes 13 characters.
		String key = "MCF" + format.format(date);
		Random r = new Random();
		// Appends a random int, which may carry a minus sign, and keeps the first 17 characters,
		// for example "MCF0512143001-123".
		key = key + r.nextInt();
		key = key.substring(0, 17);
		return key;
	}


    public void openAccountManager() {
        // Only the Hupu and Mango platform IDs open login, and every other ID does nothing.
        if (iPlatId == PLATFORM_HUPU) {
            doPlatformLogin();
        }
        if (iPlatId == PLATFORM_MANGGUO) {
            doPlatformLogin();
        }
    }
	
	public String getDebugInfo(){
		return "0";
	}
	
	public int getPlatformStates(){
		return 3;
	}
	
	public int getLoginStates(){
		// Returns 1 once a login callback has succeeded. No code here ever sets bLogin back to
		// false.
		return bLogin? 1:0;
	}

}
