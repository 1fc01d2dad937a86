/*
 * Screen that lists in-app products in a one-column grid and buys them through BillingProcessor.
 * onCreate builds IAPLayout, then init fills the grid from the static AtxiOnline.lsPayment, or
 * fetches that list with getListIAP when it is empty. Tapping a row records the chosen
 * PaymentModel on the AtxiOnline singleton and starts a purchase once billing reports it is
 * initialized. When a purchase completes, a signed request goes to the server through IAPAsync,
 * which consumes the product and reports success to AtxiOnline's result callback. The shared list
 * and the bp field are read by the grid listener, the adapter and both nested tasks.
 */
package com.wellario.online.lib.iap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.common.AccountModel;
import com.wellario.online.lib.common.AtxiRequest;
import com.wellario.online.lib.common.AtxiStyle;
import com.wellario.online.lib.common.PaymentModel;
import com.wellario.online.lib.util.HashUtil;
import com.wellario.online.lib.util.HttpUtil;
import com.wellario.online.lib.util.ImageUtil;
import com.wellario.online.lib.util.Util;
import com.iap.elsaga.BillingProcessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPActivity extends Activity {
	public static final int IAP_RESULT = 9011984;
	private Activity activity;
	private BillingProcessor bp = null;
	private final static String LOG_TAG = "iabv3";
	/**
	 * onActivityResult offers results to bp.handleActivityResult only when they carry this request
	 * code. If bp does not handle such a result, it goes to the superclass.
	 */
	private final static int PURCHASE_FLOW_REQUEST_CODE = 2061984;
	private GridView gridView;
	/**
	 * Set true only in onBillingInitialized. Until then, a tap on a row records the selection but
	 * starts no purchase.
	 */
	private boolean readyToPurchase = false;
	private IAPLayout iapLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		activity = this;
		// The layout must exist before init, because init sets it as the content view and takes
		// its grid.
		iapLayout = new IAPLayout(activity);
		init();
	}
	
	public void init() {
		activity.setContentView(iapLayout.layout);		
		gridView = iapLayout.gv_payment;
		
		// Reuses a list already loaded by an earlier visit. Otherwise the adapter is set later, in
		// getListIAP.onPostExecute. That method runs on the main thread after onCreate returns, so
		// bp, created further down in init, already exists when it uses it.
		if(AtxiOnline.lsPayment != null && AtxiOnline.lsPayment.size() > 0){
			gridView.setAdapter(new PaymentAdapter(activity));
		}else{
			new getListIAP(activity,null).execute("");
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The selection is stored even when billing is not ready. IAPAsync.onPostExecute
				// later consumes the product id of this last tapped row.
				AtxiOnline.getInstance().setPaymentModel(AtxiOnline.lsPayment.get(position));
				if (readyToPurchase) {
					String productid= AtxiOnline.lsPayment.get(position).getProductId();
					bp.purchase(AtxiOnline.getInstance().getAccount().getAccount(), productid);
				}
			}
		});
		bp = new BillingProcessor(activity, new BillingProcessor.IBillingHandler() {
			@Override
			public void onProductPurchased(final String productId, final String dataSign) {
				AccountModel accountModel = AtxiOnline.getInstance().getAccount();
				// The signature is the MD5 of cpId followed directly by the username, so cpId "12"
				// and user "bob" hash the string "12bob".
				String sign = HashUtil.md5(AtxiOnline.cpId + accountModel.getUsername());
				String request = AtxiRequest.requestIAP(accountModel.getUsername(), productId,Util.getDeviceID(activity),accountModel.getAccessToken(), sign,dataSign);
				Log.d("request", request);
				// An empty request means it could not be built. In that case a toast is shown and
				// nothing is sent.
				if (request.length() == 0) {
					Toast.makeText(activity, "L\u1ed7i Json", Toast.LENGTH_LONG).show();
				} else {
					new IAPAsync(activity, null).execute(request);
				}
			}

			@Override
			public void onBillingError(final int errorCode, final Throwable error) {
				// Shows the billing error code in brackets before a fixed message. The screen
				// stays open so the user can try again.
				showToast("[" + errorCode + "]: Giao d\u1ecbch th\u1ea5t b\u1ea1i");
			}

			@Override
			public void onBillingInitialized() {
				readyToPurchase = true;
			}

			@Override
			public void onPurchaseHistoryRestored() {
				// Only logs the owned products and subscriptions; nothing in the screen changes.
				for (String sku : bp.listOwnedProducts())
					Log.d(LOG_TAG, "Owned Managed Product: " + sku);
				for (String sku : bp.listOwnedSubscriptions())
					Log.d(LOG_TAG, "Owned Subscription: " + sku);
			}
		});
		// Runs only for a cached list. For a freshly fetched list, getListIAP consumes each
		// product id as it parses it.
		if(AtxiOnline.lsPayment != null && AtxiOnline.lsPayment.size() > 0){
			for (PaymentModel pay : AtxiOnline.lsPayment) {
				bp.consumePurchase(pay.getProductId());
			}
		}
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bp is created in init, so it is normally set here. release lets the billing processor
		// free what it holds.
		if (bp != null)
			bp.release();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PURCHASE_FLOW_REQUEST_CODE && !bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
	
	private void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	void sendTrackingFacebook(int amount, String transid, String partnertransid, String paymenttype){
		    Bundle parameters = new Bundle();
		    parameters.putString("vtctransid", transid); 
		    parameters.putString("partnertransid", partnertransid);
		    parameters.putString("paymenttype", paymenttype);
	}

    /**
     * Posts a prepared request string to the payment server off the main thread and handles the
     * reply on the main thread.
     */
    public class IAPAsync extends AsyncTask<String, Integer, String> {
		private Activity activity;
		private ProgressDialog pDialog = null;
		
		public IAPAsync(Activity _activity, ProgressDialog _progressDialog) {
			activity = _activity;
			pDialog = _progressDialog;
		}

		protected void onPreExecute() {
			// Callers pass null, so a modal "Loading" dialog is normally shown here and dismissed
			// in onPostExecute.
			if (pDialog == null) {
				pDialog = ProgressDialog
								.show(activity, "", "Loading", true);
			}
		}

		protected String doInBackground(String... request) {
			String value = "";
			try {
				// Any exception leaves value as "", which onPostExecute treats as no answer.
				value = HttpUtil.sendPost("http://api.game-portal.example:9000/v2/iap_gg", request[0], AtxiOnline.cpId);
			} catch (Exception e) {
			}
			return value;
		}

		protected void onPostExecute(String result) {
			// Consumes the last selected product before the reply is checked. Consumption
			// therefore happens whether the server accepted, refused or never answered.
			bp.consumePurchase(AtxiOnline.getInstance().getPaymentModel().getProductId());
			Util.dismissDialog(pDialog);
			// An empty reply only dismisses the dialog. No message is shown and the screen stays
			// open.
			if(!result.equals("")) {
				try {
					JSONObject obj = new JSONObject(result);
					int responseCode = obj.getInt("response_code");
					
					// A response_code of zero or above counts as success. The result is a toast,
					// the raw JSON passed to the PAYMENT callback with RESULT_OK, and the screen
					// closing. A negative code does nothing, and a missing code throws into the
					// catch below.
					if (responseCode >= 0) {
						
						Toast.makeText(activity, "Mua th\u00e0nh c\u00f4ng", Toast.LENGTH_LONG).show();
						// The result callback is skipped when no account is logged in, but the
						// screen still closes.
						if(AtxiOnline.getInstance().getAccount() != null)
							AtxiOnline.getInstance().getIAtxiId().requestResult(AtxiOnline.PAYMENT, Activity.RESULT_OK, result);
						activity.finish();
					}
				} catch (JSONException e) {
					Toast.makeText(activity, e.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Fetches the product list with a GET request, rebuilds AtxiOnline.lsPayment from it, consumes
	 * each product id, then attaches a fresh adapter.
	 */
	public class getListIAP extends AsyncTask<String, Integer, String> {
		ProgressDialog dialogLoading = null;
		Activity activity;

		public getListIAP(Activity _activity, ProgressDialog _dialogLoading) {
			activity = _activity;
			dialogLoading = _dialogLoading;
		}

		protected void onPreExecute() {
			if (dialogLoading == null)
				dialogLoading = ProgressDialog.show(activity, null,
						"Ba\u0323n vui lo\u0300ng \u0111\u01a1\u0323i trong gi\u00e2y la\u0301t!", true);
		}

		protected String doInBackground(String... request) {
			String value = "";
			try {
				value = HttpUtil.sendGet("http://api.game-portal.example:9000/getTransferRate", "", AtxiOnline.cpId);
			} catch (Exception e) {
			}
			return value;
		}

		protected void onPostExecute(String result) {			
			Util.dismissDialog(dialogLoading);
			try {
				// Expects an object with "itemName" and a "list" array of {amount, USD, productId,
				// VND}. An empty reply makes this constructor throw, so network failures end in
				// the catch block.
				JSONObject jsonParent = new JSONObject(result);
			
				String itemName = jsonParent.getString("itemName");
				
				JSONArray jsonArray = jsonParent.getJSONArray("list");
					
				// A parse error before this point leaves the old list untouched. An error inside
				// the loop leaves only the entries parsed so far.
				if (AtxiOnline.lsPayment == null) {
					AtxiOnline.lsPayment = new ArrayList<PaymentModel>();
				} else {
					// Empties the existing list in place rather than replacing it, so every holder
					// of the same reference sees the new contents.
					AtxiOnline.lsPayment.removeAll(AtxiOnline.lsPayment);
				}
								
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);										
					
					PaymentModel paymentModel = new PaymentModel();
					// For itemName "Gold" and an entry with amount 100 and USD 0.99, the row later
					// shows "0.99 (USD)" and "100 Gold".
					paymentModel.setPointGame(jsonObject.getInt("amount"));				
					paymentModel.setUnits(itemName);
					paymentModel.setPrice(jsonObject
							.getDouble("USD")); //Dola
					paymentModel.setCurrency("$");
					paymentModel.setProductId(jsonObject.getString("productId"));
					paymentModel.setPriceVND(jsonObject.getInt("VND"));//VND
					AtxiOnline.lsPayment.add(paymentModel);
					
					bp.consumePurchase(paymentModel.getProductId());
				}
				// The adapter is recreated rather than notified, so the grid rereads the whole
				// shared list.
				if(gridView != null)
					gridView.setAdapter(new PaymentAdapter(activity));
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "L\u00f4\u0303i Internet", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Reads AtxiOnline.lsPayment directly on every call, so it always shows the list's current
	 * contents.
	 */
	public class PaymentAdapter extends BaseAdapter{
		private Context context;
		public PaymentAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			if(AtxiOnline.lsPayment !=null)
				return AtxiOnline.lsPayment.size();
			return 0;
		}

		/**
		 * Returns the position, not the model. Code that needs the PaymentModel indexes
		 * AtxiOnline.lsPayment itself, as the click listener does.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a two-cell row only when there is no recycled view. Both cells share one
		 * LayoutParams with weight 0.5, so each takes half the row width.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {		
			LinearLayout holderView;			
			if (convertView == null) {
				holderView = new LinearLayout(context);				
				holderView.setOrientation(LinearLayout.HORIZONTAL);				
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtxiStyle.dpToPixel(45, activity), 0.5f);							
				
				TextView tv_0 = new TextView(context);
				tv_0.setPadding( AtxiStyle.dpToPixel(5,context), 0, AtxiStyle.dpToPixel(5,context), 0);
				tv_0.setLayoutParams(param);
				tv_0.setGravity(Gravity.CENTER);
				tv_0.setTextColor(AtxiStyle.COLOR_BLACK);
				tv_0.setBackgroundDrawable(ImageUtil.loadDrawableImage("menhgia_enable.png"));
				TextView tv_1 = new TextView(context);
				tv_1.setPadding( AtxiStyle.dpToPixel(5,context), 0, AtxiStyle.dpToPixel(5,context), 0);
				tv_1.setLayoutParams(param);
				tv_1.setGravity(Gravity.CENTER);
				tv_1.setTextColor(AtxiStyle.COLOR_BLACK);
				tv_1.setBackgroundDrawable(ImageUtil.loadDrawableImage("menhgia.png"));
				
				
				holderView.addView(tv_0);
				holderView.addView(tv_1);
				
			} else {
				holderView = (LinearLayout) convertView;
			}
			
			
				// Texts are rewritten on every call, so a recycled row shows the entry at its new
				// position. The price is printed with Java's double formatting, so 1.0 shows as
				// "1.0 (USD)".
				PaymentModel paymentModel = AtxiOnline.lsPayment.get(position);
				int moneyGame = paymentModel.getPointGame(); //xu game
				double moneyVTC =  paymentModel.getPrice();
				String units = paymentModel.getUnits(); //unit 
				
				String txtShow = moneyVTC + " (USD)";
				String txtShow2 = moneyGame + " "+ units;
				
				((TextView)holderView.getChildAt(0)).setText(txtShow);
				((TextView)holderView.getChildAt(1)).setText(txtShow2);
				
			return holderView;
		}		
		
		
		
		
		public class ViewHolder {
			public TextView title;
		}
		
	}
  
}
