/*
 * Timer task that sends a heartbeat through the default ClientLogic on every run.
 */
package com.bradeza.app;

import java.util.TimerTask;

public class InitTimerTask extends TimerTask {
	
	public InitTimerTask() {

	}
	
	public boolean cancel() {
		return super.cancel();
	}
	
	@Override
	public void run() {
		ClientLogic.getDefault().sendHeartbeat();
	}
}
