/*
 * Sends the app's error, warning and debug messages to logcat, sends throwables to Crashlytics,
 * and records events in a per-session file under logs/ in the cache directory. Each session file
 * starts with a URL-encoded form body holding a JSON array that is left open. writeEvent appends
 * each event URL-encoded, with an encoded comma between events, and appendTerminator closes the
 * arrays. start prunes old files and opens the first session. getOldLogFiles rotates to a fresh
 * file when a rotation is pending and returns every other file. The file state lives in static
 * fields, guarded by the class lock.
 */
package com.bradeza.app;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import com.bradeza.app.network.DownloadNetTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.util.Http;
import com.bradeza.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressWarnings({"ConstantConditions", "InnerClassTooDeeplyNested", "AnonymousInnerClass", "AnonymousInnerClassMayBeStatic"})
public class Logging {

    private static final Pattern placeholderPattern = Pattern.compile("\\$\\d");
    private static String appVersion;
    // Formats in UTC, set just below, with milliseconds and a literal Z. SimpleDateFormat is not
    // thread-safe, and writeEvent and writeSessionHeader only reach it while holding the class
    // lock.
    private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private static Context appContext;
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");


    // These bytes are URL-encoded like every event and the header, so the whole file stays one
    // form-encoded value.
    private final static byte[] separatorBytes = URLEncoder.encode(",").getBytes();
    private final static byte[] terminatorBytes = URLEncoder.encode("]}]").getBytes();

    private static final SortedSet<String> includedTags = new TreeSet<>();
    private static final SortedSet<String> excludedTags = new TreeSet<>();

    private static FileOutputStream logStream = null;
    // Error and warning reports check this before writing an event. It turns true only after a
    // header has been written, and it is cleared when a rotation begins.
    private static boolean sessionOpen = false;
    private static File currentLogFile = null;
    // Starts true, so the first getOldLogFiles call opens a file. start sets it to false after
    // opening its own session, and each getOldLogFiles call sets it back to true, so the next call
    // rotates again.
    private static boolean newSessionPending = true;
    // Tells writeEvent whether a comma must come before the next event. writeSessionHeader resets
    // it, so the first event after a header has no comma.
    private static boolean hasWrittenEvent = false;

    public static void start(Context context) {
        // Pruning runs first, and because newSessionPending starts true, it opens a file while
        // appVersion is still null. That file's header therefore reads client uninitialized, and
        // the session opened below replaces it as the current file.
        pruneOldLogs(20);
        String miniVersion = Constants.getVersionName(context);

        // Example: version name 2.3 and version code 41 give 2.3_b41.
        appVersion = miniVersion + "_b" + Constants.getVersionCode(context);

        appContext = context;
        Logging.startNewLogSession();
        // Cleared so that the next getOldLogFiles call lists the old files without rotating away
        // this fresh session.
        Logging.newSessionPending = false;
        ClientLogic.getClientState().getUuid();
        Log.i("CHECKPOINTS", " Checkpoints version " + appVersion);
    }

    public static void noOpDebugFormat(String msg, Object... params) {
    }

    public static void noOpDebugString(String s) {
    }

    public static void noOpLogString(String msg) {
    }

    public static void noOp() {
    }

    // The warning carries the stack frame at index 3 of the current thread, which points at the
    // code that called this method.
    public static void logUnrefEvent() {
        Logging.reportWarning("EVENT AFTER UNREF: " + Thread.currentThread().getStackTrace()[3]);
    }

    private static File getLogDirectory() {
        File logDir = new File(CPApp.getInstance().getCacheDir().getAbsolutePath() + "/logs/");
        logDir.mkdirs();
        return logDir;
    }

    // Closes any current stream, then opens a file named by the current time in milliseconds;
    // pruneOldLogs sorts files by that name. If opening fails, sessionOpen stays false and reports
    // skip the event file.
    private static synchronized void startNewLogSession() {
        if (Logging.logStream != null) {
            // Cleared before closing, so an error raised by the close goes only to logcat and
            // Crashlytics and does not try to write into this stream.
            Logging.sessionOpen = false;
            try {
                Logging.logStream.close();
                Logging.logStream = null;
            } catch (IOException e) {
                Logging.reportErrorThrowable(e, "Logging.startNewLogSession()");
            }
        }

        String logFilePath = getLogDirectory().getAbsolutePath() + "/" + String.valueOf(System.currentTimeMillis());
        try {
            Logging.logStream = new FileOutputStream(logFilePath, true);
            Logging.currentLogFile = new File(logFilePath);
            // The header must come before any event, because events only make sense inside the
            // open events array that the header starts.
            Logging.writeSessionHeader();
            Logging.sessionOpen = true;
        } catch (FileNotFoundException e) {
            Logging.reportErrorThrowable(e, "Logging.startNewLogSession()");
        }
    }

    // Puts the thread's id, name and group name under the key thread, creating the JSON object
    // when null. The same object is returned, and a JSONException leaves it without the key.
    static JSONObject addThreadInfo(JSONObject json, Thread thread) {
        if (json == null) {
            json = new JSONObject();
        }


        try {
            JSONObject threadJson = new JSONObject();
            threadJson.put("id", thread.getId());
            if (thread.getName() != null) {
                threadJson.put("name", thread.getName());
            }
            threadJson.put("group_name", thread.getThreadGroup().getName());
            json.put("thread", threadJson);
        } catch (JSONException e) {
            // swallow
        }

        return json;
    }



    // Puts the throwable and its cause chain under the key error. With a null throwable the
    // content is returned unchanged, and null content becomes an empty object.
    static JSONObject addErrorInfo(JSONObject json, Throwable sysError) {
        if (json == null) {
            json = new JSONObject();
        }

        if (sysError != null) {
            try {
                json.put("error", throwableToJson(sysError));

            } catch (JSONException e) {
                // swallow
            }
        }
        return json;
    }

    // Closes the stream but leaves sessionOpen set. writeEvent then finds logStream null and drops
    // events until startNewLogSession runs again.
    public static void endSession(Context context) {

        if (Logging.logStream != null) {
            try {
                Logging.logStream.close();
            } catch (IOException e) {
                Logging.reportErrorThrowable(e, "Logging.onEndSession()");
            }
            Logging.logStream = null;
        }
    }

    public static void reportError(String msg, Object... args) {
        logErrorInternal("CHECKPOINTS", true, null, msg, args);
    }

    public static void reportErrorThrowable(Throwable sysError, String msg, Object... args) {
        logErrorInternal("CHECKPOINTS", true, sysError, msg, args);
    }

    // The throwable is also the format argument, so the message is its toString().
    public static void reportThrowable(Throwable sysError) {
        logErrorInternal("CHECKPOINTS", true, sysError, "%s", sysError);
    }

    public static void reportWarning(String msg, Object... args) {
        logWarningInternal("CHECKPOINTS", true, null, msg, args);
    }

    public static void reportWarningThrowable(Throwable sysError, String msg, Object... args) {
        logWarningInternal("CHECKPOINTS", true, sysError, msg, args);
    }

    public static void reportErrorWithTag(String category, Throwable sysError, String msg, Object... args) {
        logErrorInternal(category, true, sysError, msg, args);
    }

    public static void reportWarningWithTag(String category, String msg, Object... args) {
        logWarningInternal(category, true, null, msg, args); }

    public static void reportWarningWithTagThrowable(String category, Throwable sysError, String msg, Object... args) {
        logWarningInternal(category, true, sysError, msg, args);
    }

    // reportToAnalytics is false here, so no event is written to the file, but logWarningInternal
    // still sends any throwable to Crashlytics.
    public static void logWarning(String msg, Object... args) {
        logWarningInternal("CHECKPOINTS", false, null, msg, args);
    }

    public static void logWarningWithThrowable(Throwable sysError, String msg, Object... args) {
        logWarningInternal("CHECKPOINTS", false, sysError, msg, args);
    }

    // Formats msg only when args are given, so a literal percent sign in a message without args
    // passes through untouched. The text is capped at 100000 characters. Logcat always gets it.
    // With reportToAnalytics set, the file gets a severity 75 event while a session is open, and
    // Crashlytics gets any throwable.
    private static void logErrorInternal(String category, boolean reportToAnalytics, Throwable sysError, String msg, Object... args) {
        String log = (msg == null) ? "<NoDescription>" : msg;
        if (args != null && args.length > 0) {
            log = String.format(msg, args);
        }

        if (log.length() > 100000) {
            log = log.substring(0, 100000);
        }

        Log.e(category, log, sysError);

        if (reportToAnalytics) {
            if (sessionOpen) {
                logEventWithError(log, 75, sysError, null);
            }

            if (sysError != null) {
                Crashlytics.logException(sysError);

            }
        }
    }

    // Records nothing unless enableTaggedLog is true and a session is open. In that case it
    // formats the message like logErrorInternal and writes a severity 25 event, without writing to
    // logcat.
    private static void logDebugEventIfOpen(String tag, boolean enableTaggedLog, String msg, Object... args) {
        if (enableTaggedLog) {
            String log = (msg == null) ? "<NoDescription>" : msg;
            if (args != null && args.length > 0) {
                log = String.format(msg, args);
            }

            if (log.length() > 100000) {
                log = log.substring(0, 100000);
            }
            enableTaggedLog = enableTaggedLog & sessionOpen;

            if (enableTaggedLog) {
                logEventWithError(log, 25, null, null);
            }
        }
    }

    // Formats and caps the text like logErrorInternal but writes events at severity 50. It also
    // sends a throwable to Crashlytics whatever reportToAnalytics says.
    private static void logWarningInternal(String category, boolean reportToAnalytics, Throwable sysError, String msg, Object... args) {
        String log = (msg == null) ? "<NoDescription>" : msg;
        if (args != null && args.length > 0) {
            log = String.format(msg, args);
        }

        if (log.length() > 100000) {
            log = log.substring(0, 100000);
        }

        Log.w(category, log, sysError);

        if (reportToAnalytics && Logging.sessionOpen) {
            Logging.logEventWithError(log, 50, sysError, null);
        }

        if (sysError != null) {
            Crashlytics.logException(sysError);

        }

        if (sysError != null) {
            sysError.getClass().getName();
            String eventName = String.format("%s\n%s", log, StringUtil.getStackTrace(sysError));
        }
    }

    public static void logVerbose(String msg, Object... args) {
        noOpDebugTagged("CHECKPOINTS", msg, args);
    }

    public static void logInfo(String msg, Object... args) {
        noOpTaggedFormat("CHECKPOINTS", msg, args);
    }

    public static void noOpTaggedFormat(String tag, String msg, Object... args) {

    }

    public static void logLocalError(String msg, Object... params) {
        logErrorInternal("CHECKPOINTS", false, null, msg, params);
    }

    // Passes false, so logDebugEventIfOpen records nothing. log and the two-argument debug form
    // reach this same path.
    public static void logDebugEvent(String msg, Object... args) {
        logDebugEventIfOpen("CHECKPOINTS", false, msg, args);
    }

    public static void logDebugWithTag(String tag, String msg, Object... args) {
        logDebugEventIfOpen(tag, false, msg, args);

    }

    // Tagged forms that the older video code (com.bradeza.cptv) calls.
    public static void debug(String tag, String msg, Object... args) {
        logDebugWithTag(tag, msg, args);
    }

    // Unlike the other tagged forms, this goes straight to logcat at debug level, together with
    // the throwable.
    public static void debug(String tag, Throwable sysError, String msg, Object... args) {
        Log.d(tag, (args != null && args.length > 0) ? String.format(msg, args) : msg, sysError);
    }

    public static void verbose(String tag, String msg, Object... args) {
        noOpDebugTagged(tag, msg, args);
    }

    public static void trace(String tag, String msg) {
        noOpDebugTagged(tag, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        noOpTaggedFormat(tag, msg, args);
    }

    // warn and error pass reportToAnalytics false, so they write nothing to the event file, and
    // error never reaches Crashlytics.
    public static void warn(String tag, String msg, Object... args) {
        logWarningInternal(tag, false, null, msg, args);
    }

    public static void error(String tag, Throwable sysError, String msg, Object... args) {
        logErrorInternal(tag, false, sysError, msg, args);
    }

    public static void log(String msg, Object... args) {
        logDebugEvent(msg, args);
    }

    public static void noOpInt(int i) {
    }

    public static void noOpStringPair(String s1, String s2) {
    }

    public static void noOpDebugTagged(String tag, String msg, Object... args) {
    }

    public static void noOpString(String s) {
    }

    public static void noOpTag(String tag) {
    }

    // A download that failed with FileNotFoundException is logged as a warning carrying only its
    // URL. Every other result goes through logErrorWithJson with the result's JSON under
    // net_result.
    public static void logNetworkResultWithConnection(final NetworkTask.Result result, Http.Connection connection) {

        if (!(result instanceof DownloadNetTask.Result) || !(result.sysError instanceof FileNotFoundException)) {
            JSONObject eventJson = new JSONObject();


            try {
                // toJson may throw anything from a JSONException to an OutOfMemoryError. All of
                // these are caught, so the message below is still logged, with an empty object.
                JSONObject netResultJson = result.toJson();
                eventJson.put("net_result", netResultJson);

            } catch (JSONException | RuntimeException e) {
                // just swallow the exception, we'll have the event below
            } catch (OutOfMemoryError err) {
                // swallow
            }

            // Example: a task named Sync that failed with java.net.SocketTimeoutException gives
            // NETWORK ERROR: Sync, java.net.SocketTimeoutException.
            String message = "NETWORK ERROR: " + result.taskName;
            if (result.sysError != null) {
                message += ", " + result.sysError.getClass().getName();
            }

            logErrorWithJson(message, eventJson);

        } else {
            DownloadNetTask.Result downloadResult = (DownloadNetTask.Result) result;

            try {
                JSONObject eventJson = new JSONObject();
                String urlString = (downloadResult.url == null) ? "null" : downloadResult.url.toString();
                eventJson.put("url", urlString);
                logWarningWithJson("NETWORK: FILE NOT FOUND", eventJson);
            } catch (JSONException e) {
                // don't care if this fails
            }
        }
    }

    public static void logNetworkResult(NetworkTask.Result result) {
        logNetworkResultWithConnection(result, null);
    }

    // This logs at warning level, leaves out the exception class, and catches only JSONException
    // from toJson.
    public static void logNetworkError(NetworkTask.Result result) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("net_result", result.toJson());
        } catch (JSONException e) {
            // ignore
        }

        String message = "NETWORK ERROR: " + result.taskName;
        logWarningWithJson(message, eventJson);
    }

    public static void noOpTaggedMessage(String tag, String msg, Object... args) {
    }

    // Rotates first when a rotation is pending, then marks a new one pending. After start, a call
    // returns every file except the session's own file. The next call rotates first, so that file
    // is closed and returned as well. No stream writes to any returned file.
    public synchronized static Set<File> getOldLogFiles() {
        if (Logging.newSessionPending) {
            Logging.startNewLogSession();
        }
        Logging.newSessionPending = true;
        File[] files = getLogDirectory().listFiles();
        Set<File> oldFileSet = new HashSet<>();
        File exclude = Logging.currentLogFile;

        for (File file : files) {
            if (!file.equals(exclude)) {
                oldFileSet.add(file);
            }
        }

        return oldFileSet;
    }

    // Writes dbserv=1&data= and then the URL-encoded start of an array holding one SESSION object,
    // whose content has the device, OS, client version and uuid and whose events array is left
    // open. hasWrittenEvent is reset even when the write fails.
    public synchronized static void writeSessionHeader() {
        if (Logging.logStream == null) {
            return;
        }

        try {
            String uuid = ClientLogic.getClientState().getUuid();

            String runId = formatTimestamp(new Date());
            String clientVersion = (appVersion == null) ? "uninitialized" : appVersion;
            String deviceModel = "MODEL= " + Build.MODEL;
            String deviceMan = " MANUFACTURER= " + Build.MANUFACTURER;
            String deviceName = " DEVICE= " + Build.DEVICE;
            String deviceBrand = " BRAND= " + Build.BRAND;
            String displayFormat = " DISPLAY= " + Build.DISPLAY;
            String device = deviceModel + deviceMan + deviceName + deviceBrand + displayFormat;
            String os = Build.VERSION.RELEASE;
            String client = clientVersion;
            Logging.logInfo("Build.MANUFACTURER = " + Build.MANUFACTURER);
            Logging.logInfo("Build.MODEL = " + Build.MODEL);
            Logging.logInfo("Build.PRODUCT = " + Build.PRODUCT);
            JSONObject objectJSON = new JSONObject();
            objectJSON.put("platform", "android");
            objectJSON.putOpt("device", device);
            objectJSON.putOpt("os", os);
            objectJSON.putOpt("client", client);
            objectJSON.putOpt("uuid", uuid);

            StringBuilder prefix = new StringBuilder();
            prefix.append("dbserv").append("=").append("1");
            prefix.append("&");
            prefix.append("data").append("=");

            // The array and the events list stay open; events are appended and the file is closed by appendTerminator
            JSONStringer jsonCreator = new JSONStringer();
            jsonCreator.array().object();
            jsonCreator.key("name").value("SESSION");
            jsonCreator.key("timestamp").value(runId);
            jsonCreator.key("content").value(objectJSON);
            jsonCreator.key("events").array();
            String json_data = jsonCreator.toString();

            if (!TextUtils.isEmpty(json_data)) {
                String encoded_event = URLEncoder.encode(json_data);
                logInfo("LOGGING: json_data=\n\t%s", json_data);
                prefix.append(encoded_event);
                String finalPrefix = prefix.toString();
                logInfo("LOGGING: Log file prefix:\n\t%s", finalPrefix);
                synchronized (Logging.logStream) {
                    Logging.logStream.write(finalPrefix.getBytes());
                }
            }

        } catch (JSONException e) {
            Logging.reportErrorThrowable(e, "Logging.logSession()");
        } catch (IOException e) {
            Logging.reportErrorThrowable(e, "Logging.logSession()");
        } catch (Exception e) {
        }

        hasWrittenEvent = false;
    }

    // Writes the encoded ]}], which closes the events array, the SESSION object and the outer
    // array, through its own append stream, and always closes that stream. If used on the current
    // file, later events would land after the terminator.
    public static void appendTerminator(File logFile) throws IOException {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(logFile, true);
            stream.write(terminatorBytes);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static String formatTimestamp(Date time) {
        return isoDateFormat.format(time);
    }

    // Sorts the non-current files by the milliseconds in their names and deletes the oldest ones.
    // Example: 25 old files with a limit of 20 gives subList(0, 5), which removes the five oldest.
    // Every name must parse as a long, or the sort throws NumberFormatException. A failed delete
    // is only logged.
    private static void pruneOldLogs(int NUMBER_OF_LOG_FILES_TO_KEEP) {
        Set<File> files = Logging.getOldLogFiles();
        if (files != null) {
            int numFiles = files.size();
            if (numFiles > NUMBER_OF_LOG_FILES_TO_KEEP) {
                List<File> fileList = new ArrayList<>(files);
                // log files are named by their creation time in milliseconds
                Collections.sort(fileList, new Comparator<File>() {
                    public int compare(final File object1, final File object2) {
                        return Long.valueOf(object1.getName()).compareTo(Long.valueOf(object2.getName()));
                    }
                });

                List<File> filesToDelete = fileList.subList(0, numFiles - NUMBER_OF_LOG_FILES_TO_KEEP);
                for (File file : filesToDelete) {
                    if (!file.delete()) {
                        Log.e("CHECKPOINTS", "Unable to delete " + file);
                    } else {
                        Log.i("CHECKPOINTS", "File " + file + " with name " + file.getName() + " successfully deleted");
                    }
                }
            }
        }
    }

    // Severities passed in this class are 25 for debug events, 50 for warnings and JSON events,
    // and 75 from logErrorInternal.
    public static synchronized void logEventWithError(String name, int severity, Throwable sysError, JSONObject content) {
        content = addErrorInfo(content, sysError);
        writeEvent(name, severity, content);
    }



    // Names longer than 100 characters are cut to 99: a name of 150 characters keeps its first 99,
    // and one of 100 characters stays whole. The entry is URL-encoded and appended, with an
    // encoded comma before it unless it is the first event since the header. Failures go through
    // logLocalError, which writes no event, so this method cannot call itself again.
    public static synchronized void writeEvent(String name, int severity, JSONObject content) {
        if (Logging.logStream == null) {
            return;
        }

        String eventName = name;
        if (name != null) {
            eventName = (name.length() > 100) ? name.substring(0, 99) : name;
        }

        try {
            JSONObject logEntry = new JSONObject();

            logEntry.putOpt("timestamp", formatTimestamp(new Date()));
            logEntry.put("severity", severity);
            logEntry.put("name", eventName);
            logEntry.putOpt("content", content);
            if (hasWrittenEvent) {
                Logging.logStream.write(separatorBytes);
            }

            String entryString = logEntry.toString();
            String encoded = URLEncoder.encode(entryString);

            Logging.logStream.write(encoded.getBytes());
            hasWrittenEvent = true;

        } catch (JSONException e) {
            Logging.logLocalError("LOGGING: Logging.writeEvent() JSONException: %s", e.getMessage());
        } catch (IOException e) {
            Logging.logLocalError("LOGGING: Logging.writeEvent() IOException: %s", e.getMessage());
        } catch (Exception e) {
            Logging.logLocalError("LOGGING: Logging.writeEvent() Exception: %s", e.getMessage());
        }
    }

    // Logcat gets the name and JSON text joined and capped at 100000 characters. The event file
    // gets them as separate fields at severity 50 while a session is open.
    public static void logWarningWithJson(String eventName, JSONObject json) {

        String message = eventName + "\n" + json;

        if (message.length() > 100000) {
            message = message.substring(0, 100000);

        }

        Log.w("CHECKPOINTS", message);

        if (Logging.sessionOpen) {
            Logging.logEventWithError(eventName, 50, null, json);
        }
    }

    public static void logErrorWithJson(String eventName, JSONObject json) {
        String message = eventName + "\n" + json;

        if (message.length() > 100000) {
            message = message.substring(0, 100000);
        }

        Log.e("CHECKPOINTS", message);

        if (Logging.sessionOpen) {
            Logging.logEventWithError(eventName, 50, null, json);
        }
    }

    // Calls itself down the getCause chain, so a throwable with two nested causes gives three
    // nested objects, each with type, message and stack trace.
    public static JSONObject throwableToJson(Throwable sysError) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", sysError.getClass().getName());
        json.put("message", sysError.getMessage());
        json.put("stacktrace", StringUtil.getStackTrace(sysError));

        Throwable cause = sysError.getCause();
        if (cause != null) {
            json.put("cause", throwableToJson(cause));
        }
        return json;
    }
}
