/*
 * Lets a signed-in customer turn biometric login on or off. On create it binds the views, wires
 * the listeners and fetches disclaimer text, and each onStart asks the server for the current
 * status and sets the switch from it. The switch records the chosen action, and submit opens a
 * confirm dialog. In that dialog OK sends a register-initiate or unregister request, while Cancel
 * fetches the status again. Every request passes this activity as its callback, so all replies
 * arrive in onResponse, which branches on the reply's "action" and "response_code".
 */
package app.imps.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.imps.ActivityProcess;
import app.imps.config.AppConstants;
import app.imps.model.ApiResponse;
import app.imps.model.ConnectionConfig;
import app.imps.model.DeviceInfo;
import app.imps.model.SearchCriteria;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.unity.R;
import app.imps.utilities.AesCipher;
import app.imps.utilities.FingerScannerPrefs;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FingerAuthentication extends BankingBaseActivity {
	/**
	 * Holds "register" or "unregister" as last set by the switch listener; the confirm dialog's OK
	 * button reads it to choose the request.
	 */
	String biometricAction;
	/**
	 * Assigned to this in onCreate before any other step runs, because requests, dialogs and
	 * intents below all take it.
	 */
	Context context;
	Button submitButton;
	CoordinatorLayout coordinatorLayout;
	TextView disclaimerText;
	ImageView leftIcon;
	CheckBox unregisterCheckBox, registerCheckBox;
	TextView toolbarText;
	SwitchCompat biometricSwitch;

	/**
	 * Fetches disclaimer "11" by GET. The URL is a decrypted base prefix joined to an endpoint
	 * decrypted from a string resource, the same pattern every request here uses. The reply comes
	 * back with action "disclaimer" and fills disclaimerText. Any exception, from decryption or
	 * from building or running the request, is swallowed, so the screen then stays without
	 * disclaimer text.
	 */
	private void requestDisclaimer() {
		Map<String, Object> param = new LinkedHashMap<>();
		param.put("disclaimerId", "11");
		String url = "";
		try {
			url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") +
					ActivityProcess.decrypt(getString(R.string.disclaimer));
			AsyncRequest request = new AsyncRequest(context, url, RequestTypes.getType, param,
					UserSession.getAuthHeaders(), FingerAuthentication.this);
			request.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts an empty body to start registration; the reply is handled in onResponse's
	 * register_biometric_initiate branch, which leads to the security questions screen or the OTP
	 * screen.
	 */
	public void requestRegisterBiometric() {
		String url = "";
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		try {
			url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
					+ ActivityProcess.decrypt(getString(R.string.register_biometric_initiate));
		} catch (Exception ignored) {
		}
		AsyncRequest request = new AsyncRequest(context, url, RequestTypes.postType, params,
				UserSession.getAuthHeaders(), FingerAuthentication.this);
		request.execute();
	}

	@Override
	public boolean canSubmit() {
		return true;
	}

	/**
	 * Must run after setContentView and before setListeners, which attaches listeners to these
	 * views.
	 */
	public void bindViews() {
		registerCheckBox = findViewById(R.id.checkRegister);
		unregisterCheckBox = findViewById(R.id.checkUnregister);
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		disclaimerText = findViewById(R.id.textDisclaimer);
		leftIcon = findViewById(R.id.img_left_icon);
		toolbarText = findViewById(R.id.toolbar_text);
		biometricSwitch = (SwitchCompat) findViewById(R.id.switch_biometric);
		toolbarText.setText(getString(R.string.Finger_Authentication));
	}

	/**
	 * Posts the customer id; a reply with action biometric_status sets the switch. It is called
	 * from onStart and from the dialog's Cancel, so backing out of the dialog puts the switch back
	 * to the server's state.
	 */
	public void requestBiometricStatus() {
		Map<String, Object> params = new LinkedHashMap<>();
		String url = "";
		try {
			params.put("customerId", UserSession.getCustomerId());
			url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
					+ ActivityProcess.decrypt(getString(R.string.biometric_status));

		} catch (Exception ignored) {
		}
		AsyncRequest basicAuthRequest = new AsyncRequest(this, url, RequestTypes.postType, params, UserSession.getAuthHeaders(), FingerAuthentication.this);
		basicAuthRequest.execute();
	}

	/**
	 * Carries the question data that onResponse packed into a SearchCriteria; the "activity" extra
	 * names the target screen.
	 */
	public void openSecurityQuestions(SearchCriteria quesObj) {
		Intent questionsActivityIntent = new Intent(context, AnswerSecurityQuestions.class).putExtra("quesObj", quesObj).
				putExtra("activity", "AnswerSecurityQuestions");
		startActivity(questionsActivityIntent);
	}

	public void showResult(ApiResponse response) {
		openResultScreen(response);
	}

	public void setListeners() {

		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCancelDialog(context, getString(R.string.change_mind),
						getString(R.string.cancel_answer_questions), FingerAuthentication.class.getSimpleName());
			}
		});

		// setChecked in onResponse also fires this listener when it changes the state, so a status
		// reply can set the action too; a status equal to the current state leaves the action as
		// it was.
		biometricSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				biometricAction = (isChecked) ? "register" : "unregister";
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSubmit()) {
					// Joining with "" logs the text "null" while no action has been set.
					Log.i("checkedStatus", "" + biometricAction);
					showConfirmDialog(getString(R.string.nav_register_finger_authentication),
							getString(R.string.mobile_finger_regunreg_msg), context.getClass().getSimpleName());
				}
			}
		});
	}

	/**
	 * Builds a two-button dialog from center_two_btn_dialog with msg as its header text.
	 */
	public void showConfirmDialog(String title, String msg, String previous_ac) {

		AlertDialog.Builder dialogBld = new AlertDialog.Builder(context);
		View view = getLayoutInflater().inflate(R.layout.center_two_btn_dialog, null);

		final TextView dialogHeader = (TextView) view.findViewById(R.id.textHeader);
		final Button btnOk = (Button) view.findViewById(R.id.btn_ok);

		final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

		dialogHeader.setText(msg);
		dialogBld.setView(view);
		final AlertDialog customDialog = dialogBld.create();
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background
		// shows.
		customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		customDialog.show();

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				customDialog.dismiss();
				// The action stays unset until the switch has been toggled
				if ("register".equalsIgnoreCase(biometricAction)) {
					requestRegisterBiometric();
				} else {
					requestUnregisterBiometric();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				requestBiometricStatus();
			}
		});
	}

	/**
	 * Sends the customer id under a key name decrypted from a resource, along with the stored
	 * channel. It also sends the device id, AES-encrypted with a key and IV that are themselves
	 * decrypted from resources. DeviceInfo is loaded from saved preferences.
	 */
	public void requestUnregisterBiometric() {
		Map<String, Object> params = new LinkedHashMap<>();
		String url = "";
		try {
			AesCipher deviceCipher = new AesCipher(ActivityProcess.decrypt(getResources().getString(R.string._credaeskey)), ActivityProcess.decrypt(getResources().getString(R.string._credaesiv)));
			DeviceInfo deviceInfo = DeviceInfo.loadFromPrefs(context);
			params.put(ActivityProcess.decrypt(getResources().getString(R.string._customerId)), UserSession.getCustomerId());
			params.put("deviceId", deviceCipher.encrypt(deviceInfo.getDeviceId()));
			params.put("channel", deviceInfo.getChannel());
			url = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054")
					+ ActivityProcess.decrypt(getString(R.string.unregister_biometric));
		} catch (Exception ignored) {
		}
		AsyncRequest unregisterBiometricRequest = new AsyncRequest(context, url, RequestTypes.postType, params, UserSession.getAuthHeaders(), FingerAuthentication.this);
		unregisterBiometricRequest.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_auth);
		context = this;
		// bindViews must come before setListeners, and the disclaimer request last, once the text
		// view it fills exists.
		bindViews();
		setListeners();
		requestDisclaimer();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, such as after the OTP or questions screens, so the
		// switch is refreshed each time.
		requestBiometricStatus();
	}

	@Override
	public void onResponse(JSONObject jsonObject) {
		ApiResponse response = new ApiResponse();
		try {
			if (jsonObject.has("action")) {
				if (jsonObject.getString("response_code").equalsIgnoreCase("-1")) {
					showErrorAndLogout(context, jsonObject.getString("response_message"));
					return;
				}
				if (jsonObject.getString("action").equalsIgnoreCase("biometric_status")) {
					// "1" means enabled and "0" disabled; any other code logs out with the server
					// message.
					if (jsonObject.getString("response_code").equalsIgnoreCase("1")) {
						biometricSwitch.setChecked(true);
					} else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
						biometricSwitch.setChecked(false);
					} else {
						showErrorAndLogout(context, jsonObject.getString("response_message"));
					}
					return;
				}
				if (jsonObject.getString("action").equalsIgnoreCase("disclaimer")) {
					disclaimerText.setText(jsonObject.getString("response_message").toString());
					return;
				}
				if (jsonObject.getString("action").equalsIgnoreCase("register_biometric_initiate")) {
					if ((jsonObject.getString("response_code").equalsIgnoreCase("1"))) {
						// On success the first result decides the next screen:
						// securityQuestionsAnsweredEnabled true opens the questions, false opens
						// OTP. customer must hold at least two entries; fewer throws, and the
						// catch drops the reply.
						JSONArray customerArray = new JSONArray(jsonObject.getString("customer"));
						JSONArray resultArray = new JSONArray(jsonObject.getString("results"));
						JSONObject resultObject = resultArray.getJSONObject(0);
						if (resultObject.getBoolean("securityQuestionsAnsweredEnabled")) {
							SearchCriteria quesObj = new SearchCriteria();
							// The id and question of the first two customer entries fill four
							// SearchCriteria fields, and the whole first result, as JSON text,
							// goes into filterText.
							quesObj.setPageSize(customerArray.getJSONObject(0).getInt("id"));
							quesObj.setOwnerId(customerArray.getJSONObject(0).getString("question"));
							quesObj.setPageNumber(customerArray.getJSONObject(1).getInt("id"));
							quesObj.setCustomerCode(customerArray.getJSONObject(1).getString("question"));
							quesObj.setFilterText((String) resultArray.get(0).toString());
							openSecurityQuestions(quesObj);
						} else {
							ConnectionConfig bean = new ConnectionConfig();
							// reference and msg travel to the OTP screen inside ConnectionConfig;
							// the token is stored in UserSession before that screen starts.
							bean.setPortNumber(resultObject.getString("reference"));
							bean.setLogLevel(resultObject.getString("msg"));
							UserSession.setToken(resultObject.getString("token"));
							Intent confirmInitiate = new Intent(context, OtpAuthentication.class).
									putExtra("confirmRequest", bean).putExtra("activity", AppConstants.FINGER_REGISTER_ACTIVITY);
							startActivity(confirmInitiate);
						}
						return;
					} else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
						showServerMessageDialog(context, jsonObject.getString("response_message"));
					}
					return;
				}

				if (jsonObject.getString("action").equalsIgnoreCase("unregister_biometric")) {
					if ((jsonObject.getString("response_code").equalsIgnoreCase("1"))) {
						// On success fingerprint login is turned off both in the session and in
						// FingerScannerPrefs, the biometricStatus preference is set to 1, and the
						// result screen shows the code and message.
						response.setActivityName(FingerAuthentication.class.getSimpleName());
						response.setResponseCode(jsonObject.getInt("response_code"));
						response.setResponseMessage(jsonObject.getString("response_message"));

						UserSession.setFingerprintEnabled(false);
						FingerScannerPrefs.setFlag(this, "FINGER_SCANNER", false);

						setPrefInt("biometricStatus", 1, context);

						showResult(response);

					} else if (jsonObject.getString("response_code").equalsIgnoreCase("0")) {
						showServerMessageDialog(context, jsonObject.getString("response_message"));
					} else {
						showErrorAndLogout(context, jsonObject.getString("response_message"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
