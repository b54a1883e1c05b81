/*
 * Fetches one page of tips for a location from a column-oriented reply: "TipsHeader" names the
 * fields, and each row of "TipsData" holds values in the same order. parseResponse first maps
 * every header name to a CP_LocationTip.Field constant, then builds one tip per row by applying
 * each value through its field. Rows that throw, or whose length differs from the header, are
 * logged and skipped, so a page can hold fewer tips than rows. The page size lives in static
 * fields shared by every instance.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_LocationTip;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Fetch the tips for a specific location. */
public class GetTipsNetTask extends JsonNetworkTask<GetTipsNetTask.Result> {
  public static class Result extends JsonNetworkTask.Result {
    /**
     * Stays null when the stats report failure. On success it is a list, which may be empty.
     */
    public List<CP_LocationTip> tips = null;
    public final CP_Location location;
    public final int pageNum;

    Result(String kind, CP_Location location, int pageNum) {
      super(kind);
      this.location = location;
      this.pageNum = pageNum;
    }
  }

  final CP_Location location;
  final int pageNum;

  public GetTipsNetTask(CP_Location location, int pageNum) {
    this.location = location;
    this.pageNum = pageNum;
  }

  /**
   * pageSizeText is computed once at class load, so assigning pageSize afterwards does not change
   * the pSize that is sent unless pageSizeText is updated too.
   */
  public static int pageSize = 10;
  public static String pageSizeText = String.valueOf(pageSize);

  @Override
  protected Http.Connection buildConnection(ClientState currentState, Result result) throws IOException {
    Map<String, String> params = buildParams(4, 7, currentState);
    params.put("loc", String.valueOf(location.id));
    // The page number is sent unchanged; no range check is made here.
    params.put("pNum", String.valueOf(pageNum));
    params.put("pSize", pageSizeText);
    return Http.openConnection(currentState.getPrimaryUrl(), null, params );
  }

  @Override
  protected Result createResult() {
    return new Result(describe(), location, pageNum);
  }

  @Override protected void parseResponse(JSONObject json, CP_Stats stats, Result result)
      throws JSONException
  {
    // On failure tips is left null, so callers can tell a failed request from an empty page.
    if (stats.isSuccess()) {
      final String TIPS_HEADER = "TipsHeader";
      final String TIPS_DATA = "TipsData";
      ArrayList<CP_LocationTip> tips = new ArrayList<CP_LocationTip>();

      // If either array is missing, tips ends up as an empty list, not null.
      if (json.has(TIPS_HEADER) && json.has(TIPS_DATA)) {
        JSONArray hJson = json.getJSONArray(TIPS_HEADER);
        JSONArray dJson = json.getJSONArray(TIPS_DATA);

        CP_LocationTip.Field[] headerFields = new CP_LocationTip.Field[hJson.length()];
        String headerName;
        for (int i = 0; i < headerFields.length; i++) {
          headerName = hJson.getString(i);
          try {
            // valueOf requires the exact constant name, case included; any other header name
            // throws IllegalArgumentException.
            headerFields[i] = Enum.valueOf(CP_LocationTip.Field.class, headerName);
          } catch (IllegalArgumentException e) {
            // uniqueTexts is static and shared by all tasks. Each unknown header name is reported
            // once, and later sightings are only logged.
            if (! CP_LocationTip.uniqueTexts.contains(headerName)) {
              CP_LocationTip.uniqueTexts.add(headerName);
              Logging.reportWarningThrowable(e, "Unknown location_tip query \"%s\" header \"%s\"", TIPS_HEADER, headerName);
            } else {
              Logging.logWarningWithThrowable(e, "Unknown location_tip query \"%s\" header \"%s\"", TIPS_HEADER, headerName);
            }
            // A null entry marks a column that is skipped in every row.
            headerFields[i] = null;
          }
        }

        tips.ensureCapacity(dJson.length());
        JSONArray jsonRecord;
        for (int i = 0; i < dJson.length(); i++) {
          jsonRecord = dJson.getJSONArray(i);
          // A row is used only when its length matches the header. For example, a 5-name header
          // with a 4-value row logs a warning and drops that row.
          if (jsonRecord.length() == headerFields.length) {
            String fieldstr;
            int curField = 0;
            try {
              CP_LocationTip record = new CP_LocationTip();
              for (; curField < headerFields.length; curField++) {
                CP_LocationTip.Field type = headerFields[curField];
                if (type == null) { continue; }
                fieldstr = jsonRecord.getString(curField);
                // The literal text "null" is treated as a missing value, so applyValue receives a
                // Java null rather than the string.
                if (fieldstr == null || fieldstr.equals("null")) {
                  fieldstr = null;
                }
                headerFields[curField].applyValue(fieldstr, record);
              }
              Logging.logVerbose("Tip read: " + record);
              tips.add(record);
            } catch (ClassCastException e) {
              Object value = jsonRecord.get(curField);
              Logging.reportErrorThrowable(e, "Tip " + i + ", Field " + curField + " " + headerFields[curField] + ": value="+value+(value==null?"": " ("+value.getClass()+")"));
            } catch (RuntimeException e) {
              Logging.reportErrorThrowable(e, "Tip " + i + ", Field " + curField + " " + headerFields[curField] + ": ERROR: " + e);
            } catch (JSONException e) {
              Logging.reportErrorThrowable(e, "Tip " + i + ", Field " + curField + " " + headerFields[curField] + ": ERROR: " + e);
            }
          } else {
            Logging.reportWarning(GetTipsNetTask.class.getName() + ": Header length vs Record length mismatch, record #%d: %d vs %d", i, headerFields.length, jsonRecord.length());
          }
        }
      }
      result.tips = tips;
    }
  }
}
