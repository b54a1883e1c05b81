/*
 * Shows the scan layout for one product inside a fragment, filling in the name, description and
 * image from the fragment arguments. It starts a barcode scan through IntentIntegrator as soon as
 * the view is created. When the scan returns OK with the expected request code, the scanned text
 * is logged and the host activity is closed.
 */
package com.nortafen.m2mss.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2mss.data.models.M2MProduct;
import com.nortafen.m2mss.data.models.M2MScanLocation;
import com.nortafen.m2mss.manager.M2MSSImageManager;
import com.nortafen.m2mss.manager.M2MScanManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nortafen.m2msssdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SSScannerFragment extends SSBaseFragment {
    private View rootView;
    private TextView productNameView;
    private M2MScanLocation scanLocation;
    private M2MProduct product;
    private ImageView productImageView;
    private M2MSSImageManager imageManager;
    private TextView productDescriptionView;

    /**
     * Parses the same way as the activity but from the fragment arguments: fields are set only for
     * the scan-mode action, and malformed location JSON leaves the product null as well.
     */
    private void readIntentExtras() {

        Bundle extras = getArguments();
        if (extras != null) {
            int action = extras.getInt("action");
            if (action == M2MScanManager.scanMode) {
                String locationJson = extras.getString("location");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(locationJson);
                    scanLocation = M2MScanLocation.fromJson(jsonObject);
                    locationJson = extras.getString("product");
                    jsonObject = new JSONObject(locationJson);
                    product = M2MProduct.fromJson(jsonObject);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Searches rootView, so this must run after inflation; the image manager needs a context, so
     * the fragment must be attached.
     */
    private void bindViews() {
        productNameView = (TextView) rootView.findViewById(R.id.productName);
        productDescriptionView = (TextView) rootView.findViewById(R.id.productDescription);
        productImageView = (ImageView) rootView.findViewById(R.id.productImage);
        imageManager = new M2MSSImageManager(getContext(),200);
    }

    /**
     * A missing view or value leaves that part of the layout as inflated.
     */
    private void showProductDetails() {
        if(productNameView != null && product != null && product.getName() != null) {
            productNameView.setText(product.getName());
        }

        if(productDescriptionView != null && product != null && product.getDescription() != null) {
            productDescriptionView.setText(product.getDescription());
        }

        if(productImageView != null && product != null && product.getImage() != null) {
            imageManager.displayImage(product.getImage(), productImageView, R.drawable.m2mss_round_rect_shape);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // check if the result comes from the correct activity
        if (requestCode == 49374) {
            if (resultCode == Activity.RESULT_OK) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                Log.publicLogger.log("inmarket.M2M", result.getContents());
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SSBaseFragment fragment = this;
        rootView = inflater.inflate(R.layout.m2mss_capture, container, false);
        bindViews();
        // The scan is launched before the arguments are read; the product details do not depend on
        // it, because its result arrives later in onActivityResult.
        IntentIntegrator.forSupportFragment(fragment).initiateScan();
        readIntentExtras();
        showProductDetails();
        return rootView;
    }
}
