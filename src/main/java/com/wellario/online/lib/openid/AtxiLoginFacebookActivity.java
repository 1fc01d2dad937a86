/*
 * Runs a Facebook sign-in screen that, depending on the TYPEUSED extra, ends in an account login,
 * a feed post or friend invitations, and reports the outcome to the IAtxiOnline listener held by
 * AtxiOnline. onCreate starts the SimpleFacebook login, and both the login listener and the
 * profile listener funnel into AtxiOpenIdCallback.requestResult, which picks the next step from
 * typeUsed. Profile data is stored in the static email, uid, access_token and name fields, and
 * later steps read it back from there. The invite path fetches a window of invitable friends whose
 * start is kept in AtxiOnline.friendsFacebook, then either sends requests to all of them or shows
 * a checkable, searchable grid built by FriendsAdapter.
 */
package com.wellario.online.lib.openid;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.IAtxiOnline;
import com.wellario.online.lib.common.AccountModel;
import com.wellario.online.lib.common.AtxiStyle;
import com.wellario.online.lib.data.ImgWarning;
import com.wellario.online.lib.util.ImageUtil;
import com.wellario.online.lib.util.Util;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;
import com.squareup.picasso.Picasso;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtxiLoginFacebookActivity extends Activity {
	/**
	 * Static profile values are shared by every instance. They are written in getProfileExample's
	 * onComplete and read by AtxiOpenIdCallback and sendInviteFriend.
	 */
	public static String email = "";
	public static String uid = "";
	public static String access_token = "";
	public static String name = "";
	public static AppEventsLogger logger = null;
	public static SimpleFacebook mSimpleFacebook;
	/**
	 * INVITE_FB, PUBLISH_FEED and LOGIN_FACEBOOK are compared against typeUsed. LOGIN_SUCCESS and
	 * LOGIN_FACEBOOK are also the type codes passed to AtxiOpenIdCallback, so LOGIN_SUCCESS and
	 * PUBLISH_FEED share the value 2.
	 */
	public static final int INVITE_FB = 1;
	public static final int PUBLISH_FEED = 2;
	public static final int LOGIN_OPENID = 0;
	public static final int LOGIN_SUCCESS = 2;
	public static final int LOGIN_FACEBOOK = 3;
	public static ArrayList<String> idList;
	private final int CANCEL_DIALOG = 1;
	/**
	 * These permissions are what publishStory checks for before it posts to the feed.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "user_friends");
	public boolean pendingPublishReauthorization = false;
	public Activity activity;
	private AtxiOpenIdCallback callback = null;
	private String idRequest = "";
	/**
	 * Flow selector taken from the TYPEUSED extra. A missing extra reads as 0, which equals
	 * LOGIN_OPENID.
	 */
	private int typeUsed = 0;
	private String nameFeed = "";
	private String caption = "";
	private String description = "";
	private String linkPicture = "";
	private String link = "";
	private ArrayList<Item> listItem = null;
	private FriendsAdapter adapter;
	/**
	 * Size of the window of invitable friends taken per run. In the invite flow it is replaced by
	 * the COUNT extra.
	 */
	private int numberInvite = 50;
	/**
	 * Bounds of the current window into the invitable-friends array. getFriendsList sets them, and
	 * end is written back to AtxiOnline.friendsFacebook so the next run continues from there.
	 */
	private int start = 0;
	private int end = 0;
	private ProgressDialog mProgress;
	private AtxiLoginFacebookLayout loginFacebookLayout = null;
	/**
	 * When true, the friend grid is shown for manual selection. When false, every friend in the
	 * window is invited at once.
	 */
	private boolean isCustom = false;
	private Handler mHandler;

	private void showDialog() {
	}

	/**
	 * Any exception thrown while dismissing is swallowed, so every path can call this whatever
	 * state the progress dialog is in.
	 */
	private void hideDialog() {
		try {
			mProgress.dismiss();
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Logout listener whose callbacks all do nothing.
	 */
	public static OnLogoutListener mOnLogoutListener = new OnLogoutListener() {

		@Override
		public void onFail(String reason) {
		}

		@Override
		public void onThinking() {

		}

		@Override
		public void onException(Throwable throwable) {

		}

		@Override
		public void onLogout() {

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SimpleFacebook gets the result first so it can complete its login handshake. After that,
		// a cancel for any request code closes the screen without calling IAtxiOnline.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_CANCELED) {
			hideDialog();
			Toast.makeText(activity, "\u0110\u0103ng nh\u1eadp Facebook th\u1ea5t b\u1ea1i", Toast.LENGTH_SHORT).show();
			activity.finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras. Missing keys fall back to Bundle defaults: 0,
		// false or null.
		Bundle extras = getIntent().getExtras();
		typeUsed = extras.getInt("TYPEUSED");
		if (typeUsed == PUBLISH_FEED) {
			nameFeed = extras.getString("nameFeed");
			caption = extras.getString("caption");
			description = extras.getString("description");
			linkPicture = extras.getString("linkPicture");
			link = extras.getString("link");
		}

		if (typeUsed == INVITE_FB) {
			numberInvite = extras.getInt("COUNT");
			isCustom = extras.getBoolean("CUSTOM");
			// Seeds the start index of the friend window from the caller, so repeated invite runs
			// move through the list.
			AtxiOnline.friendsFacebook = extras.getInt("FRIENDSINVITED");
		}

		idList = new ArrayList<String>();

		// Without a connection, the caller gets a LOGIN cancel with the same message shown in the
		// toast, and the activity closes before any Facebook object is created.
		if (!Util.isConnectingToInternet(this)) {
			Toast.makeText(this,
					"Ba\u0323n vui lo\u0300ng ki\u00ea\u0309m tra la\u0323i k\u00ea\u0301t n\u00f4\u0301i Internet", Toast.LENGTH_SHORT)
					.show();
			IAtxiOnline iAtxiId = AtxiOnline.getInstance().getIAtxiId();
			if (iAtxiId != null) {
				iAtxiId.requestResult(AtxiOnline.LOGIN, Activity.RESULT_CANCELED,
						"Ba\u0323n vui lo\u0300ng ki\u00ea\u0309m tra la\u0323i k\u00ea\u0301t n\u00f4\u0301i Internet");
			}
			finish();
		} else {
			mSimpleFacebook = SimpleFacebook.getInstance(this);

			if (AtxiOnline.nativeMode == AtxiOnline.NATIVE_MODE_FACEBOOK) {
				// App event logging is activated only in NATIVE_MODE_FACEBOOK, with the app
				// version tagged by the CP id.
				Settings.setAppVersion("CP " + AtxiOnline.cpId);
				AppEventsLogger.activateApp(this, AtxiOnline.appIdFacebook);
			}
			callback = new AtxiOpenIdCallback();
			activity = this;
			if (typeUsed != INVITE_FB) {
				// Close the screen if the flow has not finished after the timeout
				mHandler = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Returning false lets the handler fall back to its default message
						// handling. Any exception while closing is ignored.
						if (msg.what == CANCEL_DIALOG) {
							try {
								hideDialog();
								activity.finish();
							} catch (Exception e) {
							}
						}
						return false;
					}

				});
				// The close timer is 90 seconds and posts CANCEL_DIALOG. It is not armed for the
				// invite flow, where the user may spend time picking friends in the grid.
				mHandler.sendEmptyMessageDelayed(CANCEL_DIALOG, 90000L);
			}
			// The invite layout is built for every flow but stays GONE until getFriendsList shows
			// it in custom invite mode.
			loginFacebookLayout = new AtxiLoginFacebookLayout(getApplicationContext());
			activity.setContentView(loginFacebookLayout.layout);
			loginFacebookLayout.layout.setVisibility(View.GONE);
			loginFacebookLayout.chkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Applies the check-all state to the full listItem, not to the search results
					// shown in the grid. listItem and adapter exist only after getFriendsList has
					// run, and the grid is hidden until then.
					if (isChecked == false) {
						for (int i = 0; i < listItem.size(); i++) {
							listItem.get(i).setCheck(false);
						}
					} else {
						for (int i = 0; i < listItem.size(); i++) {
							listItem.get(i).setCheck(true);
						}
					}
					adapter.notifyDataSetChanged();

				}
			});

			// Starts the chain: login, then profile, then the flow-specific step, all through the
			// listeners and AtxiOpenIdCallback.
			loginExample();

			searchFriends(this, loginFacebookLayout.gridInvite);

			loginFacebookLayout.btnInvite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Collects checked friends from the full list, so friends checked before a
					// search filter was applied are still included.
					ArrayList<String> idInviteFriends = new ArrayList<String>();
					for (int i = 0; i < listItem.size(); i++) {
						if (listItem.get(i).isCheck()) {
							idInviteFriends.add(listItem.get(i).getId());
						}
					}
					if (idInviteFriends != null && idInviteFriends.size() > 0) {
						// Turn "[a, b]" into a plain comma-separated id list
						idRequest = idInviteFriends.toString();
						idRequest = idRequest.replace('[', ' ');
						idRequest = idRequest.replace(']', ' ');
						showDialog();
						sendInviteFriend(idRequest);
					}

				}
			});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending close message so the timer does not act on an activity that is already
		// destroyed.
		if (mHandler != null)
			mHandler.removeMessages(CANCEL_DIALOG);
	}

	// login
	private void loginExample() {
		// Clearing uid and access_token is what lets the LOGIN_FACEBOOK branch of
		// AtxiOpenIdCallback detect a failed login, because only a completed profile fills them
		// again.
		uid = "";
		access_token = "";
		mSimpleFacebook.login(mOnLoginListener);
	}

	private OnLoginListener mOnLoginListener = new OnLoginListener() {
		@Override
		public void onFail(String reason) {
			// Login failure and login exception both go to the LOGIN_FACEBOOK branch with uid
			// still empty, which reports a cancel and closes the screen.
			callback.requestResult(LOGIN_FACEBOOK, -1, "");
		}

		@Override
		public void onException(Throwable throwable) {
			callback.requestResult(LOGIN_FACEBOOK, -1, "");
		}

		@Override
		public void onThinking() {
		}

		@Override
		public void onLogin() {
			// LOGIN_SUCCESS makes the callback either publish the story or fetch the profile.
			callback.requestResult(LOGIN_SUCCESS, -1, "");
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
		}
	};

	// ////////////////////////////
	// Get profile information //
	// ////////////////////////////
	private void getProfileExample() {
		OnProfileListener onProfileListener = new OnProfileListener() {

			@Override
			public void onFail(String reason) {
				// A profile failure also takes the LOGIN_FACEBOOK branch. uid and access_token are
				// still empty from loginExample, so it ends in a cancel.
				callback.requestResult(LOGIN_FACEBOOK, -1, "");
			}

			@Override
			public void onException(Throwable throwable) {
				callback.requestResult(LOGIN_FACEBOOK, -1, "");
			}

			@Override
			public void onThinking() {
			}

			@Override
			public void onComplete(Profile profile) {
				email = profile.getEmail();
				uid = profile.getId();
				name = profile.getName();
				// The token is read from the current SimpleFacebook session, not from the profile.
				access_token = SimpleFacebook.getInstance().getSession().getAccessToken();
				if (typeUsed == INVITE_FB) {

					getFriendsList();

				} else if (typeUsed == LOGIN_FACEBOOK) {
					hideDialog();
					// The new AccountModel is registered with AtxiOnline before it is filled, and
					// getNumberFriends adds the friend count before the login is reported.
					AccountModel accountModel = new AccountModel();
					AtxiOnline.getInstance().setAccount(accountModel);
					accountModel.setIdFb(uid);
					accountModel.setNameFb(name);
					accountModel.setTokenFb(access_token);
					accountModel.setEmailFb(email);
					getNumberFriends(accountModel);
				} else {
					// For other flow types the profile is packed as JSON and sent through the
					// LOGIN_FACEBOOK branch. If uid is empty, nothing is reported here and the
					// screen stays open until the 90-second timer closes it.
					if (callback != null && !uid.equals("")) {
						JSONObject aJsonObject = new JSONObject();
						try {
							aJsonObject.put("id", uid);
							aJsonObject.put("email", email);
							aJsonObject.put("accessToken", access_token);
							aJsonObject.put("name", name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// With uid and token set, the LOGIN_FACEBOOK branch builds the account and
						// calls getNumberFriends. The JSON string is only used by that branch on
						// its cancel path.
						callback.requestResult(LOGIN_FACEBOOK, -1, aJsonObject.toString());
					}
				}
			}
		};

		mSimpleFacebook.getProfile(onProfileListener);
	}

	// //////////////////////////////////
	// /// Get friends's information ///
	// //////////////////////////////////
	private void getFriendsList() {
		try {
			// The message update is wrapped in a try because mProgress may not exist.
			mProgress.setMessage("\u0110ang l\u00e2\u0301y danh sa\u0301ch ba\u0323n be\u0300!");
		} catch (Exception e) {

		}
		Bundle params = new Bundle();
		// One page of up to 2000 invitable friends is requested. The window below is then cut from
		// this array.
		params.putInt("limit", 2000);

		new Request(SimpleFacebook.getInstance().getSession(), "/me/invitable_friends", params, HttpMethod.GET, new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				hideDialog();
				if (response.getError() == null) {
					JSONObject graphResponse;
					try {

						graphResponse = response.getGraphObject().getInnerJSONObject();
						if (listItem == null) {
							listItem = new ArrayList<Item>();
						} else {
							// Reuses the list the adapter may already hold, emptying it instead of
							// replacing it.
							listItem.removeAll(listItem);
						}
						String data = graphResponse.getString("data");
						JSONArray arr = new JSONArray(data);
						start = AtxiOnline.friendsFacebook;
						// The window wraps to the beginning only when the saved start is past the
						// array end. For example, with 120 friends, a start of 130 and 50 per run,
						// start becomes 0 and end becomes 50.
						if (start > arr.length()) {
							start = 0;
						}
						end = start + numberInvite;
						if (end > arr.length()) {
							end = arr.length();
						}
						// The next run starts where this one stopped, and sendInviteFriend later
						// stores this position in the account.
						AtxiOnline.friendsFacebook = end;
						for (int i = start; i < end; i++) {
							JSONObject jsonobject = arr.getJSONObject(i);
							JSONObject jsonPicture = new JSONObject(jsonobject.getString("picture"));
							JSONObject jsonUrl = new JSONObject(jsonPicture.getString("data"));
							Item item = new Item();
							item.setId(jsonobject.getString("id"));
							item.setUrl(jsonUrl.getString("url"));
							item.setName(jsonobject.getString("name"));
							// Every friend in the window starts checked, so the grid opens with
							// all of them selected.
							item.setCheck(true);
							listItem.add(item);

						}

					} catch (JSONException e) {
					}
					// In non-custom mode every fetched friend is invited without showing the grid.
					// An empty window sends nothing.
					if (isCustom == false) {

						ArrayList<String> idInviteFriends = new ArrayList<String>();
						for (int i = 0; i < listItem.size(); i++) {
							idInviteFriends.add(listItem.get(i).getId());
						}
						if (idInviteFriends != null && idInviteFriends.size() > 0) {
							idRequest = idInviteFriends.toString();
							idRequest = idRequest.replace('[', ' ');
							idRequest = idRequest.replace(']', ' ');
							showDialog();
							sendInviteFriend(idRequest);
						}
					} else {
						// show form invite friends
						loginFacebookLayout.layout.setVisibility(View.VISIBLE);
						adapter = new FriendsAdapter(activity, listItem);
						loginFacebookLayout.gridInvite.setAdapter(adapter);
					}
				} else {
					IAtxiOnline iAtxiId = AtxiOnline.getInstance().getIAtxiId();
					if (iAtxiId != null) {
						// A Graph error is reported as an INVITE_FACEBOOK cancel carrying
						// Facebook's error message.
						iAtxiId.requestResult(AtxiOnline.INVITE_FACEBOOK, Activity.RESULT_CANCELED, response.getError().getErrorMessage());
					}
					finish();
				}
			}
		}).executeAsync();
	}

	private void getNumberFriends(final AccountModel accountModel) {
		Bundle params = new Bundle();
		// The friend count is the length of one page of up to 5000 invitable friends, so larger
		// lists are counted as 5000.
		params.putInt("limit", 5000);
		if (accountModel != null) {
			new Request(SimpleFacebook.getInstance().getSession(), "/me/invitable_friends", params, HttpMethod.GET,
					new Request.Callback() {

						@Override
						public void onCompleted(Response response) {
							// A failed count request still reports a successful login. Only the
							// number of friends is left unset.
							if (response.getError() != null) {
								IAtxiOnline iAtxiId = AtxiOnline.getInstance().getIAtxiId();
								if (iAtxiId != null) {
									iAtxiId.requestResult(AtxiOnline.LOGIN, Activity.RESULT_OK, "LOGIN SUCCESS");
								}
								finish();
							} else {
								try {
									String data = response.getGraphObject().getInnerJSONObject().getString("data");
									JSONArray arr = new JSONArray(data);
									// For example, a data array of 37 entries gives
									// setNumberFriends(37). A parse failure leaves the count unset
									// and still reports success.
									int number = arr.length();
									accountModel.setNumberFriends(number);
								} catch (JSONException e) {
								}
								IAtxiOnline iAtxiId = AtxiOnline.getInstance().getIAtxiId();
								if (iAtxiId != null) {
									iAtxiId.requestResult(AtxiOnline.LOGIN, Activity.RESULT_OK, "LOGIN SUCCESS");
								}
								finish();
							}
						}
					}).executeAsync();
		}
	}

	/**
	 * Builds a Feed from the given fields and publishes it through SimpleFacebook. Failure,
	 * exception and completion each toast and close the activity, while onThinking only toasts.
	 */
	private void publishFeedExample(String message, String nameFeed, String caption, String description, String linkPicture, String link) {
		Feed feed = new Feed.Builder().setMessage(message)
				.setName(nameFeed)
				.setCaption(caption)
				.setDescription(description)
				.setPicture(linkPicture)
				.setLink(link).build();

		mSimpleFacebook.publish(feed, new OnPublishListener() {

			@Override
			public void onException(Throwable throwable) {
				Toast.makeText(activity, "Throwable", Toast.LENGTH_LONG).show();
				hideDialog();
				finish();
			}

			@Override
			public void onFail(String reason) {
				Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
				hideDialog();
				finish();
			}

			@Override
			public void onThinking() {
				Toast.makeText(activity, "onThinking", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onComplete(String response) {
				Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	private void publishStory(String nameFeed, String caption, String description, String linkPicture, String link) {
		Session session = SimpleFacebook.getInstance().getSession();

		// With no session, nothing is posted and the activity stays open until the timer fires.
		if (session != null) {

			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			// If the session lacks any of PERMISSIONS, new permissions are requested and this call
			// returns without posting. pendingPublishReauthorization records that a request is in
			// flight.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}

			final Bundle postParams = new Bundle();
			postParams.putString("name", nameFeed);
			postParams.putString("caption", caption);
			postParams.putString("description", description);
			postParams.putString("link", link);
			postParams.putString("picture", linkPicture);

			// This local callback hides the callback field inside this method. It toasts the Graph
			// error message or a success text, then closes the screen either way.
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					hideDialog();
					FacebookRequestError error = response.getError();
					if (error != null) {
						Toast.makeText(activity.getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.getApplicationContext(), "Share successful", Toast.LENGTH_SHORT).show();
					}
					finish();
				}
			};

			// Posts the stored feed fields to the user's feed. RequestAsyncTask runs the request
			// off the UI thread and delivers onCompleted afterwards.
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}

	}

	// ///////////////////////////////////
	// /// Send request to friends ///
	// ///////////////////////////////////
	private void sendInviteFriend(final String ids) {
		Bundle params = new Bundle();
		params.putString("message", "M\u01a1\u0300i ba\u0323n be\u0300 ch\u01a1i game");

		// Opens Facebook's request dialog addressed to the comma-separated ids. Its completion
		// handler decides the result sent back to the caller.
		WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(this, SimpleFacebook.getInstance().getSession(), params).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						hideDialog();
						// A dialog error, which includes the user closing it, only closes the
						// screen and does not notify IAtxiOnline.
						if (error != null) {
							finish();
						} else {
							final String requestId = values.getString("request");
							String resultAtxi = convert(values);
							// A non-null "request" value means the invite was sent. Every returned
							// value is forwarded as JSON with INVITE_FACEBOOK.
							if (requestId != null) {
								// AtxiOnline must already hold an account here. It receives the
								// static profile values and the advanced friend window position.
								AtxiOnline.getInstance().getAccount().setTokenFb(access_token);
								AtxiOnline.getInstance().getAccount().setIdFb(uid);
								AtxiOnline.getInstance().getAccount().setEmailFb(email);
								AtxiOnline.getInstance().getAccount().setPositionInvite(AtxiOnline.friendsFacebook);
								IAtxiOnline iAtxiId = AtxiOnline.getInstance().getIAtxiId();
								if (iAtxiId != null) {
									iAtxiId.requestResult(AtxiOnline.INVITE_FACEBOOK, Activity.RESULT_OK, resultAtxi);
								}
								finish();
							} else {
								Toast.makeText(getApplicationContext(), "Danh s\u00e1ch b\u1ea1n b\u00e8", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					}

				}).setTo(ids).build();
		requestsDialog.show();

	}

	/**
	 * Copies each bundle entry into a JSON object under the same key. A key whose put throws is
	 * skipped, so the result can be partial.
	 */
	private String convert(Bundle bundle) {
		JSONObject json = new JSONObject();
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			try {
				json.put(key, bundle.get(key));
			} catch (JSONException e) {
			}
		}

		return json.toString();
	}

	/**
	 * True when every element of subset is found in superset, which also holds for an empty
	 * subset.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Central dispatcher for results from the login and profile listeners. The type argument
	 * selects the step, and typeUsed selects the flow within it.
	 */
	class AtxiOpenIdCallback implements IAtxiOpenId {

		@Override
		public void requestResult(int type, int resultCode, String result) {
			switch (type) {
			case LOGIN_SUCCESS:

				if (typeUsed == PUBLISH_FEED) {
					// In the feed flow the profile is never fetched, so the static profile fields
					// are not refreshed.
					publishStory(nameFeed, caption, description, linkPicture, link);
				} else {
					getProfileExample();
				}
				break;
			case LOGIN_FACEBOOK:
				// uid and access_token are static. loginExample clears them and only getProfileExample
				// sets them, so values left by an earlier login never pass this check after a failure.
				if (access_token.equals("") || uid.equals("")) {
					hideDialog();
					callBackCanceled(result);
					finish();
				} else {
					if (typeUsed == INVITE_FB) {
						// Reached when the profile listener reports with filled values in the
						// invite flow.
						getFriendsList();
					} else {
						hideDialog();
						AccountModel accountModel = new AccountModel();
						AtxiOnline.getInstance().setAccount(accountModel);
						accountModel.setIdFb(uid);
						accountModel.setTokenFb(access_token);
						accountModel.setEmailFb(email);
						getNumberFriends(accountModel);
					}
				}
				break;
			}
		}

	}

	/**
	 * Reports a LOGIN cancel with the given text, which is empty on every failure path shown.
	 */
	private void callBackCanceled(String result) {
		hideDialog();
		IAtxiOnline iAtxiId = AtxiOnline.getInstance().getIAtxiId();
		if (iAtxiId != null) {
			iAtxiId.requestResult(AtxiOnline.LOGIN, Activity.RESULT_CANCELED, result);
		}
	}

	/**
	 * Grid adapter over friend items. setListItem swaps between the full list and the search
	 * results held by searchFriends.
	 */
	public class FriendsAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Item> listItem = null;

		public FriendsAdapter(Context c, ArrayList<Item> item) {
			this.context = c;
			this.listItem = item;
		}

		public void setListItem(ArrayList<Item> item) {
			this.listItem = item;
		}

		@Override
		public int getCount() {
			return this.listItem != null ? listItem.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView title;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout holderView;
			// A new row is a vertical container holding one horizontal child with the checkbox at
			// index 0, the icon at 1 and the name at 2. The recycled-view branch and the lookups
			// below depend on that order.
			if (convertView == null) {
				holderView = new LinearLayout(context);
				holderView.setOrientation(LinearLayout.VERTICAL);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AtxiStyle.dpToPixel(39, context));
				LinearLayout childView = new LinearLayout(context);
				childView.setOrientation(LinearLayout.HORIZONTAL);
				childView.setBackgroundDrawable(ImageUtil.loadDrawableImage("yellow2.png"));
				TextView txtName = AtxiStyle.createButton(context, AtxiStyle.COLOR_BUTTON_BLUE, AtxiStyle.COLOR_BLUE);
				txtName.setLayoutParams(params);
				txtName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				txtName.setBackgroundDrawable(ImageUtil.loadDrawableImage("yellow2.png"));
				txtName.setTypeface(null, Typeface.ITALIC);

				ImageView icon = new ImageView(context);
				icon.setLayoutParams(new ViewGroup.LayoutParams(AtxiStyle.dpToPixel(35, context), AtxiStyle.dpToPixel(35, context)));
				icon.setBackgroundDrawable(ImageUtil.loadDrawableImage("yellow2.png"));
				CheckBox checkBox = new CheckBox(context);
				checkBox.setLayoutParams(new ViewGroup.LayoutParams(AtxiStyle.dpToPixel(39, context), AtxiStyle.dpToPixel(39, context)));
				checkBox.setGravity(Gravity.CENTER);
				childView.addView(checkBox);
				childView.addView(icon);
				childView.addView(txtName);

				holderView.addView(childView);
			} else {
				holderView = (LinearLayout) convertView;
			}
			final Item itemFriend = listItem.get(position);
			// Binding reads the views back by child index, so reused rows need no holder object.
			final CheckBox checkBox = (CheckBox) ((LinearLayout) holderView.getChildAt(0)).getChildAt(0);
			if (itemFriend.isCheck()) {
				if (checkBox != null)
					checkBox.setChecked(true);
			} else {

				if (checkBox != null)
					checkBox.setChecked(false);
			}
			// The listener is attached again on every bind, so a recycled checkbox writes to the
			// item now shown in that row.
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						itemFriend.setCheck(true);
					} else {
						itemFriend.setCheck(false);
					}

				}
			});
			final ImageView icon = (ImageView) ((LinearLayout) holderView.getChildAt(0)).getChildAt(1);
			// The cast to Button relies on AtxiStyle.createButton returning a Button instance.
			final Button txtName = (Button) ((LinearLayout) holderView.getChildAt(0)).getChildAt(2);
			txtName.setText(itemFriend.getName());

			// Picasso loads the friend's picture into the icon and shows ImgWarning.img until it
			// arrives.
			Picasso.with(activity).load(itemFriend.getUrl()).placeholder(ImgWarning.img).into(icon);

			return holderView;
		}

	}

	/**
	 * Wires the search box and button to filter the grid by name. listSearch is one list reused on
	 * every search and is handed to the adapter directly.
	 */
	public void searchFriends(final Activity activity, final GridView listView) {
		final ArrayList<Item> listSearch = new ArrayList<Item>();
		loginFacebookLayout.btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = loginFacebookLayout.txtSearch.getText().toString().trim().toLowerCase();
				// Matching is a case-insensitive substring test on trimmed input. For example,
				// "an" matches "Lan" and "ANH". With no match, the adapter keeps whatever list it
				// showed before.
				if (key.length() > 0) {
					listSearch.clear();
					for (int i = 0; i < listItem.size(); i++) {
						if (listItem.get(i).getName().toLowerCase().contains(key)) {
							listSearch.add(listItem.get(i));
						}
					}
					if (listSearch.size() > 0) {
						adapter.setListItem(listSearch);
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter.setListItem(listItem);
					adapter.notifyDataSetChanged();
				}

				// The adapter is set on the grid again after every search, whether or not the list
				// changed.
				listView.setAdapter(adapter);

			}
		});

		loginFacebookLayout.txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String key = loginFacebookLayout.txtSearch.getText().toString().trim().toLowerCase();

				// Restore the full list once the search text is cleared
				if (key.length() <= 0) {
					adapter.setListItem(listItem);
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Runs an HTTP request in the background using the URL-like first parameter. Returns the
	 * string form of the JSONParser result, or an empty string when NetworkErrorException is
	 * thrown.
	 */
	class UpdateEventInviteAsync extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String json = "";
			JSONParser jsonParser = new JSONParser();
			try {
				json = jsonParser.makeHttpRequest(params[0]).toString();
			} catch (NetworkErrorException e1) {
				e1.printStackTrace();
			}
			return json;
		}
	}
}
