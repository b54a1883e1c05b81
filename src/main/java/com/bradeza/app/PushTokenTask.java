/*
 * Runnable that hands a push-token update network task to ClientLogic; token and logic must be set
 * before it runs.
 */
package com.bradeza.app;

import com.bradeza.app.network.UpdatePushTokenNetTask;

class PushTokenTask implements Runnable {
	String token;
	ClientLogic logic;
	
	@Override
	public void run() {
		logic.executeTask(new UpdatePushTokenNetTask(token));
		
	}

}
