/*
 * Takes a snapshot of telephony and connectivity details at construction: device id, line number,
 * network country code, a readable phone type, the active network's type number and the network
 * operator name. Every value is read only when the telephony service is available. Otherwise the
 * string fields stay null and networkType keeps "0". The getters return the stored values, and
 * phoneTypeName maps TelephonyManager phone-type constants to labels.
 */
package com.evteria.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

	private TelephonyManager telephonyManager;

	private String deviceId; // IMEI/MEID
	private String phoneNumber; // phone number
	private String countryIso; // Country Code
	private String phoneType;
	/**
	 * Defaults to "0" for when there is no active network or no telephony service.
	 */
	private String networkType = "0";
	private String operatorName;
	
	private CellLocation cellLocation;//get the cell location of current phone

	public TelephonyInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
        // Null when no network is active, which leaves networkType at its default.
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        
		if (telephonyManager != null) {
			CellLocation.requestLocationUpdate();
			// 获取手机的IMEI/MEID
			this.deviceId = telephonyManager.getDeviceId();
			// 获取手机号
			this.phoneNumber = telephonyManager.getLine1Number();
			// 获取国家代码
			this.countryIso = telephonyManager.getNetworkCountryIso();
			// 获取手机制式
			this.phoneType = phoneTypeName(telephonyManager.getPhoneType());
			
			//NETWORK TYPE
			if(info != null) {                   
                // Stores the ConnectivityManager type number as text, for example "1" for Wi-Fi.
                // Mobile data gives "0", the same as the default.
                this.networkType = String.valueOf(info.getType());
            }
			// 获取运营商名
			this.operatorName = telephonyManager.getNetworkOperatorName();

	
			this.cellLocation = telephonyManager.getCellLocation();
			CellLocation.requestLocationUpdate();
		}
	}

	/**
	 * @return the IMEI/MEID
	 */
	public String getDeviceId() {
		return deviceId;
	}

	// phone type
	public String phoneTypeName(int phoneType) {

		String phoneTypeName = "NONE";
		// For example, PHONE_TYPE_GSM yields "GSM". PHONE_TYPE_NONE and any constant not listed
		// here fall through to "NONE".
		switch (phoneType) {

		case TelephonyManager.PHONE_TYPE_CDMA:
			phoneTypeName = "CDMA";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			phoneTypeName = "GSM";
			break;
		case TelephonyManager.PHONE_TYPE_SIP:
			phoneTypeName = "SIP";
			break;
		case TelephonyManager.PHONE_TYPE_NONE:
		default:
			phoneTypeName = "NONE";
			break;
		}

		return phoneTypeName;
	}

	/** CountryIso */
	public String getCountryIso() {
		return countryIso;
	}

	public String getNetworkType() {
		return networkType;
	}

	/** PhoneType */
	public String getPhoneType() {
		return phoneType;
	}

	/** Phone Operator Name */
	public String getOperatorName() {
		return operatorName;
	}

}
