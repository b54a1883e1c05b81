/*
 * Base of every network request: a task runs once on a worker thread through run2. run2 moves its
 * status from PENDING to RUNNING and then to SUCCESS or ERROR, builds a Result with createResult,
 * calls execute and reports the outcome to the registered listeners. Listener callbacks are posted
 * to each listener's handler rather than called on the worker thread. awaitResponse lets
 * subclasses block until an HTTP status is available and copy it into the result. IOExceptions,
 * runtime exceptions and Errors thrown while running become an error result instead of reaching
 * the worker.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.util.Http;
import com.bradeza.util.StringUtil;
import com.bradeza.util.WeakSet;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkTask<ResultType extends NetworkTask.Result>
{

    private static final String logTag = "iM.CP." + NetworkTask.class.getSimpleName();

    /**
     * Filled in by execute and read by listeners; hasError alone decides whether run2 reports
     * success or error.
     */
    public static class Result
    {

        /**
         * Stays -1 until awaitResponse stores a status code; toString shows the code only when it
         * is positive.
         */
        public int httpCode = -1;
        public String httpMessage = null;
        public boolean hasError = false;
        public String userErrorMsg = null;
        public Throwable sysError = null;
        public int attempts = -1;
        public final String taskName;

        public Result(String taskName)
        {
            this.taskName = taskName;
        }

        /**
         * Replaces both messages, so a later call overwrites an earlier error.
         */
        public void setError(String userErrorMsg, Throwable sysError)
        {
            this.hasError = true;
            this.userErrorMsg = userErrorMsg;
            this.sysError = sysError;
        }

        public boolean isError()
        {
            return this.hasError;
        }

        @Override
        public String toString()
        {
            // Error details are added only when hasError is set; otherwise ", No error" is
            // appended.
            StringBuilder sb = new StringBuilder(getClass().getName());
            if (httpCode > 0)
            {
                sb.append(", http_code=");
                sb.append(httpCode);
            }
            if (hasError)
            {
                sb.append(", user_error_msg=");
                StringUtil.appendQuoted(userErrorMsg, sb);
                sb.append(", sys_error=");
                sb.append(sysError);
            }
            else
            {
                sb.append(", No error");
            }
            return sb.toString();
        }

        /**
         * userErrorMsg and sysError keys are left out when null; a failed put is logged and the
         * partly filled object is still returned.
         */
        public JSONObject toJson()
        {
            JSONObject output = new JSONObject();
            try
            {
                output.put("net_task_name_id", this.taskName);
                output.put("type", getClass().getName());
                output.put("http_code", httpCode);
                output.put("http_msg", httpMessage);
                output.put("has_error", hasError);
                if (userErrorMsg != null)
                {
                    output.put("user_error_msg", userErrorMsg);
                }
                if (sysError != null)
                {
                    output.put("sys_error", Logging.throwableToJson(sysError));
                }
            }
            catch (JSONException e)
            {
                Logging.reportErrorThrowable(e, taskName + ": failed to create JSON");
            }
            return output;
        }

		/**
		 * Called by run2 on the worker thread after a successful execute, before the success
		 * callbacks are posted.
		 */
		public void onComplete(ClientState clientState) {}
    }

    /**
     * onStart is posted when run2 begins, onSuccess for a result without error and onResult for an
     * error result; by default onResult only logs it.
     */
    public static abstract class Listener<ResultType extends Result>
    {
        protected final SafeHandler handler;

        public Listener(SafeHandler safeHandler)
        {
            this.handler = safeHandler;
        }

        public void onStart() {}

        public abstract void onSuccess(ResultType result);

        public void onResult(Result result)
        {
            Logging.logNetworkError(result);
        }

        // Callbacks are always posted on the listener's handler.
        final void dispatchStart()
        {
            handler.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    onStart();
                }
            });
        }

        final void dispatchSuccess(final ResultType result)
        {
            handler.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    Logging.logInfo("SUCCESS POSTED from " + result.getClass().getName());
                    onSuccess(result);
                }
            });
        }

        /**
         * Used by run2 for error results and by dispatchResult for thrown failures and
         * reportError, so onResult may receive a plain Result rather than ResultType.
         */
        void dispatchError(final Result result)
        {
            handler.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    onResult(result);
                }
            });
        }

		public void onCancel2()
		{
		}

        static class CancelRunnable
          implements Runnable
        {
          NetworkTask.Listener listener;
          
          @Override
          public void run()
          {
            listener.onCancel2();
          }
        }
    };

    public enum Status
    {
        PENDING, RUNNING, SUCCESS, ERROR, CANCELED
    }

    /**
     * Shared by every task type, so ids are unique across the process; the first task gets 1.
     */
    public static AtomicLong idCounter = new AtomicLong();

    private final long taskId = idCounter.incrementAndGet();
    
    private WeakSet<Listener<ResultType>> listeners = new WeakSet<Listener<ResultType>>();

    /**
     * NetworkClient takes higher values first, and equal values in queue order.
     */
    private int priority = 0;

    protected Status status = Status.PENDING;

    protected long startTime = -1;

    public void addListener(Listener<ResultType> listener)
    {
        Logging.logInfo("register listener " + listener);
        synchronized (this.listeners)
        {
            this.listeners.add(listener);
            for (Listener<ResultType> l : this.listeners)
            {
                Logging.logInfo("already registered listener class " + l.getClass().getName());
            }
        }
    }

    public int getPriority()
    {
        return priority;
    }

    public Status getStatus() 
    {
        return status;
    }
    
    public String describe()
    {
        return getClass().getName() + " #" + this.taskId;
    }
        
    public synchronized boolean isActive()
    { 
        return status == Status.PENDING || status == Status.RUNNING;
    }

    @Override
    public String toString()
    {
        return describe();
    }

    protected abstract ResultType createResult();

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * Sets ERROR at once, then posts on a new SafeHandler a result from createResult that carries
     * the message and cause, and passes it to the listeners as an error.
     */
    public void reportError(final String message, final Throwable cause)
    {
        Logging.noOpTaggedMessage(logTag, ((message == null ? "null, " : "\"" + message + "\", ") + cause));
        status = Status.ERROR;
        new SafeHandler(this.getClass().getName()).postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                ResultType result = createResult();
                result.hasError = true;
                result.userErrorMsg = message;
                result.sysError = cause;
                if (dispatchResult(result))
                {
                    Logging.noOpDebugString("Retry");

                }
            }
        });

    }

	public Status run2(ClientState clientState)
	{
		Logging.noOpTaggedMessage(logTag, "status=" + status);
		NetworkTask.Result result = null;
        try
        {
			// Only a PENDING task runs; in any other status run2 returns that status unchanged, so
			// a task is not run twice.
			if (this.status == Status.PENDING)
            {
                status = Status.RUNNING;
                Logging.logInfo("run task for " + getClass().getName());
                for (Listener<ResultType> listener : listeners)
                {
                    Logging.logInfo("start connection listener class " + listener.getClass().getName());
                    listener.dispatchStart();
                }
                result = createResult();
                execute(clientState, (ResultType)result);
                // Failure is judged only by hasError after execute returns, so subclasses report
                // failures by setting it rather than by throwing.
                if (result.hasError)
                {
                    status = Status.ERROR;
                    for (Listener<ResultType> listener : listeners)
                    {
                        listener.dispatchError(result);
                    }
                }
                else
                {
                    status = Status.SUCCESS;
                	result.onComplete(clientState);
                    for (Listener<ResultType> listener : listeners)
                    {
						Logging.logInfo("post success on listener class " + listener.getClass().getName() );
                        listener.dispatchSuccess(((ResultType)result));
                    }
                }
            }
            else
            {
                Logging.logInfo("status=" + status   + " hence not running the task");
            }
        }
        catch (final OutOfMemoryError e)
        {
            handleError(result, e);
        }
        catch (final IOException e)
        {
            handleError(result, e);
        }
        catch (final RuntimeException e) 
        {
            handleError(result, e);
        }
        catch (final Error e)
        {
            handleError(result, e);
        }
		Logging.noOpStringPair(logTag, "Status: " + status + " Result: " + result);
        return status;
    }

    /**
     * Tasks of another version do their work under perform; execute runs it.
     */
    protected void execute(ClientState clientState, ResultType result) throws IOException
    {
        perform(clientState, result);
    }

    protected void perform(ClientState clientState, ResultType result) throws IOException
    {
        throw new UnsupportedOperationException(describe() + " has no request");
    }

    /**
     * result is null when the failure came before createResult returned; a bare Result named after
     * the task is made then.
     */
    private void handleError(NetworkTask.Result result, final Throwable e)
    {
        this.status = Status.ERROR;
        if (result == null)
        {
            result = new NetworkTask.Result(describe());
        }
        result.setError(null, e);
        dispatchResult(result);
    }

    /**
     * Logs the result and posts it to every listener as an error; the return value is always
     * false.
     */
    protected boolean dispatchResult(NetworkTask.Result result)
    {
        Logging.logNetworkResult(result);
        synchronized (listeners)
        {
            for (Listener<ResultType> listener : listeners)
            {
                listener.dispatchError(result);
            }
        }
        return false;
    }

    /**
     * Polls the status code every 50 ms while it is -1. On every fifth poll it checks the time
     * waited: once that reaches periodMs a warning is logged and the period doubles, otherwise the
     * wait is logged verbosely, so warnings come at about 1 s, 2 s, 4 s and so on. An interrupt
     * restores the thread's flag and aborts with InterruptedIOException, which run2 records as an
     * error.
     */
    protected void awaitResponse(Http.Connection connection, NetworkTask.Result result) throws IOException
    {
        long timeWaitingMs = 0;
        long t0 = System.currentTimeMillis();
        int httpCode = connection.response.getStatusLine().getStatusCode();
        long periodMs = 1000L;

        int loops = 0;
        long t1 = t0;

        while (httpCode == -1)
        {
            loops++;
            if ((loops % 5) == 0)
            {
                timeWaitingMs = t1 - t0;
                if (timeWaitingMs >= periodMs)
                {
                    Logging.reportWarning("NETWORK WAITING: %s %f secs", describe(), timeWaitingMs * 0.001f);
                    periodMs *= 2;
                }
                else
                {
                    Logging.logVerbose("NETWORK WAITING: %s %f secs", describe(), timeWaitingMs * 0.001f);
                }
            }
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException(describe() + " interrupted while waiting for response");
            }
            t1 = System.currentTimeMillis();
            httpCode = connection.response.getStatusLine().getStatusCode();
        }
        // The code and reason phrase are stored for any reply; a non-200 code changes only the log
        // level and sets no error.
        result.httpCode = httpCode;

        String httpMessage = connection.response.getStatusLine().getReasonPhrase();
        result.httpMessage = httpMessage;

        if (httpCode == 200)
        {
            Logging.logDebugWithTag(logTag,"NETWORK RESPONSE: %s: %d %s", describe(), httpCode, httpMessage);
        }
        else
        {
            Logging.reportWarningWithTag(logTag, "NETWORK RESPONSE: %s: %d %s", describe(), httpCode, httpMessage);
        }
    }

	/**
	 * Only a PENDING or RUNNING task becomes CANCELED; NetworkClient drops canceled tasks from its
	 * queue, and run2 skips any task that is not PENDING.
	 */
	public synchronized void cancel()
    {
        if (isActive())
        {
            status = Status.CANCELED;
        }
    }

}
