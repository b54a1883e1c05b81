/*
 * Shows a full-screen dialog with a "continue" control pinned to the top right and a
 * JavaScript-enabled WebView filling the space below it. The constructor first tries to decode
 * continue_button.png from the app assets and then from the class path. If a bitmap results, the
 * control is a clickable ImageView; otherwise it is a plain text Button. Either way the control
 * gets the same view id, so the WebView's layout rule can anchor beneath it. The stored URL is
 * loaded each time the dialog starts, and reset swaps the URL for the next start.
 */
package com.calrefen.android.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

class BrowserDialog extends Dialog
{
    static Logger logger = Logger.getInstance();

    private class DialogWebViewClient extends WebViewClient
    {
        public DialogWebViewClient()
        {
        }

    }

    /**
     * Callback contract for the dialog's owner; the dialog keeps it in the final handler field.
     */
    public interface Handler
    {
        public void browserDialogOpenUrl(BrowserDialog dialog, String url);
        void browserDialogDismissed(BrowserDialog dialog);
    }

    private String url = null;
    protected final Handler handler;

    protected WebView webView = null;

    private Button continueButton;
    private ImageView continueImage;
    /**
     * Whichever continue view is built gets this id, so the WebView's BELOW rule works with either
     * the ImageView or the Button.
     */
    private int buttonId = 1000;
    /**
     * Raw pixel height passed straight to the layout params, not scaled by screen density.
     */
    private int buttonHeight = 60;
    private Bitmap buttonBitmap = null;

    public BrowserDialog(Context context, String url, Handler handler)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.url = url;
        this.handler = handler;

        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
           ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.TRANSPARENT);

        setContentView(layout, viewParams);

        // The asset lookup is tried first; the class-path resource is only consulted when opening
        // the asset throws.
        InputStream image = null;
        try {
            image = this.getContext().getAssets().open("continue_button.png");
        } catch (IOException e) {
            // continue_button.png must not be in assets folder so used stream from class path if available
            logger.log("Continue Button Load Failed from assets folder");
            image = BrowserDialog.class.getResourceAsStream("continue_button.png");

        }
        // If neither lookup found the image, the stream is null and no bitmap is produced, which
        // selects the text Button branch below.
        buttonBitmap = BitmapFactory.decodeStream(image);
        if (image != null) {
            try {
                image.close();
            } catch (IOException e) {
                logger.log("Continue Button stream close failed");
            }
        }
        // A null bitmap means the image was missing or undecodable, so a labelled Button is used
        // instead of the ImageView.
        if(null == buttonBitmap) {
        this.continueButton = new Button(context);
        if(this.continueButton != null) {
            this.continueButton.setId(buttonId);
            this.continueButton.setText("Continue");
            this.continueButton.setOnClickListener(new ContinueClickListener(this));
        }
        } else {
            this.continueImage = new ImageView(context);
            if(null != continueImage) {
                this.continueImage.setId(buttonId);
                this.continueImage.setImageBitmap(buttonBitmap);
                this.continueImage.setOnClickListener(new ImageClickListener(this));
            }
        }

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (buttonBitmap == null) {
            this.continueButton.setLayoutParams(relParams);
        } else {
            if(null != continueImage) {
                this.continueImage.setLayoutParams(relParams);
            }
        }

        if (buttonBitmap == null) {
            layout.addView(this.continueButton);
            this.continueButton.setGravity(Gravity.RIGHT);
            layout.bringChildToFront(this.continueButton);
        } else {
            layout.addView(this.continueImage);
            layout.bringChildToFront(this.continueImage);
        }


        // A height of 0 combined with BELOW and ALIGN_PARENT_BOTTOM stretches the WebView from the
        // underside of the continue control down to the bottom edge.
        relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        relParams.addRule(RelativeLayout.BELOW, buttonId);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        this.webView = new WebView(this.getContext());
        this.webView.setWebViewClient(new DialogWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Plugin state is set only for API levels 8 through 17, because newer platforms no longer
        // support plugins.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO && currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.setWebChromeClient(new WebChromeClient());

        layout.addView(this.webView, relParams);

        this.setOnDismissListener(new DismissListener(this));

    }

    /**
     * Stops any load in progress, blanks the page and drops back history, but it does not load the
     * new URL; that happens the next time onStart runs.
     */
    public void reset(String url)
    {
        this.url = url;
        this.webView.stopLoading();
        this.webView.loadUrl("");
        this.webView.clearHistory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a dialog shown again after reset loads the URL it was given
        // there.
        this.webView.loadUrl(this.url);
    }

}
