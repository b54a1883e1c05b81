/*
 * Crash handler that logs an uncaught exception with its cause chain and thread info. If a TV
 * video is active, it records an exit event with the crash text. It then passes the exception on
 * to the handler it replaced, unless the exception is a shutdown request. Any failure while
 * logging is caught, so it cannot stop the handoff.
 */
package com.bradeza.app;

import android.util.Log;

import com.bradeza.cptv.CptvEventManager;
import com.bradeza.util.StringUtil;

import org.json.JSONObject;

public class CheckpointsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private Thread.UncaughtExceptionHandler previousHandler;
    

    CheckpointsUncaughtExceptionHandler (Thread.UncaughtExceptionHandler previousHandler)
    {
        this.previousHandler = previousHandler;
    }

    
    /**
     * The summary reads "Uncaught: <class> <quoted message>", then one "Caused by <class> <quoted
     * message>" line for each cause. For example, an IllegalStateException with message x caused
     * by an IOException with no message becomes two lines, the second with no message part.
     */
    public void uncaughtException (Thread t, Throwable e)
    {
        Log.e ("CHECKPOINTS", "******************** uncaughtException", e);
        // All logging runs inside this try, so any exception it throws still lets the previous
        // handler run below.
        try
        {
            JSONObject tooltrack = null;
            tooltrack = Logging.addThreadInfo (tooltrack, t);
            
            StringBuffer dispatchString = new StringBuffer ("Uncaught: ");
            dispatchString.append (e.getClass ().getName ());
            
            String s = e.getMessage ();
            if (s != null)
            {
                dispatchString.append (' ');
                dispatchString.append (StringUtil.quote (s));
            }

            Throwable nextThrowable = e.getCause ();
            while (nextThrowable != null)
            {
                dispatchString.append ("\n\tCaused by ");
                dispatchString.append (nextThrowable.getClass ().getName ());
                
                s = nextThrowable.getMessage ();
                if (s != null)
                {
                    dispatchString.append (' ');
                    dispatchString.append (StringUtil.quote (s));
                }
                
                nextThrowable = nextThrowable.getCause ();
            }
            
            Logging.logEventWithError (dispatchString.toString (), 100, e, tooltrack);
            ClientState clientState = ClientState.getInstance ();
            // The "Crash:" text lets the exit event be told apart from a normal exit.
            if(clientState.getTvVideo() != null){	            	
            	CptvEventManager.addEvent (clientState.getTvVideo(), CptvEventManager.CptvEvent.EXIT, ("Crash:" + dispatchString.toString()));
            }
        }
        catch (Throwable logFailureError)
        {
            try
            {
                Logging.reportErrorThrowable (logFailureError, "Failed to dump/reset profiling");
            }
            catch (Throwable loggingAlsoFailedError)
            {
                //Ignored so that the previous handler still runs.
            }
        }
        
        // Only an Error whose message is exactly "Shutdown Request" is kept from the previous
        // handler; every other throwable is forwarded when a previous handler exists.
        if ( (e instanceof Error) && "Shutdown Request".equals (e.getMessage ()))
        {
            //A shutdown request is not passed on to the previous handler.
        }
        else if (previousHandler != null)
        {
            previousHandler.uncaughtException (t, e);
        }
    }
}
