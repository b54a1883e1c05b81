/*
 * On each connectivity broadcast, stores the current network status in ClientState and, when
 * connected, asks ClientLogic for the IP address.
 */
package com.bradeza.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;

/**
 * Detects when network connections become available, or lost.
 *
 */

public class NetworkChangeReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, final Intent intent) 
	{		
		
		NetworkUtil.NetworkStatus	netStatus = NetworkUtil.getNetworkStatus(context);
		
		ClientState.getInstance().updateNetworkStatus(netStatus);
		
		if(netStatus != NetworkUtil.NetworkStatus.TYPE_NOT_CONNECTED)
			ClientLogic.getDefault().requestIpAddress();
	}

}
