/*
 * Hosts a WebView fragment that loads a given URL, reports an impression once a page finishes
 * loading, and lets the page drive native behaviour through checkpoints: links. The Params
 * constructor copies the URL, impression id, invocation type and listeners. onCreateView then
 * configures the WebView, creates an OMID ad session for some invocation types, registers a back
 * or close listener with MainActivity depending on the static closeButtonMode, and starts the
 * load. CustomWebViewClient intercepts navigation to keep a stack of JavaScript back callbacks,
 * toggle the progress bar, open an overlay WebView, answer location requests and dismiss the page
 * on age-gate links. Lifecycle events reach registered EventListeners through dispatchEvent, and
 * the ad session is finished and cleared on back, close or popFragment.
 */
package com.bradeza.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.iab.omid.library.examplepartner1.adsession.AdEvents;
import com.iab.omid.library.examplepartner1.adsession.AdSession;
import com.iab.omid.library.examplepartner1.adsession.AdSessionConfiguration;
import com.iab.omid.library.examplepartner1.adsession.AdSessionContext;
import com.iab.omid.library.examplepartner1.adsession.Owner;
import com.iab.omid.library.examplepartner1.adsession.Partner;

import com.bradeza.app.CPFragment;
import com.bradeza.app.ClientLogic;
import com.bradeza.app.ClientState;
import com.bradeza.app.Constants;
import com.bradeza.app.Logging;
import com.bradeza.app.PopupDialogueInfo;
import com.bradeza.app.R;
import com.bradeza.app.SafeHandler;
import com.bradeza.app.network.JsonNetworkTask;
import com.bradeza.app.network.NetworkTask;
import com.bradeza.app.network.SendConnectionPageImpressionId;
import com.bradeza.app.ui.webviewhelper.CheckPointsURI;
import com.bradeza.util.StringUtil;
import com.nortafen.m2m.M2MBeaconMonitor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint({"ValidFragment", "SetJavaScriptEnabled"})
public class ConnectionWebPage extends CPFragment {

  // Lifecycle notifications passed to every registered listener by dispatchEvent.
  public enum Event {
    DISMISSED, STARTED_LOADING, FINISHED_LOADING, ERROR
  }
  public interface EventListener {
    public void onEvent(Event e);
  }

  // Bundles the constructor arguments; invocationType defaults to DEFAULT, which adds no query
  // parameter to the loaded URL.
  public static class Params {
    public String url = null;
    public String impressionId = null;
    public CheckPointsURI.InvocationType invocationType = CheckPointsURI.InvocationType.DEFAULT;
    public Runnable dismissAction;

    /**
     * Copied into the fragment through addEventListener, so a listener given twice is registered
     * once.
     */
    final public List<EventListener> listeners = new LinkedList<EventListener>();

    public Params(String url) {
      this.url = url;
    }

    public Params(String url, String impressionId) {
      this.url = url;
      this.impressionId = impressionId;
    }

    public Params(String url, String impressionId, CheckPointsURI.InvocationType invocationType) {
      this.url = url;
      this.impressionId = impressionId;
      this.invocationType = invocationType;
    }
  }

  private final SafeHandler handler = new SafeHandler(ConnectionWebPage.class.getSimpleName());
  // JavaScript snippets pushed by SHOW_BACK links and popped by HIDE_BACK links or by a back
  // press, newest first.
  private Stack<String> backCallbacks = new Stack<String>();
  private Stack<String> callbackStack = new Stack<String>();
  // True while the overlay WebView is attached; the next back press detaches it.
  private boolean overlayShown = false;

  protected ProgressBar progressBar;
  protected WebView webView;
  protected CustomWebViewClient webViewClient;
  protected ViewGroup rootView = null;
  private boolean suppressed = false;
  // Static, so it is shared by every instance; onCreateView reads it to register either the close
  // listener plus the main popup, or the back listener.
  public static boolean closeButtonMode = false;
  protected Object payload = null;

  protected boolean pageLoaded = false;
  protected boolean pendingReload = false;
  // Guards the impression so it is sent at most once between resets; its monitor also serializes
  // the flag reset in onCreateView.
  protected AtomicBoolean impressionSent = new AtomicBoolean(false);

  private final static String logTag = "iM.CP." + ConnectionWebPage.class.getSimpleName();

  protected String url = null;
  protected String impressionId = null;
  protected List<ConnectionWebPage.EventListener> listeners = new LinkedList<ConnectionWebPage.EventListener>();

  // OMID ad session, created only for certain invocation types; it is set back to null after
  // finish so that no later path finishes it again.
  private AdSession bridge;

  protected CheckPointsURI.InvocationType invocationType;
  
  private WebView overlayWebView; 

  // Dispatches DISMISSED and ends the ad session, returning true in every case.
  private MainActivity.OnBackPressedListener backPressedListener = new MainActivity.OnBackPressedListener() {
    @Override
    public boolean handlePress(MainActivity cp) {
      dispatchEvent(Event.DISMISSED);
      if(bridge != null)
      {
          bridge.finish();
          bridge = null;
      }
      return true;
    }
  };

  // Same steps as the back listener, used when closeButtonMode is set.
  private MainActivity.OnClosePressedListener closePressedListener = new MainActivity.OnClosePressedListener() {
    @Override
    public boolean handlePress(MainActivity cp) {
      dispatchEvent(Event.DISMISSED);
      if(bridge != null)
      {
          bridge.finish();
          bridge = null;
      }
      return true;
    }
  };

  private final ClientLogic clientLogic = ClientLogic.getInstance();

  public ConnectionWebPage() {}

  @Override
  public void refreshView() {
    super.refreshView();
    if (getActivity() instanceof MainActivity) {
      ((MainActivity)getActivity()).refreshFrame(true);
    }
  }

  // Runs the first matching case. With an overlay shown it hides the progress bar and detaches the
  // overlay, but does not return, so it also goes on to dismiss the page. With a pending back
  // callback it runs that callback and returns true without dismissing. Otherwise it hides the
  // main popup, unregisters both listeners, dispatches DISMISSED and returns false.
  public boolean handleBackPress() {

    if (overlayShown) {
      progressBar.setVisibility(View.GONE);
      rootView.removeView(overlayWebView);
      overlayShown = false;
    } else if (!backCallbacks.empty()) {
      final String callback = backCallbacks.pop();
      // Pops the newest callback: with [a(), b()] pushed in that order, b() runs and a() is left
      // for the next press.
      webView.loadUrl("javascript:"+callback);
      return true;
    } 

    clientLogic.showMainPopup(false, null);
    clientLogic.getMainActivity().removeBackPressedListener(backPressedListener);
    clientLogic.getMainActivity().removeClosePressedListener(closePressedListener);
    dispatchEvent(Event.DISMISSED);
    return false;
  }

  public boolean getSuppressed() {
    return this.suppressed;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflated with no parent, so the container's layout parameters are not applied to the root.
    rootView = (ViewGroup) inflater.inflate(R.layout.official_rules_page, null);
    webView = (WebView) rootView.findViewById(R.id.web_view);
    progressBar = (ProgressBar) rootView.findViewById(R.id.official_rules_progresss_bar);

    // JavaScript is needed for the javascript: back callbacks and location replies this class
    // sends to the page.
    webView.getSettings().setJavaScriptEnabled(true);

    webViewClient = new CustomWebViewClient();
    webView.setWebViewClient(webViewClient);

    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

    webView.setPadding(0, 0, 0, 0);

    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.getSettings().setDomStorageEnabled(true);
    // App cache limited to 8 * 1024 * 1024 = 8388608 bytes, stored under the activity's cache
    // directory.
    webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB

    final String appCachePath = getActivity().getCacheDir().getAbsolutePath();
    Logging.logDebugWithTag(logTag, "Setting ConnectionWebPage cache dir: " + appCachePath);

    Logging.logDebugWithTag(logTag, "Setting ConnectionWebPage cache dir: " + appCachePath);
    webView.getSettings().setAppCachePath(appCachePath);

    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setAppCacheEnabled(true);


    // Only these five invocation types get an ad session, and only when none exists yet.
    if (invocationType == CheckPointsURI.InvocationType.PRE_ENGAGEMENT || 
    	invocationType == CheckPointsURI.InvocationType.POSTSCAN ||
    	invocationType == CheckPointsURI.InvocationType.CHECKIN || 
    	invocationType == CheckPointsURI.InvocationType.ALREADY_CHECKEDIN ||
    	invocationType == CheckPointsURI.InvocationType.ALREADY_SCANNED) {
    	
    	Owner envEnum = Owner.NATIVE;
    	
    	if (bridge==null)
    	{
	      	try {
                // Binds an HTML session context to this WebView; an IllegalArgumentException is
                // printed and leaves bridge null, which every later use checks.
                final AdSessionContext componentInfo = AdSessionContext.createHtmlAdSessionContext(Partner.createPartner("ExamplePartner1", "339-411"), this.webView, "");
                bridge =  AdSession.createAdSession(AdSessionConfiguration.createAdSessionConfiguration(envEnum, null, false), componentInfo);

	      	    bridge.registerAdView(webView);
	      	}
      	    catch (IllegalArgumentException e){
      	    	e.printStackTrace();
      	    }
       	}
    }
    
    // When offline, the WebView is limited to cached content instead of the network.
    if (ClientLogic.getClientState().refreshNetworkConnected()) {
      webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    } else {
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
    }

    if (closeButtonMode) {
      clientLogic.getMainActivity().addClosePressedListener(closePressedListener);
      clientLogic.showMainPopup(true, ConnectionWebPage.class.getName());
    } else {
      clientLogic.getMainActivity().addBackPressedListener(backPressedListener);
    }

    // Clears the load and impression flags so that a recreated view can send a fresh impression.
    synchronized(impressionSent) {
      impressionSent.set(false);
      pageLoaded = false;
      pendingReload = false;
    }

    // With an empty URL the method returns null, but the back or close listener has already been
    // registered above.
    if(!TextUtils.isEmpty(url)) {
      // The prefix check ignores case; a checkpoints: URL is invoked directly rather than loaded,
      // and any exception it throws is swallowed.
      if (this.url.toLowerCase().startsWith("checkpoints:")) {
        // the first URL is an internal checkpoints: link
        try {
          CheckPointsURI.parse(this.url).invoke2(clientLogic);
        } catch (Exception e) {}
      } else {
        String urlPath = StringUtil.replaceMacros(url);
        // append the invocation type to the URL
        if(!invocationType.equals(CheckPointsURI.InvocationType.DEFAULT)) {
          if(urlPath.contains("?")) {
            urlPath += "&invocationType=" + invocationType;
          }
          else {
            urlPath += "?invocationType=" + invocationType;
          }
        }
        if(webView.getUrl() != urlPath) {
          webView.clearView();
          webView.loadUrl(urlPath);
        }
      }
      // The root view must hold focus to receive key events for the listener below.
      rootView.setFocusableInTouchMode(true);
      rootView.requestFocus();
      rootView.setOnKeyListener( new View.OnKeyListener()
      {
          @Override
          public boolean onKey( View v, int keyCode, KeyEvent event )
          {
              if( keyCode == KeyEvent.KEYCODE_BACK )
              {
              	// Its return value tells the view system whether the back key was consumed.
              	return handleBackPress();
              }
              return false;
          }
      });

      return rootView;
    }
    else {
      return null;
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    refreshView();
  }

  // Ends the ad session whenever the fragment is popped, including by the auto-close and timeout
  // paths.
  @Override
  public void popFragment() {
    super.popFragment();
    if(bridge != null)
    {
        bridge.finish();
        bridge = null;
    }
  }

  // Holds the listeners lock while calling each listener in insertion order.
  public void dispatchEvent(final Event e) {
    synchronized(listeners) {
      for(final EventListener l : listeners) {
        l.onEvent(e);
      }
    }
  }

  // Duplicates, judged by equals, are ignored.
  public void addEventListener(final EventListener l) {
    synchronized(listeners) {
      if(listeners.contains(l)) {
        return;
      }
      listeners.add(l);
    }
  }

  // Lazily creates a single overlay WebView that is reused across calls. It shares the main
  // client, so its loads also fire page events and checkpoints handling. It is added to rootView
  // only while it has no parent.
  private void showOverlay(final String param) {
    progressBar.setVisibility(View.VISIBLE);
    if(overlayWebView == null) {
      overlayWebView = new WebView(getActivity());
      overlayWebView.setWebViewClient(webViewClient);
      overlayWebView.getSettings().setJavaScriptEnabled(true);
      overlayWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    final String url = StringUtil.replaceMacros(param);
    overlayWebView.clearView();
    overlayWebView.loadUrl(url);
    if(overlayWebView.getParent() == null) {
      rootView.addView(overlayWebView);
    }
    overlayShown = true;
  }

  // Sets the flag before reporting. The network report runs at the highest priority, and then the
  // OMID impression event fires. IllegalArgumentException and IllegalStateException from the
  // ad-event call are printed and ignored.
  private void sendImpression(final String impressionId) {
    impressionSent.set(true);
    // report the impression for this page
    final NetworkTask<JsonNetworkTask.Result> task = new SendConnectionPageImpressionId(impressionId);
    task.setPriority(Integer.MAX_VALUE);
    clientLogic.executeTask(task);
    try {
      AdEvents.createAdEvents(bridge).impressionOccurred();
    }
    catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  public ConnectionWebPage(Params args) {
    this.url = args.url;
    this.impressionId = args.impressionId;
    this.invocationType = args.invocationType;
    for(EventListener l : args.listeners) {
      addEventListener(l);
    }
  }

  // Used by both the main and the overlay WebView.
  private final class CustomWebViewClient extends WebViewClient {

    /**
     * Set true on every page start and false on every finish; the timeout threads read it.
     */
    boolean loading;
    
    /**
     * Lets the anonymous timeout Runnable reach the outer fragment's handler.
     */
    final ConnectionWebPage getOuter() {
      return ConnectionWebPage.this;
    }
    
    /**
     * In debug builds this and the error callbacks below show a server popup, then defer to the
     * default WebViewClient behaviour.
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
      if (Constants.isDebug()) {
    	clientLogic.showPopup("ConnectionWebPage: onFormResubmission", PopupDialogueInfo.Type.SERVER, null);
      }
      super.onFormResubmission(view, dontResend, resend);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
      dispatchEvent(Event.FINISHED_LOADING);
      loading = false;
      // The ad session is started before the impression event so the event has a running session.
      if (impressionId != null && !TextUtils.isEmpty(impressionId) && !impressionSent.get()) {
    	if(bridge != null)
    	{
    		bridge.start();
    	}
        sendImpression(impressionId);
      }
      super.onPageFinished(view, url);
      Logging.logDebugWithTag(logTag, "onPageFinished for url %s", url);
      progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon ) {
      Logging.noOpDebugTagged(logTag, "url = %s", url);
      dispatchEvent(Event.STARTED_LOADING);
      // The fixed auto-close URL dismisses the page, yet loading is still set and a timeout thread
      // still starts.
      if ("http://www.app-host.example/cp_closeme".equalsIgnoreCase(url)) {
        Logging.logDebugWithTag(logTag, "detected auto close url");
        webView.stopLoading();
        webView.clearView();
        clientLogic.showMainPopup(false, ConnectionWebPage.class.getName());
        popFragment();
      } else {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
      }
      loading = true;
      
      // close the page if it is still loading after the timeout
      new Thread(new Runnable() {
    	    public void run () {
			try {
    	          Thread.sleep(15000L);
    	      } catch (InterruptedException ex){ }

    	      // after sleeping
    	      if (loading){
    	        getOuter().handler.postRunnable(new Runnable() {
    		      @Override
    		      public void run() {
    		    	webView.stopLoading();
    		        webView.clearView();
    		        popFragment();
    		      }
    	        });
    	      }

    	    }
    	  }).start();
    }

    @Override
    public void onReceivedError(WebView view,	int errorCode, String description, String failingUrl) {
      if (Constants.isDebug()) {
    	clientLogic.showPopup("ConnectionWebPage: onReceivedError: ("+errorCode+") "+description+'\n'+failingUrl,
                  PopupDialogueInfo.Type.SERVER, null);
    	  }
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,	HttpAuthHandler handler, String host, String realm) {
      if (Constants.isDebug()) {
    	clientLogic.showPopup("ConnectionWebPage: onReceivedHttpAuthRequest"+'\n'+host+'\n'+realm,
                  PopupDialogueInfo.Type.SERVER, null);
  	  }
      super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      if (Constants.isDebug()) {
    	clientLogic.showPopup("ConnectionWebPage: onReceivedSslError", PopupDialogueInfo.Type.SERVER, null);
    	  }
      super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message dontResend, Message resend) {
      if (Constants.isDebug()) {
    	clientLogic.showPopup("ConnectionWebPage: TooManyRedirects", PopupDialogueInfo.Type.SERVER, null);
    	  }
      super.onTooManyRedirects(view, dontResend, resend);
    }

    /**
     * Handles navigation on API 24 and later. Returning true keeps the WebView from loading the
     * URL itself, and false lets it load. The branches match the string variant below.
     */
    @TargetApi(Build.VERSION_CODES.N) 
    @Override 
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) 
    { 
    	boolean result = false;
    	 
    	Uri uri = request.getUrl(); 
    	String url = uri.toString();
    	Logging.logDebugEvent("shouldOverrideUrlLoading: %s", url);
    	final ClientLogic logic = ClientLogic.getInstance();
    	final String lcurl = url.toLowerCase();
    	
    	if (lcurl.startsWith("checkpoints:")) {
    		try {
    			final CheckPointsURI curi = CheckPointsURI.parse(url);
    			if (curi.getType() == CheckPointsURI.Type.SHOW_BACK) {
    				String s = curi.getParam("callback");
    				if (s != null) {
    					// A SHOW_BACK link with no callback parameter is still consumed.
    					backCallbacks.push(s);
    				}
    				result = true;
    			} else if (curi.getType() == CheckPointsURI.Type.HIDE_BACK){
    				if (!backCallbacks.empty()) {
    					backCallbacks.pop();
    				}
    				result = true;
    			} else if (curi.getType() == CheckPointsURI.Type.SHOWLOADER) {
    				progressBar.setVisibility(View.VISIBLE);
    				result = true;
    			} else if (curi.getType() == CheckPointsURI.Type.HIDELOADER) {
    				progressBar.setVisibility(View.GONE);
    				result = true;
    			} else if (curi.getType() == CheckPointsURI.Type.REQUEST_LOCATION) {
    				// Replies by calling the page's function. Example: lat 40.5, lng -3.7 and
    				// accuracy 12.0 give "javascript:updateCurrentLocation(40.5, -3.7, 12.0, '')".
    				ClientState state = ClientLogic.getClientState();
    				double lat = state.getLastLocation().getLatitude();
    				double lng = state.getLastLocation().getLongitude();
    				float accuracy = state.getLastLocation().getAccuracy();
    				String fnName = "updateCurrentLocation(" + String.valueOf(lat) + ", " + String.valueOf(lng) + ", " + String.valueOf(accuracy) + ", '')";
    				webView.loadUrl("javascript:" + fnName);
    				result = true;
    			} else {
    				// True means the page is dismissed. OVER21 first sets the over21=true keyword
    				// and UNDER21 sets none. NEW_WEBPAGE opens the overlay, and other types go to
    				// invoke2 while the page stays open.
    				boolean loadedParentPage;

    				if (curi.getType() == CheckPointsURI.Type.NEW_WEBPAGE) {
    					showOverlay(curi.getParam("url"));
    					loadedParentPage = false;
    				} else if (curi.getType() == CheckPointsURI.Type.OVER21) {
              final HashMap<String, String> params = new HashMap<String, String>();
              params.put("over21", "true");
              M2MBeaconMonitor.setKeywords(params);
              loadedParentPage = true;
            } else if (curi.getType() == CheckPointsURI.Type.UNDER21) {
              loadedParentPage = true;
            } else {
    					curi.invoke2(logic);
    					loadedParentPage = false;
    				}
    				// The dob parameter is saved only on the dismissal path.
    				String dob = curi.getParam("dob");

    				if (loadedParentPage) {
    					webView.stopLoading();
    					webView.clearView();
    					logic.showMainPopup(false, ConnectionWebPage.class.getName());
    					popFragment();

    					if (dob!=null){
    						if(logic.getPreferences().saveDob(dob)){ 
    							Logging.logDebugWithTag(logTag, "dob " + dob + "successfully saved");
    						} 
    						else {
    							Logging.logDebugWithTag(logTag, "problems saving the dob " + dob);
    						}
    					}

    					dispatchEvent(Event.DISMISSED);
    				}
    				result = true;
    			}
    		} catch (IllegalArgumentException e) {
    			Logging.reportErrorWithTag(logTag, e, "Failed to parse " + url);
    			result = true;
    		}
    	} else if(lcurl.startsWith("mailto:")) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		logic.startIntent(intent, false);
    		result = true;

    	}  else if(lcurl.startsWith("http://www.youtube.com")) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		logic.startIntent(intent, false);
    		result = true;

    	}  else if(lcurl.startsWith("tel:")) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		logic.startIntent(intent, false);
    		result = true;
    	}


        return result; 
    } 
    
    
    
    /**
     * String variant of the same logic, used before API 24; it must parse the Uri itself for the
     * external intents.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      Logging.logDebugWithTag(logTag, "shouldOverrideUrlLoading: %s", url);

      boolean result = false;

      final String lcurl = url.toLowerCase();
      if (lcurl.startsWith("checkpoints:")) {
        // handle internal checkpoints: links
        try {
          final CheckPointsURI curi = CheckPointsURI.parse(url);
          if (curi.getType() == CheckPointsURI.Type.SHOW_BACK) {
            String s = curi.getParam("callback");
            if (s != null) {
              backCallbacks.push(s);
            }
            result = true;
          } else if (curi.getType() == CheckPointsURI.Type.HIDE_BACK){
            if (!backCallbacks.empty()) {
              backCallbacks.pop();
            }
            result = true;
          } else if (curi.getType() == CheckPointsURI.Type.SHOWLOADER) {
            progressBar.setVisibility(View.VISIBLE);
            result = true;
          } else if (curi.getType() == CheckPointsURI.Type.HIDELOADER) {
            progressBar.setVisibility(View.GONE);
            result = true;
          } else if (curi.getType() == CheckPointsURI.Type.REQUEST_LOCATION) {
        	ClientState state = ClientLogic.getClientState();
        	double lat = state.getLastLocation().getLatitude();
        	double lng = state.getLastLocation().getLongitude();
        	float accuracy = state.getLastLocation().getAccuracy();
        	String fnName = "updateCurrentLocation(" + String.valueOf(lat) + ", " + String.valueOf(lng) + ", " + String.valueOf(accuracy) + ", '')";
        	webView.loadUrl("javascript:" + fnName);
            result = true;
          } else {
            boolean loadedParentPage;

            if (curi.getType() == CheckPointsURI.Type.NEW_WEBPAGE) {
              showOverlay(curi.getParam("url"));
              loadedParentPage = false;
            } else if (curi.getType() == CheckPointsURI.Type.OVER21) {
              final HashMap<String, String> params = new HashMap<String, String>();
              params.put("over21", "true");
              M2MBeaconMonitor.setKeywords(params);
              loadedParentPage = true;
            } else if (curi.getType() == CheckPointsURI.Type.UNDER21) {
              loadedParentPage = true;
            } else {
              curi.invoke2(clientLogic);
              loadedParentPage = false;
            }

            String dob = curi.getParam("dob");

            if (loadedParentPage) {

              webView.stopLoading();
              webView.clearView();

              clientLogic.showMainPopup(false, ConnectionWebPage.class.getName());
              
              popFragment();

              if (dob!=null){

           	if(clientLogic.getPreferences().saveDob(dob)){ 
                    Logging.logDebugWithTag(logTag, "dob " + dob + "successfully saved");
           	} 
           	else {
               Logging.logDebugWithTag(logTag, "problems saving the dob " + dob);
           	}
              }
              dispatchEvent(Event.DISMISSED);
            }
            result = true;
          }
        } catch (IllegalArgumentException e) {
          Logging.reportErrorWithTag(logTag, e, "Failed to parse " + url);
          result = true;
        }
      } 
      else if(lcurl.startsWith("mailto:")) {
      
    	  Uri uri = Uri.parse(url);
         
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          clientLogic.startIntent(intent, false);
          result = true;
    
      }
      else if(lcurl.startsWith("http://www.youtube.com")) {
          
    	  Uri uri = Uri.parse(url);
          
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          
          clientLogic.startIntent(intent, false);
          result = true;
     }
      else if(lcurl.startsWith("tel:")) {
          
    	  Uri uri = Uri.parse(url);
          
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          
          clientLogic.startIntent(intent, false);
          result = true;
     }
      
   
      

      return result;
    }

    


  }
}
