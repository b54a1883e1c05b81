/*
 * Publisher init request. The constructor snapshots app package details, carrier, battery level
 * and device UUID, and addParams sends them along with Bluetooth and ad tracking state. On
 * success, onDataParsed stores the returned instance id and signature in M2MBaseConfig, and
 * PostNetworkTask adds these to later requests. Each error delivered through deliverError also
 * marks init as failed. OkNetworkTask exempts this class from its re-initialize-and-retry path on
 * error code -2002.
 */
package com.nortafen.m2mbase.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.nortafen.m2mbase.data.M2MBaseConfig;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2mbase.data.State;
import com.nortafen.m2mbase.log.Log;
import com.nortafen.m2mbase.util.M2MBaseServiceUtil;

import java.util.Date;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherInitBaseNetTask extends PostNetworkTask {

	public String uuid;
	public String uuidType;
	public float batteryLevel;
	public String carrier;

	public String locationPermission="notDetermined";
	public String appUuid;
	public String pubUid;

	// Used to pull app & package info from the hosting app.
	// Also needed for BT permissions
	public Context context;

	public String appPackage;
	public String appBuild;
	public String appName;

	public String appRels;


	//Constructor - initializes the base params for init.
	public PublisherInitBaseNetTask(Context context) {

		// Marks every init task as a forced refresh, read through isForceRefresh().
		this.forceRefresh=true;


		this.context=context;
		try {
			// If this lookup fails, the app fields stay null and drop out of the body, since
			// JSONObject.put with a null value removes the key.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			this.appName = (String) packageInfo.applicationInfo.loadLabel(context.getPackageManager());
			this.appPackage = packageInfo.packageName;
			this.appBuild = packageInfo.versionName;
			// versionName goes to app_build, and the integer versionCode, as text, goes to
			// app_rels.
			this.appRels = String.valueOf(packageInfo.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			//Should never happen
		}


		//Init Device info:
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.carrier = telephonyManager.getNetworkOperatorName();
		// Read once here, so the value sent is the level at construction, not at send time.
		this.batteryLevel = readBatteryLevel(context);


		// Captured at construction, so later UUID changes in State do not reach this body, though
		// run() reads State afresh for the headers.
		this.uuid= State.getInstance().getDeviceUuid();
		this.uuidType= State.getInstance().getDeviceUuidSource();

	}


	@Override
	protected void onSuccess(OkNetworkTask task, String response_body, JSONObject responseJson) {

	}

	@Override
	protected void onParsed(OkNetworkTask task, String response_body, JSONObject responseJson) {

	}

	@Override
	protected void onDataParsed(JSONObject data) throws JSONException {
		//INIT Specific Data
		Log.network.verbose("vendor.M2MBase-Network","parseJson() - Parsing json for Publisher Init: "+data.toString());

		//Store the last init time
		State.saveLastInitTime(this.context, System.currentTimeMillis() / 1000);

		M2MBaseConfig config = M2MBaseConfig.getInstance(this.context.getApplicationContext());

		// Without an instance block the stored id and signature stay as they were, but the config
		// is still refreshed and saved.
		if(data.has(("instance"))){
			JSONObject instance_data= data.getJSONObject("instance");


			Log.info("vendor.M2MBase-Network","parseJson() - PublisherInit: Got instance object: " + instance_data.toString());

			config.setInstanceId( instance_data.optString("id") );
			config.setInstanceSignature( instance_data.optString("signature") );
		}

		// The new instance is refreshed and persisted before onPublisherInitSuccess runs.
		config.refresh(this.context);
		config.save(this.context);

		Log.base.debug("vendor.M2MBase","Successful PublisherInit");

		M2MBaseServiceUtil.onPublisherInitSuccess(this.context);

	}

	@Override
	public JSONObject addParams(JSONObject jsonObject) throws JSONException {

		//PUB INIT Specific Params.

		jsonObject.put("uuid", uuid);
		jsonObject.put("uuid_type", uuidType);


		jsonObject.put("platform", "android");
		jsonObject.put("device_model", Build.MODEL);
		jsonObject.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
		jsonObject.put("carrier", carrier);
		jsonObject.put("battery_level", String.valueOf(batteryLevel));
		// 0 is PackageManager.PERMISSION_GRANTED, so bluetooth_permission is "true" only when the
		// permission is granted.
		int check=ContextCompat.checkSelfPermission(context.getApplicationContext(), "android.permission.BLUETOOTH");
		jsonObject.put("bluetooth_permission", String.valueOf(check==0));
		if(check==0) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// bluetooth_enabled is left out when the permission is missing or the device has no
			// adapter.
			if (adapter != null) {

				String btAdapterState="false";
				// A SecurityException leaves the reported state as "false".
				try {
					btAdapterState = String.valueOf(adapter.isEnabled());

				}catch(SecurityException err){

				}

				jsonObject.put("bluetooth_enabled", btAdapterState);
			}
		}

		jsonObject.put("app_uuid", appUuid);
		jsonObject.put("pub_uid", pubUid);


		jsonObject.put("m2m_base_rels", "101");
		jsonObject.put("m2m_rels", "101");

		jsonObject.put("app_name", appName);
		jsonObject.put("app_pkg", appPackage);
		jsonObject.put("app_build", appBuild);
		jsonObject.put("app_rels", appRels);

		// Replaces the numeric client_timestamp from PostNetworkTask with the same seconds value
		// as a string.
		jsonObject.put("client_timestamp", String.valueOf( new Date().getTime() / 1000));

		jsonObject.put("location_permission", locationPermission);

		jsonObject.put("limit_ad_tracking", State.getInstance().isLimitAdTrackingEnabled()?"1":"0");

		return jsonObject;

	}

	/**
	 * registerReceiver with a null receiver returns the last sticky battery intent without
	 * registering anything. For level 45 and scale 50 the result is 90.0, while missing extras or
	 * no intent give -1.0.
	 */
	public float readBatteryLevel(Context context){
		int level = -1, scale = -1;
		Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(intent!=null) {
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		}
		if(level !=-1 && scale !=-1){
			return (((float)level)/scale*100.0f);
		}

		return -1.0f;
	}

	@Override
	public String getHost() {
		return "m2m-api.vendor.example";

	}

	@Override
	protected void handleData(JSONObject data) {

	}

	@Override
	protected void onRequestPrepared(BaseOkNetworkTask task, Request result) {

	}

	@Override
	public void deliverError(M2MError error) {
		// Runs the base error handling first and then marks init failed, for HTTP, parsing and
		// status errors alike.
		super.deliverError(error);
		M2MBaseConfig.getInstance(State.getInstance().getContext()).markInitFailed(State.getInstance().getContext());

	}

	@Override
	public String getPath() {
		return "/publisher/init";
	}

	@Override
	protected void onError(BaseOkNetworkTask task, M2MError error) {

	}
}
