/*
 * Records user actions on the sign-in, registration, binding, recharge and cashier screens as
 * analytics events through HuPuMountInterface. init gives the tracker a context and the device
 * info that HPDeviceInfo reads from it. Each public action method passes a fixed action word to a
 * helper for its page, and that helper hands it to sendEvent. Every event goes out under the same
 * event id, carrying a one-entry map from the page key to the action word.
 */
package com.welrozo.pay.common;

import android.content.Context;

import com.welrozo.statistics.HuPuMountInterface;

import java.util.HashMap;

public class DaceTool {
	public DaceTool() {
		
	}
	
	/**
	 * Passes the tracker the device info read from the same context. None of the event methods
	 * call this, so setup is left to the caller.
	 */
	public static void init(Context context) {
		HuPuMountInterface.init(context, HPDeviceInfo.getDeviceInfo(context));
	}
	
	
	
	/**
	 * the signpage Try
	 * 
	 * @param context
	 */
	public static void signPageTry(Context context) {
		sendSignPageEvent(context, "try");
	}
	
	/**
	 * 切换到登陆页 the signpage Sign
	 * 
	 * @param context
	 */
	public static void signPageSignEvent(Context context) {
		sendSignPageEvent(context, "Sign");
	}
	
	/**
	 * 切换到注册页 the signpage Registered
	 * 
	 * @param context
	 */
	public static void signPageRegisteredEvent(Context context) {
		sendSignPageEvent(context, "Registered");
	}
	
	/**
	 * 用户点击登陆页的取消按钮 Cancel
	 * 
	 * @param context
	 */
	public static void signPageCancelEvent(Context context) {
		sendSignPageEvent(context, "cancel");
	}
	
	/**
	 * the registeredpage Registered
	 * 
	 * @param context
	 */
	public static void registeredPageRegistered(Context context) {
		sendRegisteredPageEvent(context, "Registered");
	}
	
	/**
	 * 切换到登陆页 Sign
	 * 
	 * @param context
	 */
	public static void registeredPageSign(Context context) {
		sendRegisteredPageEvent(context, "Sign");
	}
	
	/**
	 * Cancel
	 * 
	 * @param context
	 */
	public static void registeredPageCancel(Context context) {
		sendRegisteredPageEvent(context, "cancel");
	}
	
	/**
	 * 点击切换按钮 the Choicepage another
	 * 
	 * @param context
	 */
	public static void choicepageAnother(Context context) {
		sendChoicepageEvent(context, "another");
	}
	
	/**
	 * the Bindingpage Binding
	 * 
	 * @param context
	 */
	public static void bindingpageBinding(Context context) {
		sendBindingpageEvent(context, "Binding");
	}
	
	/**
	 * 点击取消 Cancel
	 * 
	 * @param context
	 */
	public static void bindingpageCancel(Context context) {
		sendBindingpageEvent(context, "cancel");
	}
	
	/**
	 * 点击充值按钮 the Rechargepage Recharge
	 * 
	 * @param context
	 */
	public static void rechargePageRecharge(Context context) {
		sendRechargePageEvent(context, "Recharge");
	}
	
	/**
	 * 点击返回 Return
	 * 
	 * @param context
	 */
	public static void rechargePageBack(Context context) {
		sendRechargePageEvent(context, "back");
	}
	
	/**
	 * 点击确认按钮 the Cashierpage Confirm
	 * 
	 * @param context
	 */
	public static void cashierpageConfim(Context context) {
		sendCashierPageEvent(context, "Confirm");
	}
	
	/**
	 * Each page helper only fixes the map key. Adding an action to an existing page needs just a
	 * new public method that passes a different word.
	 */
	private static void sendSignPageEvent(Context context, String keyValue) {
		sendEvent(context, KEY_NAME_SIGNPAGE, keyValue);
	}
	
	private static void sendRegisteredPageEvent(Context context, String keyValue) {
		sendEvent(context, KEY_NAME_REGISTEREDPAGE, keyValue);
	}
	
	private static void sendChoicepageEvent(Context context, String keyValue) {
		sendEvent(context, KEY_NAME_CHOICEPAGE, keyValue);
	}
	
	private static void sendBindingpageEvent(Context context, String keyValue) {
		sendEvent(context, KEY_NAME_BINDINGPAGE, keyValue);
	}
	
	private static void sendRechargePageEvent(Context context, String keyValue) {
		sendEvent(context, KEY_NAME_RECHARGEPAGE, keyValue);
	}
	
	private static void sendCashierPageEvent(Context context, String keyValue) {
		sendEvent(context, KEY_NAME_CASHIERPAGE, keyValue);
	}
	
	/**
	 * Builds a new map for each event. For example, signPageCancelEvent sends event id game with
	 * the map {Signpage=cancel}.
	 */
	private static void sendEvent(Context context, String keyName, String keyValue) {
		HuPuMountInterface.onEvent(context, EVENTID_GAME, createMap(keyName, keyValue));
	}
	
	/**
	 * Always holds exactly one entry, so each event reports one page and one action.
	 */
	private static HashMap<String, String> createMap(String keyName, String keyValue) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put(keyName, keyValue);
		
		return hashMap;
	}
	
	
    /**
     * Page keys and action words are sent exactly as written. Their case is mixed (Sign and
     * Registered, but try, cancel and back), so changing the case changes what the tracker
     * receives.
     */
    private static final String KEY_NAME_SIGNPAGE = "Signpage";
	
	private static final String KEY_NAME_REGISTEREDPAGE = "Registeredpage";
	
	private static final String KEY_NAME_CHOICEPAGE = "Choicepage";
	
	private static final String KEY_NAME_BINDINGPAGE = "Bindingpage";
	
	private static final String KEY_NAME_RECHARGEPAGE = "Rechargepage";
	
	private static final String KEY_NAME_CASHIERPAGE = "Cashierpage";
	
	/**
	 * Shared by every event, so pages are told apart only by the map key and never by the event
	 * id.
	 */
	private static final String EVENTID_GAME = "game";
}
