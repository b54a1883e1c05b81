/*
 * Builds a media-info request for one location, optionally narrowed to one product, and sends it
 * through its own AndroidHttpClient. The parsed "media_info" object is stored in a Result, which
 * also keeps the location and product for its text form. The client created in buildConnection is
 * held in a field so cleanup can close it. cleanup then clears the field, so a second call does
 * nothing.
 */
package com.bradeza.app.network;

import android.net.http.AndroidHttpClient;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CP_MediaInfo;
import com.bradeza.app.data.CP_Product;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.util.Http;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the media info for a CheckPoints location, optionally for one of its products.
 */
public class GetMediaInfoNetTask extends JsonNetworkTask<GetMediaInfoNetTask.Result> {

  /**
   * Required: buildConnection reads its id and type, so a null location fails there with
   * NullPointerException.
   */
  private CP_Location location;
  /**
   * Optional: when null, no product_id parameter is sent.
   */
  private CP_Product product;
  private AndroidHttpClient httpClient;

  public GetMediaInfoNetTask(CP_Location location, CP_Product product) {
    this.location = location;
    this.product = product;
  }

  @Override
  public void cleanup() {
    if (httpClient != null) {
      httpClient.close();
      httpClient = null;
    }
  }

  @Override protected Http.Connection buildConnection(ClientState currentState, Result result)
    throws IOException
  {
    Map<String, String> params = buildParams(
      4,
      11,
      currentState
    );
    params.put("loc", Long.toString(location.id));
    if (product != null) {
      params.put("product_id", String.format("%d", product.productId));
    }

    // The type parameter has three outcomes. CITYSEARCH locations send "1", other unsponsored
    // locations send "2", and sponsored locations that are not CITYSEARCH send no type at all.
    if (location.type == CP_Location.Type.CITYSEARCH) {
      params.put("type", "1");
    } else
    if (!location.isSponsored()) {
      params.put("type", "2");
    }
    // The client is kept in a field rather than a local so that cleanup can close it later.
    httpClient = AndroidHttpClient.newInstance("CheckPoints");
    return Http.openConnection( httpClient, currentState.getPrimaryUrl(), null, params );
  }

  @Override protected Result createResult() {
    return new Result(describe(), location, product);
  }

  @Override protected void parseResponse(JSONObject json, CP_Stats stats, Result result) throws JSONException {
    if (json.has("media_info")) {
      // Only the media_info sub-object is parsed. Without that key mediaInfo stays null and
      // getMediaInfo returns null.
      result.setMediaInfo(CP_MediaInfo.parse(json.getJSONObject("media_info")));
    } else {
      Logging.reportWarning("No media_info in the JSON");
    }
  }

  public class Result extends JsonNetworkTask.Result {
    private CP_Location location;
    private CP_Product product;
    private CP_MediaInfo mediaInfo;

    public Result(String kind, CP_Location location, CP_Product product) {
      super(kind);
      this.product = product;
      this.location = location;
    }

    public void setMediaInfo(CP_MediaInfo m) {
      mediaInfo = m;
    }

    public CP_MediaInfo getMediaInfo() {
      return mediaInfo;
    }

    @Override
    public String toString() {
      // Each non-null part goes on its own line, in the order location, product, media info. If
      // all three are null the result is an empty string.
      StringBuilder str = new StringBuilder();
      if (location != null) {
        str.append(location.toString());
        str.append('\n');
      }
      if (product != null) {
        str.append(product.toString());
        str.append('\n');
      }
      if (mediaInfo != null) {
        str.append(mediaInfo.toString());
        str.append('\n');
      }
      return str.toString();
    }
  }
}
