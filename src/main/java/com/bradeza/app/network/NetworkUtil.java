/*
 * Classifies the active network connection for ClientState and maps each class to the matching
 * CPTV event.
 */
package com.bradeza.app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradeza.cptv.CptvEventManager;

public class NetworkUtil {
	
	public enum NetworkStatus
	{
		TYPE_UNKNOWN("Unknown"),
		TYPE_WIFI("WIFI"),
		TYPE_MOBILE("MOBILE DATA"),
		TYPE_NOT_CONNECTED("NOT CONNECTED TO INTERNET");
		
		private String label;
		public String getLabel() {
			return label;
		}
		private NetworkStatus(String label)
		{
			this.label = label;
		}
	}
	
	/**
	 * No active network yields TYPE_NOT_CONNECTED, and so does any active network other than Wi-Fi
	 * or mobile. TYPE_UNKNOWN is never returned here.
	 */
	public static NetworkStatus getNetworkStatus(Context context) {
		NetworkInfo activeNetwork =((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (activeNetwork != null) { // connected to the internet
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return NetworkStatus.TYPE_WIFI;
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				return NetworkStatus.TYPE_MOBILE;
			}
		}
		return NetworkStatus.TYPE_NOT_CONNECTED;
	}
	
	/*
	 * Convert this status to the corresponding CPTV Event
	 */
	public static CptvEventManager.CptvEvent toCptvEvent(NetworkStatus netStatus)
	{
		// TYPE_UNKNOWN and a null status both give null, so callers must handle a missing event.
		if(netStatus == NetworkStatus.TYPE_NOT_CONNECTED)
			return CptvEventManager.CptvEvent.NO_NETWORK;
		else if(netStatus == NetworkStatus.TYPE_WIFI)
			return CptvEventManager.CptvEvent.NETWORK_WIFI;
		else if(netStatus == NetworkStatus.TYPE_MOBILE)
			return CptvEventManager.CptvEvent.NETWORK_MOBILE;
		else
			return null;
	}
}
