/*
 * Plugs SpotX ad loading into a Brightcove player's event bus. At construction it registers itself
 * as a plugin and listens for cue points. When an event carries an "AD" cue point and no load is
 * under way, an AsyncTask loads an ad group off the main thread. Back on the main thread, it adds
 * a full-size FrameLayout to the host view group, announces the interruption and shows the ads
 * through an InlineAdController. The observer relays ad events to the emitter and, on an error or
 * the end of the group, removes the overlay and asks the player to resume content with cue points
 * skipped.
 */
package com.brarevio.v3.adapters.brightcove;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ads.sdk.common.util.SdkPresenceChecker;
import ads.sdk.core.AdGroup;
import ads.sdk.core.AdGroupRequest;
import ads.sdk.core.AdLoader;
import ads.sdk.core.AdUnit;
import ads.sdk.core.AdGroup.AdGroupObserver;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Component;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.CuePoint;
import com.brarevio.v3.view.InlineAdController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SpotXBrightcoveAdapter extends AbstractComponent implements Component {
	public final static String TAG = "SpotXBrightcoveAdapter";

	private Event _origEvent;
	private AdGroupRequest _adBuilder;
	private LoadAndPlayAdsTask _task;
	private String _channelId;
	private InlineAdController _inlineController;
	private FrameLayout _frameLayout;
	private ViewGroup _viewGroup;
	/**
	 * Load settings read each time a task runs. A positive adDuration takes precedence over
	 * adCount, and if both are zero or less no request is made.
	 */
	public int adCount = 1;
	public double adDuration = 0;
	/**
	 * Upper bound on waiting for the load; on timeout the task yields null and no ad is shown.
	 */
	public long adLoadTimeoutSeconds = 10;

	public SpotXBrightcoveAdapter(EventEmitter eventEmitter, ViewGroup viewGroup, @NonNull final String channelId) {
		super(eventEmitter, SpotXBrightcoveAdapter.class);

		// A null channel id also fails here, on the isEmpty call.
		if(channelId.isEmpty()) {
			throw new IllegalArgumentException("channelId cannot be empty!");
		}

		_channelId = channelId;
		_viewGroup = viewGroup;
		_adBuilder = AdLoader.newRequest(_channelId);

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("pluginName", TAG);

		this.eventEmitter.emit("registerPlugin", properties);

		addListener("cuePoint", new OnCuePointListener());
	}

	/**
	 * Exists only to reject this signature: it always throws, after the superclass has been
	 * constructed.
	 */
	public SpotXBrightcoveAdapter(EventEmitter eventEmitter, Context c, ViewGroup viewGroup) {
		super(eventEmitter, SpotXBrightcoveAdapter.class);
		throw new UnsupportedOperationException("This " + TAG + " constructor is not supported. Please consult documentation.");
	}

	private class OnCuePointListener implements EventListener {
		public void processEvent(Event event) {
			Log.d(TAG, "OnCuePointListener: " + event.properties);

			// A task still pending or running means a break is being loaded, so further cue points
			// are dropped. After a successful show the field is null, and after a failed load the
			// status is FINISHED, so either way the next AD cue point may start a new task.
			if (null != _task && _task.getStatus() != AsyncTask.Status.FINISHED) {
				Log.d(TAG, "OnCuePointListener: Ignoring CuePoint");
				return;
			}

			// Loads and plays ads when the first cue point of type "AD" is reached
			try {
				// A missing cue_points entry, or one of another type, lands in the catch below, so
				// a malformed event only logs.
				ArrayList<CuePoint> cuePoints = (ArrayList<CuePoint>) event.properties.get("cue_points");
				for (CuePoint cp : cuePoints) {
					if (cp.getType().equalsIgnoreCase("AD")) {
						// Saved so that resumeContent can hand the triggering event back once the
						// ads are done.
						_origEvent = (Event) event.properties.get("original");
						_task = new LoadAndPlayAdsTask();
						_task.execute();
						break;
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "OnCuePointListener: Error Fetching CuePoint Type");
			}
		}
	}

	private class LoadAndPlayAdsTask extends AsyncTask<Void, Void, AdGroup> {
		@Override
		protected AdGroup doInBackground(Void... voids) {
			Log.d(TAG, "Loading Ads...");
			Future<AdGroup> adGroupFuture = null;

			// Example: adDuration 30 loads by duration even though adCount is 1; adDuration 0 with
			// adCount 1 loads one ad by count.
			if (adDuration > 0) {
				adGroupFuture = _adBuilder.loadByDuration(adDuration);
			} else if (adCount > 0) {
				adGroupFuture = _adBuilder.loadByCount(adCount);
			}

			if (null != adGroupFuture) {
				try {
					// Blocks this worker thread for at most adLoadTimeoutSeconds; any failure,
					// including a timeout, falls through to return null.
					return adGroupFuture.get(adLoadTimeoutSeconds, TimeUnit.SECONDS);
				} catch (Exception ex) {
					Log.d(TAG, "No ads were loaded or timeout limit exceeded.");
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(AdGroup adGroup) {
			super.onPostExecute(adGroup);

			if (null == adGroup) {
				Log.d(TAG, "No ads were loaded.");
				return;
			}

			adGroup.registerObserver(_spotxObserver);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			// The overlay uses the host's context and fills it; resumeContent removes it again.
			_frameLayout = new FrameLayout(_viewGroup.getContext());
			_frameLayout.setLayoutParams(lp);
			_viewGroup.addView(_frameLayout);


			_inlineController = new InlineAdController(adGroup, _frameLayout);
			Log.d(TAG, "Ad Will Interrupt.");
			eventEmitter.emit("willInterruptContent");

			Log.d(TAG, "Presenting Ad.");
			_inlineController.show();

			// Clearing the task lets the next AD cue point start another break.
			_task = null;
		}
	}

	private void resumeContent() {
		_viewGroup.removeView(_frameLayout);

		_frameLayout = null;
		_inlineController = null;

		Log.d(TAG, "Resuming content.");

		// With no saved event, a play event flagged to skip cue points is built so content can
		// still resume.
		if (null == _origEvent) {
			_origEvent = new Event("play");
			_origEvent.properties.put("skipCuePoints", true);
		}

		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("original", _origEvent);
		properties.put("skipCuePoints", true);

		eventEmitter.emit("willResumeContent", properties);
	}

	/**
	 * Maps SDK callbacks to Brightcove ad events; clicks and skips are not relayed. Both an error
	 * and the end of the group hand control back to content.
	 */
	private final AdGroupObserver _spotxObserver = new AdGroupObserver() {
		@Override
		public void onStart(AdUnit adUnit) {
			eventEmitter.emit("adStarted");
		}

		@Override
		public void onComplete(AdUnit adUnit) {
			eventEmitter.emit("adCompleted");
		}

		@Override
		public void onClick(AdUnit adUnit) {
		}

		@Override
		public void onSkip(AdUnit adUnit) {
		}

		@Override
		public void onTimeUpdate(AdUnit adUnit, int i) {
			eventEmitter.emit("adProgress");
		}

		@Override
		public void onError(AdUnit adUnit, Error error) {
			eventEmitter.emit("adError");

			resumeContent();
		}

		@Override
		public void onGroupStart() {
			eventEmitter.emit("adBreakStarted");
		}

		@Override
		public void onGroupComplete() {
			eventEmitter.emit("adBreakCompleted");

			resumeContent();
		}
	};

	public AdGroupRequest getAdBuilder() {
		return _adBuilder;
	}

	static {
		// Runs when the class is first loaded, so a missing Brightcove SDK is reported before any
		// adapter is built.
		SdkPresenceChecker.requireClass("com.brightcove.player.event.AbstractComponent", "Unable to locate Brightcove SDK");
	}
}
