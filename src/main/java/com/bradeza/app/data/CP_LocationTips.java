/*
 * Collects the tips fetched for one location and records, in milliseconds, when the collection was
 * created.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;
import com.bradeza.app.network.GetTipsNetTask;

import java.util.ArrayList;
import java.util.List;

public class CP_LocationTips {
	public CP_Location location;
	public final long creationTime = System.currentTimeMillis();
	public int tipCount;
	public List<CP_LocationTip> tips;
	
	/**
	 * Creates the list on first use, sized to that first response, then appends every tip from the
	 * response in order.
	 */
	public void addTips(GetTipsNetTask.Result tipsResponse) {
		if (this.tips == null) {
			this.tips = new ArrayList<CP_LocationTip>(tipsResponse.tips.size());
		}
		
		Logging.noOpString("prevent duplicates");
		this.tips.addAll(tipsResponse.tips);
	}
}
