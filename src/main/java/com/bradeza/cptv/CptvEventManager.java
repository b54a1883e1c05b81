/*
 * Records playback events as JSON objects, batches them and uploads them, keeping a copy in the
 * app cache until an upload succeeds. addEvent starts a one-shot ten-minute timer when the event
 * count is zero and then queues the event. A batch is sent when more than ten events are pending
 * or when the timer fires, while an EXIT event only merges and saves it. Nearly every step,
 * including the timer's upload and the success callback, runs on one single-thread executor in
 * submission order, and that ordering is how the static arrays and counters are shared.
 */
package com.bradeza.cptv;

import com.bradeza.app.CPApp;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.data.CP_TvVideo;
import com.bradeza.app.network.CptvLogNetTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.util.JSONUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CptvEventManager {

    private static final String TAG = CptvEventManager.class.getSimpleName();

    /**
     * Each constant gets a group through its constructor; the JSON "event" field holds the
     * constant's name, since toString is not overridden.
     */
    public static enum CptvEvent {
        PLAY_ALL(EventType.StartEvents),
        PLAY(EventType.StartEvents),
        AD_START(EventType.LoopEvents),
        AD_END(EventType.LoopEvents),
        VIDEO_READY(EventType.LoopEvents),
        VIDEO_START(EventType.LoopEvents),
        VIDEO_END(EventType.LoopEvents),
        VIDEO_ERROR(EventType.LoopEvents),
        DETAILS(EventType.PauseEvents),
        EXIT_DETAILS(EventType.PauseEvents),
        NETWORK_WIFI(EventType.NetworkEvents),
        NETWORK_MOBILE(EventType.NetworkEvents),
        NO_NETWORK(EventType.NetworkEvents),
        VIDEOS(EventType.EndEvents),
        BACK(EventType.EndEvents),
        EXIT(EventType.EndEvents);

        public static enum EventType {
            StartEvents, LoopEvents, PauseEvents, NetworkEvents, EndEvents
        }

        private EventType eventType;

        CptvEvent(EventType eventType) {
            this.eventType = eventType;
        }

    }

    /**
     * Both startUploadTimer and cancelUploadTimer check this flag, so a second timer is not
     * created while one is still pending.
     */
    private static boolean timerRunning = false;
    private static SafeHandler handler = new SafeHandler(CptvEventManager.class.getCanonicalName());
    /**
     * The single worker thread runs submitted runnables one at a time in order, which is what
     * keeps the static fields consistent between steps.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private static final NetworkTask.Listener uploadListener = new NetworkTask.Listener(handler) {
        @Override
        public void onResult(NetworkTask.Result result) {
            // Nothing is cleared here, so the saved file keeps the batch and the next
            // mergeJsonForUpload reads it back into the following upload.
            Logging.noOpTaggedFormat("CPTV-EVENTS", "On Failure", new Object[0]);
        }

        // On Success clear Cptv Logs, unless a newer batch has been saved since the upload began
        @Override
        public void onSuccess(NetworkTask.Result result) {
            Logging.noOpTaggedFormat("CPTV-EVENTS", "On Success Callback", new Object[0]);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // This compares references: every merge assigns a new array to uploadArray, so
                    // a match with sentArray means no merge has run since this upload was sent.
                    // The task name check ties the result to that same request.
                    if (uploadArray == sentArray && result.taskName.equals(sentTask)) {
                        clearCptvLogs();
                    } else {
                        // A newer batch is in the file, so the file is kept; resetting the count
                        // lets the next addEvent start a fresh timer.
                        eventCount = 0;
                    }
                }
            });
        }
    };

    private static Timer uploadTimer = null;
    /**
     * Counts events queued since the last reset, and zero is the signal addEvent uses to start the
     * timer.
     */
    private static int eventCount = 0;
    private static UploadLogsTask uploadTask = null;
    /**
     * The latest merged batch: stored file logs followed by pending events. saveLogsToFile writes
     * it and uploads send it.
     */
    private static JSONArray uploadArray = null;
    /**
     * The array and task description of the upload in flight, which onSuccess checks.
     */
    private static JSONArray sentArray = null;
    private static String sentTask = null;
    // Cptv Events Array
    private static JSONArray pendingEvents = null;


    /*
     * Remove Cptv Logs from Disk and reset the event count
     */
    public static void clearCptvLogs() {
        // This is the same cache path that getCptvLogData and saveLogsToFile use, so reads, writes
        // and deletes all act on one file.
        String path = CPApp.getContext().getCacheDir().getAbsolutePath() + "/cptv_logs/cptv_log.txt";
        Logging.noOpTaggedFormat("CPTV-EVENTS", "clearCptvLogs:path:-" + path, new Object[0]);
        File file = new File(path);
        JSONArray data = new JSONArray();
        if (file.exists()) {
            file.delete();
            eventCount = 0;
            Logging.noOpTaggedFormat("CPTV-EVENTS", "Deleting the Old Log File", new Object[0]);
        } else {
            // The count resets even when there is no file, so the next event re-arms the timer.
            eventCount = 0;
        }
    }

    /*
     * Prepare data as per the server requirement
     */
    static void prepareUploadData() {
        mergeJsonForUpload();
    }

    /*
     * Read Cptv Event logs stored in a file
     */
    public static JSONArray getCptvLogData() {
        String path = CPApp.getContext().getCacheDir().getAbsolutePath() + "/cptv_logs/cptv_log.txt";
        Logging.noOpTaggedFormat("CPTV-EVENTS", "getCptvLogData:path:-" + path, new Object[0]);
        File file = new File(path);
        // When the file is missing or the read throws, this empty array is what gets returned.
        JSONArray readData = new JSONArray();
        JSONArray writeData = new JSONArray();

        if (file.exists()) {
            try {
                // read Logs from the disk
                readData = JSONUtil.readJSONArray(file);
                int dataLength = readData.length();
                // Upload only the latest 100 cptv logs
                if (dataLength > 100) {
                    // This is the index of the first entry kept. For 130 stored entries it is 30,
                    // and the loop copies indices 30 to 129, the newest 100 in file order.
                    int subArray = dataLength - 100;
                    while (subArray < readData.length()) {
                        try {
                            writeData.put(readData.get(subArray));
                        } catch (JSONException e) {
                            Logging.reportErrorWithTag(TAG, e,
                                    "getCptvLogData() - Exception: %s",
                                    new Object[]{e.getMessage()});
                        }
                        subArray = subArray + 1;
                    }

                    return writeData;
                }

            } catch (IOException e) {
                Logging.reportErrorWithTag(TAG, e,
                        "getCptvLogData() - Exception: %s",
                        new Object[]{e.getMessage()});
            } catch (JSONException e) {
                Logging.reportErrorWithTag(TAG, e,
                        "getCptvLogData() - Exception: %s",
                        new Object[]{e.getMessage()});
            }
        } else {
            Logging.noOpTaggedFormat("CPTV-EVENTS", "File does not exist", new Object[0]);
        }
        // With 100 or fewer entries the trimming is skipped and the full array read from disk is
        // returned.
        return readData;
    }

    /*
     * Save Cptv event logs to a file
     */
    public static void saveLogsToFile() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File writeFile = null;
                FileOutputStream fos = null;
                try {
                    // The directory is created on first use; without it, opening the output stream
                    // would fail.
                    writeFile = new File(CPApp.getContext().getCacheDir().getAbsolutePath() + "/cptv_logs/");
                    if (!(writeFile.exists() && writeFile.isDirectory())) {
                        writeFile.mkdirs();
                    }
                    String path = writeFile.getAbsolutePath() + "/cptv_log.txt";
                    Logging.noOpTaggedFormat("CPTV-EVENTS", "saveLogsToFile:path:-" + path, new Object[0]);
                    // The stream is opened without append, so each save replaces the file with the
                    // latest merged batch.
                    fos = new FileOutputStream(path);
                    Logging.noOpTaggedFormat("CPTV-EVENTS", "Write Data" + uploadArray.toString(), new Object[0]);
                    // uploadArray is read when this runnable runs, not when it was submitted, so a
                    // save queued during a step writes what that step merged.
                    fos.write(uploadArray.toString().getBytes());
                    fos.flush();
                    fos.close();
                    Logging.noOpTaggedFormat("CPTV-EVENTS", "CPtv Logs saved", new Object[0]);
                } catch (IOException e) {
                    Logging.reportErrorWithTag(CptvEventManager.TAG, e,
                            "saveLogsToFile() - Exception: %s",
                            new Object[]{e.getMessage()});
                }
            }
        });

    }

    /*
     * Upload logs to the server
     */
    public static void uploadLogs() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Merging empties pendingEvents, so any event queued after this point goes into
                // the next batch.
                prepareUploadData();
                // Cancelling here means a threshold upload also drops the pending ten-minute wait,
                // and a timer that has already fired gets its flag cleared.
                cancelUploadTimer();
                if (uploadArray.length() > 0) {
                    // save logs to file
                    saveLogsToFile();
                    Logging.noOpTaggedFormat("CPTV-EVENTS", "Upload Begin", new Object[0]);
                    NetworkTask cptvLogUploadNetTask = new CptvLogNetTask(uploadArray);
                    // Recorded for the onSuccess check: a later merge replaces uploadArray but
                    // leaves sentArray pointing at this batch.
                    sentArray = uploadArray;
                    sentTask = cptvLogUploadNetTask.describe();
                    cptvLogUploadNetTask.addListener(uploadListener);
                    ClientLogic.getInstance().executeTask(cptvLogUploadNetTask);
                } else {
                    // With nothing to send, the counter resets so the next addEvent starts a new
                    // timer.
                    eventCount = 0;
                    uploadArray = new JSONArray();
                    Logging.noOpTaggedFormat("CPTV-EVENTS", "No Cptv Data to Upload", new Object[0]);
                }
            }
        });
    }

    /*
     * Cancel the upload Timer
     */
    private static void cancelUploadTimer() {
        if (timerRunning) {
            Logging.noOpTaggedFormat("CPTV-EVENTS", "Cancel the Upload Timer", new Object[0]);
            uploadTimer.cancel();
            uploadTimer = null;
            // timerRunning is cleared whether or not the timer has already run.
            uploadTask.cancel();
            timerRunning = false;
        }
    }

    /*
     * Merge all cptv logs stored in logs file and all new pending events to upload.
     */
    private static void mergeJsonForUpload() {
        // The merge starts from at most the newest 100 stored entries.
        uploadArray = getCptvLogData();
        Logging.noOpTaggedFormat("CPTV-EVENTS", "oldCptvJsonArray=" + uploadArray.toString(), new Object[0]);
        // Get all pending Cptv Logs
        if (pendingEvents != null) {
            Logging.noOpTaggedFormat("CPTV-EVENTS", "cptvJsonArray=" + pendingEvents.toString(), new Object[0]);
            // check the total Length. If pending events is > 100, we will not keep the old data.
            if (pendingEvents.length() > 100) {
                uploadArray = new JSONArray();
            }
            synchronized (pendingEvents) {
                for (int i = 0; i < pendingEvents.length(); i++) {
                    try {
                        uploadArray.put(pendingEvents.get(i));
                    } catch (JSONException e) {
                        Logging.reportErrorWithTag(TAG, e,
                                "mergeJsonForUpload() - Exception: %s",
                                new Object[]{e.getMessage()});
                    }
                }
            }
        }
        Logging.noOpTaggedFormat("CPTV-EVENTS", "data=" + uploadArray.toString(), new Object[0]);
        // clear pending events
        pendingEvents = new JSONArray();
    }

    /*
     * Start the upload timer
     */
    private static void startUploadTimer() {
        if (timerRunning) {
            Logging.noOpTaggedFormat("CPTV-EVENTS", "Already have a timer", new Object[0]);
        } else {
            Logging.noOpTaggedFormat("CPTV-EVENTS", "Start the Upload Timer", new Object[0]);
            uploadTimer = new Timer();
            uploadTask = new UploadLogsTask();
            // 600000 ms is ten minutes. The task runs once on the timer's own thread.
            uploadTimer.schedule(uploadTask, 600000);
            timerRunning = true;
        }
    }

    /*
     * An Asyncronus function call which creates an event JSON.
     * and adds it to pending events array
     */
    private static void queueEvent(final CP_TvVideo video, final CptvEvent event, final String comment) {
        // Submitted after addEvent's timer-check runnable, so on the single worker that check runs
        // first.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The count is raised and read on the executor thread.
                eventCount = eventCount + 1;
                JSONObject obj = new JSONObject();
                try {
                    obj.put("event", event.toString());
                    obj.put("timestamp", Logging.formatTimestamp(new Date()));
                    // putOpt skips a null comment, so the key is left out instead of being stored
                    // as null.
                    obj.putOpt("comment", comment);
                    obj.putOpt("cptv_uuid", video.getUuid().toString());
                    if (obj.length() > 0) {
                        if (pendingEvents == null) {
                            pendingEvents = new JSONArray();
                        }
                        pendingEvents.put(obj);
                        // More than 10 pending Cptv Logs, so perform an upload
                        if (pendingEvents.length() > 10) {
                            uploadLogs();
                            return;
                        }
                        // Cptv Events have reached the end, so save in a file
                        if (event == CptvEvent.EXIT) {
                            prepareUploadData();
                            saveLogsToFile();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    Logging.reportErrorWithTag(TAG, e,
                            "addNewEvent() - Exception: %s",
                            new Object[]{e.getMessage()});
                }
            }
        });
    }

    /*
     * Add a Cptv Event
     */
    public static void addEvent(CP_TvVideo video, CptvEvent event, String comments) {
        Logging.noOpTaggedFormat("CPTV-EVENTS", "adding Event " + event.toString() + " comments " + comments, new Object[0]);
        // The zero check sees the count before queueEvent raises it, so the first event after a
        // reset starts the timer.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (eventCount == 0) {
                    startUploadTimer();
                }
            }
        });
        queueEvent(video, event, comments);

    }

    /**
     * This runs on the Timer thread and only hands off to uploadLogs, which keeps the merge and
     * the send on the executor.
     */
    private static class UploadLogsTask extends TimerTask {
        @Override
        public void run() {
            uploadLogs();
        }
    }

}
