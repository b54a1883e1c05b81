/*
 * Decodes the "stats" block of a server response into a status code, a message or error text,
 * server time, query duration and GMT offset. parse returns null when the block is missing, and it
 * logs JSON errors instead of throwing them.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;
import com.bradeza.util.JSONUtil;
import com.bradeza.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class CP_Stats {

	public int returnValue;		// 0 = success, anything else = fail
	public long epochMillis;
	public long durationMillis;
	public String errorMsg;
	public String msg;
	public Long gmtOffsetMillis;

	public boolean isSuccess() {
		return returnValue == 0;
	}

	@Override
	public String toString() {
		return CP_Stats.class.getSimpleName() + "{" +
				" return_value=" + returnValue +
				", epoch_millis=" + epochMillis +
				", duration_millis=" + durationMillis +
				", error_msg=" + StringUtil.quote(errorMsg) +
				"}";
	}

	public static CP_Stats parse(JSONObject cps) throws JSONException {
        final String METHOD_NAME = "parse CP_Stats";
		CP_Stats result = null;
		try {
			JSONObject jsonStats = cps.getJSONObject("stats");
			result = new CP_Stats();
			// Set before getInt so that if "return" is absent, the logged exception still leaves a
			// result that reports failure.
			result.returnValue = -1;
			result.returnValue = jsonStats.getInt("return");
			// Only one of errorMsg and msg is filled: errorMsg on failure, msg on success, where
			// an empty "msg" falls back to "message".
			result.errorMsg = result.returnValue == 0  ? null  :  jsonStats.optString("error_msg", "");
			result.msg = result.returnValue == 0  ? jsonStats.optString("msg", "") : null;
			
			if(result.msg != null )
				if(result.msg.length()<1) result.msg = jsonStats.optString("message", "");

			// epoch arrives in seconds; a missing epoch gives -1000.
			result.epochMillis = jsonStats.optLong("epoch",-1L)*1000L;
			String qTimeMs = jsonStats.optString("qTimeMs","-1");
			
			try {
				// A decimal value is read as seconds, so "0.25" gives 250 ms. A whole number is
				// taken as milliseconds already, and unparsable text gives -1.
				if ( qTimeMs.contains(".") )
					result.durationMillis =(long) (Float.parseFloat(qTimeMs)*1000f); 
				else
					result.durationMillis = Long.parseLong(qTimeMs);
			} catch (NumberFormatException e) {
				result.durationMillis = -1L;
			}

            // -500 gives -5 × 3,600,000 = -18,000,000 ms; an absent value leaves gmtOffsetMillis
            // null.
            final Long gmtOffset = JSONUtil.getLong(jsonStats, "gmtOffset", METHOD_NAME);
            if ( gmtOffset != null )// is in hundreds e.g. -500 = UTC -5
                result.gmtOffsetMillis = (long) ( (gmtOffset/100f) * 3.6E06F );
		} catch (JSONException e) {
            Logging.reportErrorThrowable(e, "parseStats(..)");
		}
		return result;
	}


}
