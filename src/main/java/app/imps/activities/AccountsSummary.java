/*
 * Shows the details of one account picked from a spinner. The spinner is filled from
 * DataCache.getOperatorList. Choosing an entry sends an authenticated POST through AsyncRequest
 * with this activity as the callback, and onResponse fills the summary card's text views from the
 * returned JSON. onCreate binds the views, attaches the listeners and then sets the spinner
 * adapter, in that order. onResponse also handles a forced logout, a ProcessImage reply and the
 * logout action.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.imps.ActivityProcess;
import app.imps.adapters.BeneficiaryTypeAdapter;
import app.imps.model.DataCache;
import app.imps.model.RequestData;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;
import app.imps.utilities.AmountFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountsSummary extends BaseDrawerActivity implements ResponseCallback {

  Context context;
  Spinner accountSpinner;
  List<String> accountNumbers;
  BeneficiaryTypeAdapter accountAdapter;
  ImageView backIcon;
  CardView summaryCard;
  TextView toolbarText;

  TextView customerNameText, customerIdText, accountTypeText, jointHolderText, nomineeText, operationModeText,
      balanceText, branchNameText, landlineText, branchAddressText, ifscText, qrTextView;

  /**
   * Rebuilt on every successful summary reply with eight strings per account, in this order: name,
   * customer id, account type, formatted balance, branch name, phone, address with pin code, and
   * IFSC.
   */
  List<String> accountDetails;
  String selectedAccount;

  /**
   * Binds the summary views after the base initViews has run. The customer name comes from
   * UserSession and is set once here; the summary reply never changes it.
   */
  public void initViews3() {
    accountSpinner = (Spinner) findViewById(R.id.spinnerAccountNo);
    backIcon = (ImageView) findViewById(R.id.img_left_icon);
    summaryCard = (CardView) findViewById(R.id.rvCardView);
    toolbarText = (TextView) findViewById(R.id.toolbar_text);

    customerNameText = (TextView) findViewById(R.id.tv_customername);
    customerIdText = (TextView) findViewById(R.id.txtCustid);

    accountTypeText = (TextView) findViewById(R.id.txtAccountType);
    balanceText = (TextView) findViewById(R.id.txtAccountBalance);
    branchNameText = (TextView) findViewById(R.id.textBranchName);
    branchAddressText = (TextView) findViewById(R.id.txtbranchaddress);
    jointHolderText = (TextView) findViewById(R.id.textJointHolder);
    landlineText = (TextView) findViewById(R.id.txtLandLineNo);
    nomineeText = (TextView) findViewById(R.id.txtNomeinee);
    ifscText = (TextView) findViewById(R.id.txtIfsc);
    operationModeText = (TextView) findViewById(R.id.txtModeOfOperation);

    toolbarText.setText(getString(R.string.account_summary));

    customerNameText.setText(UserSession.getCustomerName());


  }


  /**
   * Builds an ordered parameter map with the single key "a" holding the account number. The
   * request name joins two ActivityProcess.decrypt results, one from a literal and one from a
   * string resource. A decrypt failure is only logged under the tag Crypto, and the request is
   * still sent. The reply reaches onResponse asynchronously.
   */
  public void loadAccountSummary(String accountNumber) {
    try {
      Map<String, Object> params = new LinkedHashMap<>();
      params.put("a", accountNumber);
      String requestName = "";
      try {
        requestName = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.fin_account_summary));
      } catch (Exception e) {
        Log.i("Crypto", e.toString());
      }
      AsyncRequest asyncRequest = new AsyncRequest(context, requestName, RequestTypes.postType, params, UserSession.getAuthToken(), AccountsSummary.this);
      asyncRequest.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void setListeners() {
    backIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Each selection requests that account's summary, using the RequestData title as the account
    // number. The listener is attached before populateAccountSpinner sets the adapter, so the
    // spinner's initial selection of position 0 normally loads the first account without a tap.
    accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        RequestData item = accountAdapter.getItem(position);
        selectedAccount = item.getTitle();
        loadAccountSummary(selectedAccount);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  /**
   * With an empty cached list the spinner gets no adapter, so no summary request is ever made.
   */
  public void populateAccountSpinner() {
    if (DataCache.getOperatorList().size() > 0) {
      accountAdapter = new BeneficiaryTypeAdapter(context, DataCache.getOperatorList());
      accountSpinner.setAdapter(accountAdapter);
      accountAdapter.notifyDataSetChanged();
    }
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_summary_list);
    context = this;
    try {
      initViews();
      initViews3();
      setListeners();
      populateAccountSpinner();
      loadSavedProfilePic();
    } catch (Exception e) {
      Log.d("Exception_", e.toString());
    }

  }


  /**
   * Replies without an action are ignored. A response_code of -1 forces logout whatever the
   * action; after that, the action picks the branch. For account_summary and ProcessImage, code 0
   * shows the server message, and any code other than 1 or 0 logs out.
   */
  @Override
  public void onResponse(JSONObject response) {
    try {
      if (response.has("action")) {
        if (response.getString("response_code").equalsIgnoreCase("-1")) {
          showErrorAndLogout(context, response.getString("response_message"));
        } else if (response.getString("action").equalsIgnoreCase("account_summary")) {
          if (response.getString("response_code").equalsIgnoreCase("1")) {
            accountNumbers = new ArrayList<>();
            accountDetails = new ArrayList<>();
            summaryCard.setVisibility(View.VISIBLE);
            // The results field arrives as a JSON string and is parsed into an array here. Each
            // element overwrites the same text views, so with several accounts the card shows the
            // last one.
            JSONArray jsonArray = new JSONArray(response.getString("results"));
            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject result = jsonArray.getJSONObject(i);
              JSONObject branchDetail = jsonArray.getJSONObject(i).getJSONObject("branchDetails");
              // Address, state and district are trimmed and joined with spaces for accountDetails
              // only; branchAddressText below shows the raw address with the pin code.
              String add = trimValue(branchDetail.getString("address")) + " "
                  + trimValue(branchDetail.getString("state")) + " "
                  + trimValue(branchDetail.getString("district"));

              accountDetails.add(result.getString("fullName"));
              accountDetails.add(result.getString("customerId"));
              accountDetails.add(result.getString("accountType"));
              // clearBalance is parsed as a double and fixed to two decimals before
              // AmountFormatter runs and the rupee prefix is added; for example, "1500.5" becomes
              // "1500.50". A non-numeric value throws and abandons the rest of the reply.
              accountDetails.add(getString(R.string.rupeeUnicode) + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(result.getString("clearBalance")))));
              accountDetails.add(branchDetail.getString("branchName"));
              accountDetails.add(branchDetail.getString("phone"));
              accountDetails.add(add + " - " + branchDetail.getString("pinCode"));
              accountDetails.add(branchDetail.getString("ifsc"));

              customerIdText.setText(getText(R.string.Customer_ID) + result.getString("customerId"));
              operationModeText.setText(result.getString("operatingInstruction"));
              accountTypeText.setText(result.getString("accountType"));
              balanceText.setText(getString(R.string.rupeeUnicode) + AmountFormatter.formatAmount(String.format("%.2f", Double.parseDouble(result.getString("clearBalance")))));
              branchNameText.setText(branchDetail.getString("branchName"));
              branchAddressText.setText(branchDetail.getString("address") + " - " + branchDetail.getString("pinCode"));
              ifscText.setText(branchDetail.getString("ifsc"));
              landlineText.setText(branchDetail.getString("phone"));

              // isNull(0) is also true for an empty array, so both an empty list and a leading
              // null show "-".
              if (result.getJSONArray("jointNames").isNull(0)) {
                jointHolderText.setText("-");
              } else {
                JSONArray jointName = new JSONArray(result.getString("jointNames"));
                // Strips the brackets and quotes from the JSON text and breaks the line after each
                // comma, so ["A","B"] displays as "A," with "B" on the next line.
                String join = jointName.toString().replace("[", "").replace("]", "").replace("\"", "").replace(",", ",\n");
                jointHolderText.setText(join);

              }
              if (result.getJSONArray("nomineeNames").isNull(0)) {
                nomineeText.setText("-");
              } else {
                JSONArray nominee = new JSONArray(result.getString("nomineeNames"));
                String nomine = nominee.toString().replace("[", "").replace("]", "").replace("\"", "").replace(",", ",\n");
                nomineeText.setText(nomine);
              }
            }
          } else if (response.getString("response_code").equalsIgnoreCase("0")) {
            showServerMessageDialog(context, response.getString("response_message"));
          } else {
            showErrorAndLogout(context, response.getString("response_message"));
          }

        } else if (response.getString("action").equalsIgnoreCase("ProcessImage")) {
          if (response.getString("response_code").equalsIgnoreCase("1")) {
            showQrCodeDialog(context, getString(R.string.qrtitle), qrTextView.getText().toString());
          } else if (response.getString("response_code").equalsIgnoreCase("0")) {
            showServerMessageDialog(context, response.getString("response_message"));
          } else {
            showErrorAndLogout(context, response.getString("response_message"));
          }
        } else if (response.getString("action").equalsIgnoreCase("logout") || response.getString("action").equalsIgnoreCase("/imps/customer/logout")) {
          // Logout replies with a code other than 1 or 0 are ignored, unlike replies to the other
          // actions.
          if (response.getString("response_code").equalsIgnoreCase("1")) {
            showErrorAndLogout(context, getString(R.string.logout_success));
          } else if (response.getString("response_code").equalsIgnoreCase("0")) {
            showServerMessageDialog(context, response.getString("response_message"));
          }
        }

      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
