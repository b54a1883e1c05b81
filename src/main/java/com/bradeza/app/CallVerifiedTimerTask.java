/*
 * Timer job that reports a call-based check-in. It takes the saved location and deletes it at
 * once, so a report is attempted only once. It then finds the longest outgoing call made today to
 * that location's phone number and sends that duration, with the location, through a network task.
 */
package com.bradeza.app;

import android.content.Context;
import android.provider.CallLog;

import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.PhoneCall;
import com.bradeza.app.data.PhoneNumber;
import com.bradeza.app.network.CallVerifiedNetTask;
import com.bradeza.util.PhoneUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimerTask;

public class CallVerifiedTimerTask extends TimerTask {
	
	private ClientLogic clientLogic;
	private Context context;
	
	public CallVerifiedTimerTask(Context context, ClientLogic clientLogic) {
		this.clientLogic = clientLogic;
		this.context = context;
	}
	
	@Override
	public void run() {
		
		CP_Location loc = clientLogic.loadSavedLocation();
		if(loc == null) {
			return;
		}
		// Deleted before the bucket check below, so a location without a city-search bucket is
		// dropped without being sent.
		clientLogic.deleteSavedLocation();
		
		PhoneNumber phone = PhoneNumber.parse(loc.phone);
		
		List<PhoneCall> calls = PhoneUtil.getCallsForNumber(context, phone);
		Calendar todayCal = new GregorianCalendar();
		int today = todayCal.get(Calendar.DAY_OF_YEAR);
		int year = todayCal.get(Calendar.YEAR);
		long duration = 0;
		// longest outgoing call made today
		for(PhoneCall call : calls) {
			if(call.getType() == CallLog.Calls.OUTGOING_TYPE) {
				// The same calendar is reused for each call's date; today's day and year were
				// already copied into locals.
				todayCal.setTime(call.getDate());
				int day = todayCal.get(Calendar.DAY_OF_YEAR);
				int yr = todayCal.get(Calendar.YEAR);
				
				// The year is compared as well, so a call made on the same day of the year in
				// another year does not count.
				if(day == today && yr == year) {
					if(duration < call.getDuration()) {
						duration = call.getDuration();
					}
				}
			}
		}
		
		if(loc.citySearchLocation == null || loc.citySearchLocation.getBucket() == null) {
			return;
		}
		
		CallVerifiedNetTask task = new CallVerifiedNetTask(loc, duration);
		// run2 is called straight on the timer thread with the current client state.
		task.run2(ClientLogic.getClientState());
	}
}
