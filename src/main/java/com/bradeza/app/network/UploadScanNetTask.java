/*
 * Uploads a scan's barcode image with its metadata as a multipart POST to the secondary server.
 * The constructor captures the server URL and device uuid from the ClientState up front, so later
 * changes to that state do not alter the request. execute checks that the image file named by
 * scan.scanCode exists, then builds the form fields and the file part. It sends them through the
 * shared HTTP client and hands the response to awaitResponse from the base class. The scan travels
 * back in the Result, so listeners know which scan the outcome belongs to.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.data.CP_ClientAction;
import com.bradeza.util.Http;
import com.bradeza.util.StringUtil;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadScanNetTask extends NetworkTask<UploadScanNetTask.Result>
{
    private final String serverUrl;
    private final String uuid;
    private final CP_ClientAction.Scan scan;

    public UploadScanNetTask(ClientState cs, CP_ClientAction.Scan scan)
    {
        super();
        this.serverUrl = cs.getSecondaryUrl().toString();
        this.uuid = cs.getUuid();
        this.scan = scan;
    }

    @Override
    protected void execute(ClientState clientState, Result result) throws IOException
    {
        // scanCode is used as a file path here; a missing file fails the task without any network
        // call.
        final File file = new File(scan.scanCode);
        if (file.exists()) {
            MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipart.addPart("id_master", new StringBody("3"));
            multipart.addPart("id_controller", new StringBody("0"));
            multipart.addPart("relsno", new StringBody(Constants.version));
            multipart.addPart("uuid", new StringBody(uuid));
            multipart.addPart("location_id", new StringBody(Long.toString(scan.locationId)));
            multipart.addPart("product_id", new StringBody(Long.toString(scan.productId)));
            multipart.addPart("upc", new StringBody(scan.upc));

            final FileInputStream barcodeStream = new FileInputStream(file);
            // The image part uses the fixed name my_image_file.jpg as both the field name and the
            // file name, whatever the real file is called.
            multipart.addPart("my_image_file.jpg", new InputStreamBody(barcodeStream, "my_image_file.jpg"));
        
            Logging.logInfo("Uploading Scan Image: relsno=%s, uuid=%s, location_id=%s, product_id=%s, upc=%s, filename=%s",
                    Constants.version, uuid, Long.toString(scan.locationId), Long.toString(scan.productId), scan.upc,
                    file.getAbsolutePath());

            DefaultHttpClient client = Http.getClient();
            HttpPost post = new HttpPost(serverUrl);
            post.setEntity(multipart);

            // The request goes through the Firebase performance wrapper, which records timing
            // around the client's execute call.
            HttpResponse response = FirebasePerfHttpClient.execute(client, post);
            HttpEntity responseEntity = response.getEntity();
            // The response is wrapped in an Http.Connection so awaitResponse can process it the
            // same way as the other tasks' connections.
            Http.Connection connection = new Http.Connection(response, responseEntity, responseEntity.getContent());
            awaitResponse(connection, result);

            InputStream input = connection.content;
            // The body is read and logged only when awaitResponse left no error on the result.
            if (input != null && !result.hasError)
            {
                Logging.logInfo("\t%s", StringUtil.readLines(input));
            }
        }
        else {
            // The error carries the missing path in the exception message, and no request is sent.
            result.setError(null, new FileNotFoundException("Barcode Image: " + scan.scanCode));
        }
    }

    @Override
    protected Result createResult()
    {
        return new Result(describe(), scan);
    }

    public static final class Result extends NetworkTask.Result
    {
        public final CP_ClientAction.Scan scan;

        public Result(String requestName, CP_ClientAction.Scan scan)
        {
            super(requestName);
            this.scan = scan;
        }
    }
}
