/*
 * Sends a request to a tracking URL and logs the reply. The result never records an error for a
 * non-200 code, so run2 reports such a request as a success. Only a thrown exception, such as one
 * from a malformed URL or a failed connection, makes the task fail.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PixelTracker extends NetworkTask<NetworkTask.Result> {

    private String url;

    public PixelTracker(String url) {
        this.url = url;
    }

    @Override
    protected void execute(ClientState clientState, Result obj) throws IOException {
        URL pixelUrl = new URL(this.url);
        Logging.logInfo("Pixel is " + this.url);

        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(pixelUrl.openConnection());

        // getResponseCode sends the request and waits for the reply; with no method set,
        // HttpURLConnection uses GET.
        int code = urlConnection.getResponseCode();

        try {
            if (code ==  200) {
                String responseString = readStream(urlConnection.getInputStream());
                Logging.logInfo("Server Response: " + responseString);
            } else
                Logging.logInfo("Response Code is " + code);
        }finally {
            urlConnection.disconnect();
        }
    }

    @Override
    protected Result createResult() {
        return new Result(describe());
    }

    /**
     * Joins the lines with no separators and closes the stream; the reader uses a 1000-character
     * buffer.
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is),1000);
        for (String line = r.readLine(); line != null; line =r.readLine()){
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }
}
