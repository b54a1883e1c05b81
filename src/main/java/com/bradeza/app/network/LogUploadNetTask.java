/*
 * Uploads log files, one request per file, and deletes each file afterwards. createUploadTasks
 * makes a task for each file not already in the shared pendingUploads map and orders the new tasks
 * oldest first by modification time. execute sends the file as the request body and logs the
 * reply. Then, whatever the outcome, it removes the file from pendingUploads and deletes it, so a
 * later call can queue that file name again.
 */
package com.bradeza.app.network;

import android.util.Log;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.util.Http;
import com.bradeza.util.StringUtil;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class LogUploadNetTask extends NetworkTask<LogUploadNetTask.Result>
{

    public static class Result extends NetworkTask.Result
    {
        public String response = null;

        public Result(String taskNameAndId)
        {
            super(taskNameAndId);
        }
    }

    /**
     * Shared by all threads and guarded by locking the map itself; it keeps a file from being
     * queued twice while its upload is pending.
     */
    private static final Map<File, LogUploadNetTask> pendingUploads = new HashMap<File, LogUploadNetTask>();
    private static final Comparator<LogUploadNetTask> modifiedComparator = new Comparator<LogUploadNetTask>()
    {
        @Override
        public int compare(LogUploadNetTask t1, LogUploadNetTask t2)
        {
            long m1 = t1.lastModified;
            long m2 = t2.lastModified;
            // Compares the values rather than subtracting them, because the difference of two long
            // timestamps need not fit in an int; the order is ascending, so the oldest file comes
            // first.
            return (m1 < m2 ? -1 : (m1 == m2 ? 0 : 1));
        }
    };

    private final File logFile;
    private final long lastModified;

    public LogUploadNetTask(File logFile)
    {
        this.logFile = logFile;
        // Taken once at construction, so the sort order does not move if the file changes later.
        this.lastModified = logFile.lastModified();
    }

    @Override
    protected Result createResult()
    {
        return new Result(describe());
    }

    @Override
    protected void execute(ClientState state, Result result) throws IOException
    {
        final String msg = logFile.length() + " bytes from " + new Date(logFile.lastModified());
        try
        {
            Logging.appendTerminator(logFile);
            Logging.logInfo("LOGGING: " + describe() + ": Sending logs to: https://logs.example/deviceSessionLog/create/json" + ", " + msg);
            DefaultHttpClient client = Http.getClient();
            HttpPost post = new HttpPost("https://logs.example/deviceSessionLog/create/json"+"?dbserv=1");
            BufferedReader bReader = new BufferedReader(new FileReader(logFile));
            String line = "";
            String logData = "";
            // The whole file is read only for the debug log below; readLine strips line breaks, so
            // the logged text runs the lines together.
            while( (line =bReader.readLine()) != null ) {
                logData += line;
            }
            bReader.close();

            Log.d("LOGUPLOAD", logData);
            FileEntity fileBody = new FileEntity(logFile, "application/x-www-form-urlencoded");

            post.setEntity(fileBody);
            HttpResponse response = FirebasePerfHttpClient.execute(client, post);


            HttpEntity entity = response.getEntity();
            Http.Connection connection = new Http.Connection(response, entity, entity.getContent());
            // The status code is recorded on the result and the body is only logged; a non-200
            // reply gives a warning in the log but does not mark the result as failed.
            awaitResponse(connection, result);
            final InputStream content = connection.content;
            if (content != null && !result.hasError)
            {
                Logging.logInfo("\t%s", StringUtil.readLines(content));
            }

        }
        finally
        {
            // Runs after success and after an IOException alike, so the file is removed from the
            // map and deleted in both cases.
            synchronized (pendingUploads)
            {
                pendingUploads.remove(logFile);
            }
            logFile.delete();
        }
    }

    public static List<LogUploadNetTask> createUploadTasks(Set<File> files)
    {
        List<LogUploadNetTask> tasks = new ArrayList<LogUploadNetTask>(files.size());
        synchronized (pendingUploads)
        {
            for (File file : files)
            {
                if (!pendingUploads.containsKey(file))
                {
                    LogUploadNetTask task = new LogUploadNetTask(file);
                    pendingUploads.put(file, task);
                    tasks.add(task);
                }
            }
        }
        // Sorting happens outside the lock and covers only the tasks created in this call.
        Collections.sort(tasks, modifiedComparator);
        return tasks;
    }

}
