/*
 * Activity without a layout that buys one product, named by the "productId" intent extra, then
 * closes. A missing or empty extra is reported to AtxiOnline's callback as PAYMENT with
 * RESULT_CANCELED, and the activity finishes. Otherwise init creates a BillingProcessor whose
 * initialization starts the purchase at once. A completed purchase is sent to the server as a
 * signed request by IAPAsync, which consumes the product and closes the activity. Billing errors
 * and purchase history restores also close it.
 */
package com.wellario.online.lib.iap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.common.AccountModel;
import com.wellario.online.lib.common.AtxiRequest;
import com.wellario.online.lib.util.HashUtil;
import com.wellario.online.lib.util.HttpUtil;
import com.wellario.online.lib.util.Util;
import com.iap.elsaga.BillingProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends Activity {
	public static final int IAP_RESULT = 9011984;
	private Activity activity;
	private BillingProcessor bp = null;
	private final static String LOG_TAG = "iabv3";
	private final static int PURCHASE_FLOW_REQUEST_CODE = 2061984;
	/**
	 * Holds the product id from the intent and is read again by IAPAsync.onPostExecute to consume
	 * it.
	 */
	private String productId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		activity = this;
		productId = getIntent().getStringExtra("productId");
		if(productId != null && productId.length() > 0){
			init();			
		}else{
			// No billing is set up on this path, so bp stays null.
			AtxiOnline.getInstance().getIAtxiId().requestResult(AtxiOnline.PAYMENT, Activity.RESULT_CANCELED, "Cancel");
			finish();
		}
	}
	
	public void init() {
		bp = new BillingProcessor(activity, new BillingProcessor.IBillingHandler() {
			@Override
			public void onProductPurchased(final String productId, final String dataSign) {
				AccountModel accountModel = AtxiOnline.getInstance().getAccount();
				String sign = HashUtil.md5(AtxiOnline.cpId + accountModel.getUsername());
				// Inside this callback, productId is the callback's own parameter, which shadows
				// the field.
				String request = AtxiRequest.requestIAP(accountModel.getUsername(), productId,Util.getDeviceID(activity), accountModel.getAccessToken(), sign,dataSign);
				Log.d("request", request);
				if (request.length() == 0) {
					Toast.makeText(activity, "L\u1ed7i Json", Toast.LENGTH_LONG).show();
				} else {
					new IAPAsync(activity, null).execute(request);
				}
			}
			@Override
			public void onBillingError(final int errorCode, final Throwable error) {
				showToast("[" + errorCode + "]: Cancel");
				// Any billing error closes the activity right after the toast, without reporting
				// to AtxiOnline's callback.
				activity.finish();
			}
			@Override
			public void onBillingInitialized() {
				// No tap is needed: the purchase starts as soon as billing is ready. The account's
				// access token goes first and the field's product id second.
				bp.purchase(AtxiOnline.getInstance().getAccount().getAccessToken(), productId);
			}
			@Override
			public void onPurchaseHistoryRestored() {
				for (String sku : bp.listOwnedProducts())
					Log.d(LOG_TAG, "Owned Managed Product: " + sku);
				for (String sku : bp.listOwnedSubscriptions())
					Log.d(LOG_TAG, "Owned Subscription: " + sku);
				// Restoring purchase history only logs the owned items and then closes the
				// activity.
				activity.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bp is null when the intent had no product id, because init never ran.
		if (bp != null) {
			bp.release();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes are not passed on to the superclass.
		if (requestCode == PURCHASE_FLOW_REQUEST_CODE
				&& !bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Closes without calling the superclass and without reporting a result through AtxiOnline.
	 */
	public void onBackPressed() {	
		finish();
	}
	private void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public class IAPAsync extends AsyncTask<String, Integer, String> {
		private Activity activity;
		private ProgressDialog pDialog = null;

		public IAPAsync(Activity _activity, ProgressDialog _progressDialog) {
			activity = _activity;
			pDialog = _progressDialog;
		}

		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = ProgressDialog.show(activity, "", "Loading",true);
			}
		}

		protected String doInBackground(String... request) {
			String value = "";
			try {
				value = HttpUtil.sendPost("http://api.game-portal.example:9000/v2/iap_gg", request[0], AtxiOnline.cpId);
			} catch (Exception e) {
			}
			return value;
		}

		protected void onPostExecute(String result) {
			// The raw server reply is shown first, even when it is empty.
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			// Consumes the requested product before looking at the reply, so consumption happens
			// whether the server accepted or not.
			bp.consumePurchase(productId);
			Util.dismissDialog(pDialog);
			if (!result.equals("")) {
				try {
					JSONObject obj = new JSONObject(result);
					int responseCode = obj.getInt("response_code");

					// Only a code above zero counts as success here, and success shows a toast but
					// sends no callback.
					if (responseCode > 0) {

						Toast.makeText(activity, "Mua th\u00e0nh c\u00f4ng",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Finishes in every case, including an empty reply and a JSON parse error.
			activity.finish();
		}
	}

  
}
