/*
 * Builds the POST to /product/{productId}/scan that reports a product scan. It sends the user's
 * location, the location and product ids as numbers, the UPC, the scan status with a failure
 * reason for the known negative statuses, and an optional image. The body is form encoded because
 * the constructor sets encodeBody.
 */
package com.nortafen.m2mss.network.ScanSense;

import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.network.Json;
import com.nortafen.m2m.internal.network.RequestID;

import org.json.JSONException;
import org.json.JSONObject;

public class SSProductScanRequest extends SSRequest {
    private String locationId;
    private String productId;
    private String scanImage;
    private Integer scanStatus;
    private UserLocation userLocation;
    private String upc;

    public SSProductScanRequest(UserLocation userLocation, String locationId, String productId, String upc, Integer scanStatus, String scanImage) {
        // Makes SSRequest.buildRequest send the body as form data with a form content type instead
        // of JSON.
        this.encodeBody = true;
        this.userLocation = userLocation;
        this.locationId = locationId;
        this.productId = productId;
        this.upc = upc;
        this.scanStatus = scanStatus;
        this.scanImage = scanImage;
    }

    @Override
    public JSONObject addPostParams(JSONObject jsonPost) throws JSONException {
        Json.putLocation(jsonPost, this.userLocation.getLocation());
        jsonPost.put("location_request_id", RequestID.getLocationRequestId());
        // Both ids must be decimal strings. A NumberFormatException is caught and logged by
        // SSRequest.buildRequest, and the request is then sent without this field and the ones
        // after it.
        jsonPost.put("location_id", Long.parseLong(this.locationId));
        jsonPost.put("product_id", Long.parseLong(this.productId));
        jsonPost.put("upc", this.upc);
        jsonPost.put("scan_status", this.scanStatus);
        // Negative scan statuses carry a failure reason
        int status = this.scanStatus.intValue();
        // Example: status -2 gets the distance reason, -1 the wrong product reason, and 0 or any
        // other value gets no failure_reason.
        if (status != -2) {
            if (status == -1) {
                jsonPost.put("failure_reason", "Invalid upc , Wrong Product");
            }
        } else {
            jsonPost.put("failure_reason", "You are too far away from the store");
        }
        String image = this.scanImage;
        // scan_image is sent only when an image was given.
        if (image != null) {
            jsonPost.put("scan_image", image);
        }
        return jsonPost;
    }

    @Override
    public String getPath() {
        return String.format("/product/%s/scan", this.productId);
    }
}
