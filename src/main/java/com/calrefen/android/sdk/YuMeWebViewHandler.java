/*
 * Sets up a WebView with JavaScript, no caching, media that may play without a user gesture where
 * supported, third-party cookies from Lollipop on, and focus that follows touches. Page lifecycle
 * events are passed on to a single optional Handler. The inner WebViewClient keeps the shared
 * loaded flag, which isLoaded reads. Callers register a Handler with setHandler, then call
 * loadMainPage to expose a bridge object to page scripts and load a URL. injectJavascript and
 * stopWebVideo then act on the page that is showing.
 */
package com.calrefen.android.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YuMeWebViewHandler extends WebView {

    /**
     * Page scripts reach the bridge passed to loadMainPage under this global name.
     */
    private static String javascriptInterfaceName = "ZIS_YUME_ANDROID";

    static Logger logger = Logger.getInstance();

    /**
     * YuMeWebViewClient invokes these callbacks, casting its WebView argument because this class
     * installs that client only on itself.
     */
    public interface Handler {

        public boolean webViewshouldOverrideUrlLoading(YuMeWebViewHandler view, String url);

        public void webViewPageStarted(YuMeWebViewHandler view);

        public void webViewPageFinished(YuMeWebViewHandler view);

        public void webViewReceivedError(YuMeWebViewHandler view, int errorCode, String description, String failingUrl);
    }

    /**
     * While null, no callbacks run and shouldOverrideUrlLoading returns false, so the WebView
     * loads every URL itself.
     */
    protected Handler handler = null;

    /**
     * False from construction until the first onPageFinished, and reset to false at each
     * onPageStarted.
     */
    protected boolean loaded = false;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private class YuMeChromeClient extends WebChromeClient {

    }

    private class YuMeWebViewClient extends WebViewClient {

        public YuMeWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean bReturn = false;
            if (null != handler) {
                bReturn = handler.webViewshouldOverrideUrlLoading((YuMeWebViewHandler) view, url);
            }
            return bReturn;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Set before the handler runs so that isLoaded already reports true inside
            // webViewPageFinished.
            loaded = true;
            if (null != handler) {
                handler.webViewPageFinished((YuMeWebViewHandler) view);
            }
            // Once the page is done, touch mode may give it focus, so TouchFocusListener's
            // requestFocus can take effect.
            view.setFocusableInTouchMode(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // A new navigation counts as unloaded until its own onPageFinished.
            loaded = false;

            if (null != handler) {
                handler.webViewPageStarted((YuMeWebViewHandler) view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            logger.log("Page Recieved Error");
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (null != handler) {
                handler.webViewReceivedError((YuMeWebViewHandler) view, errorCode, description, failingUrl);
            }
        }
    }

    /**
     * Returning false leaves the touch to the WebView for scrolling and clicks. Focus is requested
     * only on down or up, and only when the view lacks it.
     */
    private class TouchFocusListener implements OnTouchListener {
        public boolean onTouch(View v, MotionEvent e) {
            int action = e.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
            }
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressLint("SetJavaScriptEnabled")
    public YuMeWebViewHandler(Context c) {
        super(c);
       // setLayerType is available only from API level 11.
       if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        getSettings().setJavaScriptEnabled(true);
        this.setKeepScreenOn(true);
        // A scale of 0 leaves the initial zoom to the WebView's default.
        this.setInitialScale(0);
        this.setScrollBarStyle(0);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(true);
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The method is found by reflection, so on platforms whose WebSettings lacks it nothing
        // matches and the setting is skipped. Invocation errors are logged instead of thrown, so
        // construction goes on.
        Method m = null;
        Method[] methods = WebSettings.class.getDeclaredMethods();
        for (Method mCheck : methods) {
            if (mCheck.getName().equalsIgnoreCase("setMediaPlaybackRequiresUserGesture")) {
                m = mCheck;
                logger.log("Using SetMediaPlaybackRequiresUserGesture Method");
                try {
                    m.invoke(getSettings(), false);
                } catch (IllegalArgumentException err) {
                    logger.log(err.getMessage());
                } catch (IllegalAccessException err) {
                    logger.log(err.getMessage());
                } catch (InvocationTargetException err) {
                    logger.log(err.getMessage());
                }
            }
        }

        if(Build.VERSION.SDK_INT >= 16){
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        this.getSettings().setSupportZoom(false);
        this.getSettings().setUseWideViewPort(false);
        this.getSettings().setLoadWithOverviewMode(true);
        this.requestFocus();
        this.setFocusable(true);
        setWebViewClient(new YuMeWebViewClient());
        setWebChromeClient(new YuMeChromeClient());
        setOnTouchListener(new TouchFocusListener());
        setScrollBarStyle(0);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadMainPage(String queryString, YuMeJSSDKBridgeHandler bridge) {
        logger.log("Loading the Main Page modified html");
        // A JavaScript interface becomes visible only to pages loaded after it is added, so it
        // must come before loadUrl. queryString is used as the whole URL.
        addJavascriptInterface(bridge, javascriptInterfaceName);
        loadUrl(queryString);
    }

    public void clearCookies(){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The null callback means the asynchronous removal reports nothing back. Older
            // platforms use the synchronous call instead.
            CookieManager.getInstance().removeAllCookies(null);
        }else{
            CookieManager.getInstance().removeAllCookie();
        }
    }

    public void injectJavascript(String scr) {

        String injectJS = "javascript:" + scr;
        logger.log("Inject: "+ injectJS);
        Context c = getContext();
        // Script runs only when the context is an Activity, which provides the UI thread.
        // Otherwise the call does nothing beyond logging.
        if( c instanceof Activity){
            Activity act = (Activity) c;
            act.runOnUiThread(new JavascriptInjectRunnable(this, injectJS));
        }
    }

    public void stopWebVideo() {
        // onPause is called through reflection before stopping and reloading the page
        try {
            // An exception at any step skips the steps after it and is only printed, so nothing is
            // thrown back to the caller.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(this, (Object[]) null);
            this.stopLoading();
            this.loadUrl("");
            this.reload();

        }catch (ClassNotFoundException cnfe) {cnfe.printStackTrace();}
        catch (NoSuchMethodException nsme) {nsme.printStackTrace();}
        catch (InvocationTargetException ite) {ite.printStackTrace();}
        catch (IllegalAccessException iae) {iae.printStackTrace();}
        catch (Exception e) {e.printStackTrace();}
    }
}
