/*
 * Fires a tracking pixel for one user action on a location listing. It picks the listing URL that
 * matches the action target, requests it, and reads the response body to the end, logging only its
 * size. It overrides perform directly rather than parsing JSON. buildConnection returns null when
 * the target has no URL; perform then does nothing and the Result carries no error.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_CitySearchLocation;
import com.bradeza.app.data.CP_Location;
import com.bradeza.app.data.CitySearchActionTarget;
import com.bradeza.util.Http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class SendCitySearchImpressionNetTask extends NetworkTask<SendCitySearchImpressionNetTask.Result> {
    private CitySearchActionTarget actionTarget;
    private String pixelUrl;
    private CP_CitySearchLocation citySearchLocation;

    public SendCitySearchImpressionNetTask(CP_Location location, CitySearchActionTarget actionTarget) {
        this.pixelUrl = location.citySearchType;
        this.citySearchLocation = location.citySearchLocation;
        this.actionTarget = actionTarget;
    }

    public static class Result extends NetworkTask.Result {

        protected Result(String taskDesc) {
            super(taskDesc);
        }
    }

    /**
     * Reads in 512-byte chunks until read returns -1 and discards the data; for example, a
     * 1300-byte body takes reads of 512, 512 and 276 bytes and logs 1300.
     */
    private void drainStream(InputStream inStream) throws IOException {
        byte[] bytes = new byte[512];
        int bytesRead = 0;
        int totalRead = 0;
        // read may return 0 without the stream ending, so only -1 stops the loop.
        while (bytesRead != -1) {
            bytesRead = inStream.read(bytes, 0, bytes.length);
            if (bytesRead > 0) {
                totalRead += bytesRead;
            }
        }
        Logging.logInfo("City Search Pixel Drop: %d bytes in size", totalRead);
    }

    @Override
    protected Result createResult() {
        Logging.noOp();
        return new Result(this.describe());
    }

    public Http.Connection buildConnection(ClientState clientState, Result result) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        URL impressionUrl = null;
        String url = null;
        // Each action target maps to one getter; a target not listed here leaves url null.
        if (actionTarget == CitySearchActionTarget.LISTING_PROFILE) {
            url = citySearchLocation.getListingProfile();
        } else if (actionTarget == CitySearchActionTarget.CLICK_TO_CALL) {
            url = citySearchLocation.getClickToCall();
        } else if (actionTarget == CitySearchActionTarget.LISTING_WEBSITE) {
            url = citySearchLocation.getListingWebsite();
        } else if (actionTarget == CitySearchActionTarget.LISTING_REVIEW) {
            url = citySearchLocation.getListingReview();
        } else if (actionTarget == CitySearchActionTarget.LISTING_MAP) {
            url = citySearchLocation.getListingMap();
        } else if (actionTarget == CitySearchActionTarget.LISTING_DRIVING_DIRECTION) {
            url = citySearchLocation.getListingDrivingDirections();
        } else if (actionTarget == CitySearchActionTarget.OFFER) {
            url = citySearchLocation.getOfferCallback();
        } else if (actionTarget == CitySearchActionTarget.PARTNER_MENU) {
            url = citySearchLocation.getPartnerMenu();
        } else if (actionTarget == CitySearchActionTarget.PARTNER_RESERVATION) {
            url = citySearchLocation.getPartnerReservation();
        }
        // new URL throws MalformedURLException, which is an IOException, for a malformed string,
        // and it propagates out of perform.
        if (url != null) {
            impressionUrl = new URL(url);
        }
        if (impressionUrl == null) {
            return null;
        }
        // Opened with an empty map in the slot that the other tasks leave null, and with no
        // request parameters.
        return Http.openConnection(impressionUrl, params, null);
    }

    @Override
    protected void perform(ClientState clientState, Result result) throws IOException {
        Logging.noOp();
        InputStream stream = null;
        Http.Connection connection = buildConnection(clientState, result);
        if (connection != null) {
            stream = connection.content;
            // If an error is already set on the result, or the body is null, draining is skipped;
            // a null body on its own records an IllegalStateException as the error.
            if (stream == null || result.hasError) {
                if (!result.hasError) {
                    result.setError(null, new IllegalStateException("Null InputStream from openConnection"));
                }
            } else {
                try {
                    drainStream(stream);
                } catch (IOException e) {
                    result.setError(null, e);
                } finally {
                    // The stream is closed whether draining succeeds or fails.
                    stream.close();
                }
            }
        }
        Logging.noOpLogString("result = " + result);
    }

    public static abstract class Listener extends NetworkTask.Listener<Result> {
        public Listener(SafeHandler safeHandler) {
            super(safeHandler);
        }
    }
}
