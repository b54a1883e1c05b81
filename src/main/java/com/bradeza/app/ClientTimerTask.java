/*
 * Timer task that forwards each tick to cl.onTimer; cl must be assigned before the task first
 * runs.
 */
package com.bradeza.app;

import java.util.TimerTask;

class ClientTimerTask extends TimerTask {
	ClientLogic cl;

		ClientTimerTask (){
			super();
		}
		
		@Override
		public void run() {
			cl.onTimer();
		}
	}
