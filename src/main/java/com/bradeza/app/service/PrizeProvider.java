/*
 * Keeps the prize list in a Subscription. The list is filled first from a file cache, then from
 * prizes bundled as an app asset if the cache read fails, and is replaced with fresh data when
 * refreshPrizes runs a network task. The cache read and the asset parse both report to
 * cacheHandler as a Message whose what is 1 with a CP_Prizes, or 0 with an error. A successful
 * fetch publishes the prizes, rewrites the cache file and marks the preferences as updated, so
 * setDependencies must be called before a fetch can succeed.
 */
package com.bradeza.app.service;

import android.os.Handler;
import android.os.Message;

import com.bradeza.app.CPApp;
import com.bradeza.app.CheckPointsPreferences;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.Subscription;
import com.bradeza.app.data.CP_Prizes;
import com.bradeza.app.data.CP_Stats;
import com.bradeza.app.network.AllPrizesNetTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.util.InternalStorageUtility;
import com.bradeza.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeProvider {
	private CheckPointsPreferences preferences = null;
	private DataManagerService dataManager = null;
	private SafeHandler safeHandler = new SafeHandler("PrizeProvider");

	/** Delivers the prize list to its subscribers. */
	private final  Subscription<CP_Prizes> prizesSubscription = new Subscription<CP_Prizes>();
	
	private long cacheMaxAge = 86400000L;
	

	long lastFetchTime = -1;
	long lastResultTime = -1;
	/** The network task used to fetch prize data*/
	AllPrizesNetTask prizesTask = null;

	private boolean errorReported = false;
	/**
	 * Callbacks run through safeHandler; onCancel2 and onResult both clear prizesTask so the next
	 * refreshPrizes can start a new task.
	 */
	private NetworkTask.Listener<AllPrizesNetTask.Result> prizesListener = new NetworkTask.Listener<AllPrizesNetTask.Result>(safeHandler) {

		@Override
		public void onCancel2() {
			Logging.noOp();
			prizesTask = null;
		}

		@Override
		public void onSuccess(AllPrizesNetTask.Result result) {
			Logging.noOpDebugFormat("new value = " + result);
			if (prizesSubscription != null)
				prizesSubscription.setValue(result.getPrizes());
            InternalStorageUtility.writeFile(CPApp.getAppContext(), result.getPrizes(), "prize_cache");
			preferences.markPrizesUpdated();
		}

		@Override
		public void onResult(NetworkTask.Result result) {
			Logging.noOpDebugFormat("partial_result = " + result);
			prizesTask = null;
		}

	};

	public Subscription<CP_Prizes> getPrizesSubscription() {
		Logging.noOp();
		// The cache is read only while the subscription is empty, and the read finishes later
		// through cacheHandler, so callers may get the subscription before it has a value.
		if (!prizesSubscription.hasValue()) {
			InternalStorageUtility.readFile(CPApp.getAppContext(), "prize_cache", cacheHandler);
		}
		return prizesSubscription;
	}

	public void setDependencies(CheckPointsPreferences preferences, DataManagerService manager) {
		this.preferences = preferences;
		this.dataManager = manager;
	}


	public void refreshPrizes() {
		Logging.noOp();
        // A task starts only when none exists or the last one is no longer active, so repeated
        // calls during a fetch do not start duplicates.
        if(prizesTask == null || !prizesTask.isActive()){
            prizesTask = new AllPrizesNetTask();
            prizesTask.addListener(prizesListener);
            ClientLogic.getInstance().executeTask(prizesTask);
        }
	}
	/**
	 * Created without a Looper, so it handles messages on the looper of the thread that constructs
	 * PrizeProvider.
	 */
	private Handler cacheHandler = new Handler() {
		public void handleMessage(Message msg){

			// 1: the cache was read successfully
			if(msg.what == 1){
				Object o = msg.obj;
				if(o != null && o.getClass().equals(CP_Prizes.class)){
					CP_Prizes prizes = (CP_Prizes) msg.obj;
					if(Constants.isDebug())
						Logging.logInfo(PrizeProvider.class.getName()+": all_prizes by category:\n"+prizes.describeCategories("\t"));

					prizesSubscription.setValue(prizes);
					return;
				}

			}

			final Throwable t = (Throwable) msg.obj;



			// errorReported is set in the same handleMessage call that starts the asset load, so a
			// failed asset load arriving here as a second failure does nothing instead of starting
			// another load.
			if(!errorReported) {
				// fall back to the prizes bundled with the app
				loadPreloadedPrizes(this);

				errorReported = true;
			}

		}

	};

	private void loadPreloadedPrizes(Handler h) {

        new Thread(){
                public void run(){
                        Message msg;
                        try{
                                //Load stream
                                JSONObject o = JSONUtil.parseJSONObject(CPApp.getAppContext().getAssets().open("prizes_preloaded.json"));

                                // The bundled JSON goes through the same parseResponse as a
                                // network reply, with a fresh CP_Stats whose returnValue is 0.
                                AllPrizesNetTask task = new AllPrizesNetTask();


                                CP_Stats stats = new CP_Stats();
                                stats.returnValue = 0;

                                AllPrizesNetTask.Result result = new AllPrizesNetTask.Result(task.describe() + " (FAKE)");

                                task.parseResponse(o, stats, result);
                                
                                if(result.hasError) {
                                	msg = Message.obtain(h, 0, result.sysError);
                                } else {
                                	msg = Message.obtain(h, 1, result.getPrizes());
                                }

                        }catch(JSONException e){
                                // Every failure path still builds a what-0 message, so the handler
                                // gets exactly one reply.
                                msg = Message.obtain(h, 0, e);
                        }catch(Exception e){
                                msg =Message.obtain(h, 0, e);
                        }
                        h.sendMessage(msg);
                }
        }.start();
	}
}
