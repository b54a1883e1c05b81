/*
 * Fetches one URL and streams its body into a local file. execute opens the connection, gets the
 * status through awaitResponse, then copies the body in 8 KB chunks. A non-200 status or a missing
 * body sets an error on the result and returns without touching the file. A failure to open or
 * write the file is thrown instead.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.util.Http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one URL into a file. A reply other than 200 fails the task and leaves the file as it
 * was.
 */
public class DownloadNetTask extends NetworkTask<DownloadNetTask.Result> {

    public static class Result extends NetworkTask.Result {
        public final URL url;
        public final File file;

        public Result(String taskName, URL url, File file) {
            super(taskName);
            this.url = url;
            this.file = file;
        }
    }

    private final URL url;
    private final File file;

    public DownloadNetTask(URL url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    protected Result createResult() {
        return new Result(describe(), url, file);
    }

    @Override
    protected void execute(ClientState clientState, Result result) throws IOException {
        Http.Connection connection = Http.openConnection(url, null, null);
        awaitResponse(connection, result);
        // Only 200 counts as success, so even another 2xx status fails. A 404 is reported as
        // FileNotFoundException, and every other status as an IOException that names the code.
        if (result.httpCode != 200 || connection.content == null) {
            IOException error = result.httpCode == 404 ? new FileNotFoundException(url.toString()) : new IOException("Download of " + url + " failed: " + result.httpCode);
            result.setError(null, error);
            // The body is closed here because this early return skips the finally block of the
            // copy loop.
            if (connection.content != null) {
                connection.content.close();
            }
            return;
        }
        InputStream in = connection.content;
        OutputStream out;
        // If the file cannot be opened, the input is closed before rethrowing, because the finally
        // below does not yet cover it.
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        // The finally closes both streams whether the copy ends normally or read or write throws.
        // A failure partway through leaves a partial file behind.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
