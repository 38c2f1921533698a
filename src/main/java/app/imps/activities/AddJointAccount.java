/*
 * Lets the user look up accounts for joint-account mapping. Tapping the search text sends an
 * authenticated POST with no parameters. onResponse turns the returned results into KeyValue pairs
 * of account and name and shows them through the inherited showAccountsBottomSheet. The same
 * callback also handles an OTP reply by opening OtpAuthentication, and back navigation always goes
 * to Dashboard.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.ActivityProcess;
import app.imps.adapters.AccountSelectAdapter;
import app.imps.model.KeyValue;
import app.imps.model.UserSession;
import app.imps.network2.AsyncRequest;
import app.imps.network2.RequestTypes;
import app.imps.network2.ResponseCallback;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddJointAccount extends BankingBaseActivity implements ResponseCallback {
  Context context;
  AccountSelectAdapter adapter;
  TextView searchAccountText, toolbarText;
  ImageView backIcon;
  List<KeyValue> accountList;

  private void initViews() {
    searchAccountText = (TextView) findViewById(R.id.tv_search_account);
    backIcon = (ImageView) findViewById(R.id.img_left_icon);
    toolbarText = (TextView) findViewById(R.id.toolbar_text);
    toolbarText.setText(getResources().getString(R.string.add_joint_accont));

  }

  private void setListeners() {
    searchAccountText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchAccount();
      }
    });
    backIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  /**
   * The request name joins two ActivityProcess.decrypt results, one from a literal and one from a
   * string resource. A decrypt failure is only logged, and the request is still sent.
   */
  private void searchAccount() {
    try {
      LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

      String requestName = "";
      try {
        requestName = ActivityProcess.decrypt("083F32AE24BD896E13467C58BCEF9C683B90C301E99206A0DCEC7341C41B1A53BA5C5000D65EC17F99F717CD8FED4054") + ActivityProcess.decrypt(getString(R.string.get_account_list_for_joint_account_mapping));
      } catch (Exception e) {
        Log.i("Crypto", e.toString());
      }
      AsyncRequest asyncRequest = new AsyncRequest(context, requestName, RequestTypes.postType, params, UserSession.getAuthToken(), AddJointAccount.this);
      asyncRequest.execute();

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Fills a bottom-sheet RecyclerView. The adapter gets the activity's context field and the
   * dialog, while the layout manager uses the context parameter, which shadows that field.
   */
  public void showAccountList(Context context, RecyclerView recyclerView, List<
      KeyValue> originalAreas, final com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
    adapter = new AccountSelectAdapter(AddJointAccount.this.context, originalAreas, dialog);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }


  /**
   * Does not call super. It starts Dashboard with FLAG_ACTIVITY_CLEAR_TOP, so if Dashboard is
   * already in the task, the activities above it, this one included, are finished.
   */
  @Override
  public void onBackPressed() {
    Intent intent = new Intent(context, Dashboard.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_joint_account);
    context = this;
    try {
      initViews();
      setListeners();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike the other screens, the action is checked only for code 1; -1 logs out and 0 shows the
   * server message whatever the action. Any exception is swallowed silently.
   */
  @Override
  public void onResponse(JSONObject response) {
    try {
      if (response.has("action")) {
        if (response.getString("response_code").equalsIgnoreCase("-1")) {
          showErrorAndLogout(context, response.getString("response_message"));
        } else if (response.getString("response_code").equalsIgnoreCase("1")) {
          if (response.getString("action").equalsIgnoreCase("get-account-list-for-joint-account-mapping")) {
            JSONArray jsonArray = new JSONArray(response.getString("results"));
            accountList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
              KeyValue keyValue = new KeyValue();
              // The key holds the account number and the value holds the holder's name.
              keyValue.setKey(jsonArray.getJSONObject(i).getString("account"));
              keyValue.setValue(jsonArray.getJSONObject(i).getString("name"));
              accountList.add(keyValue);
            }
            showAccountsBottomSheet(this, accountList);
          } else if (response.getString("action").toString().equalsIgnoreCase("getOtpliquidateTdAccount")) {
            // Only the first result's reference is used. It is passed to OtpAuthentication as an
            // extra, together with the simple name of PrematureClosureConfirmation.
            JSONArray jsnArry = new JSONArray(response.getString("results"));
            JSONObject json = new JSONObject(jsnArry.getJSONObject(0).toString());
            Intent intent = new Intent(context, OtpAuthentication.class);
            intent.putExtra("reference", json.getString("reference"));
            intent.putExtra("activity", PrematureClosureConfirmation.class.getSimpleName());
            startActivity(intent);
          }
        } else if (response.getString("response_code").equalsIgnoreCase("0")) {
          showServerMessageDialog(context, response.getString("response_message"));
        }
      }
    } catch (Exception e) {

    }
  }
}
