/*
 * Shows the connection details of the user's default linked account. onCreate binds the views and,
 * only when online, calls getConnectionDetails. That method builds an AccountsModel from the
 * stored login and default account and sends it with a bearer token through the dynamic Retrofit
 * instance, behind a blocking progress dialog. A successful, error-free response goes to
 * setConnectionDetails, which fills every field, using "-" for missing values. It also decorates
 * the header with the utility's name, logo and type icon. Server errors, unreadable responses and
 * failures show a snackbar, onDestroy dismisses the dialog, and the back key returns to
 * HomeActivity.
 */
package com.teltetix.ugobuddy.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.dbhelper.Utility_Code_Helper;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.Connection_Details;
import com.teltetix.ugobuddy.models.Connection_Details_Response;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.UtilityModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectionDetailsActivity extends MasterActivity {

    /**
     * Held as the context passed to the database helpers, the dialog, Utility and Glide.
     */
    private Activity activity = ConnectionDetailsActivity.this;

    private TextView txt_consumername, txt_mobile, txt_email, txt_meternumber, txt_fathername, txt_accid
            , txt_tarrif, txt_contractload, txt_address, txt_ddssname, txtssss_lblname;

    private LinearLayout lout_rootview;

    private Toolbar connection_details_toolbar;
    private LinkedAccount linkedAccount = null;
    private ImageView utilityImage, imgUtilityType;
    /**
     * Kept as a field so the network callbacks and onDestroy can both close the same dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_details);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        connection_details_toolbar = findViewById(R.id.connection_details_toolbar);
        connection_details_toolbar.setTitle("Connection Details");
        connection_details_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        connection_details_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(connection_details_toolbar);

        txt_accid = findViewById(R.id.txt_accid);
        txt_consumername = findViewById(R.id.txt_consumername);
        txt_fathername = findViewById(R.id.txt_fathername);
        txt_mobile = findViewById(R.id.txt_mobile);
        txt_email = findViewById(R.id.txt_email);
        txt_meternumber = findViewById(R.id.txt_meternumber);
        txt_contractload = findViewById(R.id.txt_contractload);
        txt_tarrif = findViewById(R.id.txt_tarrif);
        txt_address = findViewById(R.id.txt_address);
        txtssss_lblname = findViewById(R.id.txtssss_lblname);
        txt_ddssname = findViewById(R.id.txt_ddssname);
        lout_rootview = findViewById(R.id.lout_rootview);
        utilityImage = findViewById(R.id.utilityImage);
        imgUtilityType = findViewById(R.id.imgUtilityType);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        connection_details_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Offline, no request is made; only a warning snackbar appears and the fields keep their
        // layout defaults.
        if (Utility.isOnline(activity)) {
            getConnectionDetails(lout_rootview);
        } else {
            Utility.snackBar(lout_rootview, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
        }
    }

    private void getConnectionDetails(final View root) {
        // Resets the shared MyApplication.mRetrofitDynamic field ahead of the
        // getRetrofitInstanceDynamic call below, so this line must stay before that call.
        MyApplication.mRetrofitDynamic = null;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // The dialog cannot be dismissed by the user; only onResponse, onFailure or onDestroy closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        final String token;
        ConsumerAuth consumerAuth = Login_Helper.getLogin(activity);
        AccountsModel accountsModel = new AccountsModel();
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(activity, true);

        // The model gets a mobile number and account number only when both a login and a default
        // account exist. Otherwise the model stays empty and the request is still sent. Java
        // string concatenation then turns the null token into the header text "Bearer null".
        if (consumerAuth != null && linkedAccount != null) {
            accountsModel.setMOBILE_NO(consumerAuth.getMOBILE_NO());
            accountsModel.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            token = consumerAuth.getTOKEN();
        } else {
            token = null;
        }

        Api apiInterface = MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class);
        Call<Connection_Details_Response> call = apiInterface.getConnectionDetails("Bearer " + token, accountsModel);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks back on the main thread, where views can be touched.
        call.enqueue(new Callback<Connection_Details_Response>() {

            @Override
            public void onResponse(Call<Connection_Details_Response> call, Response<Connection_Details_Response> response) {
                // The dialog is cancelled before the isDestroyed check so it closes in every
                // outcome. The check then stops snackbars and view updates on an activity that is
                // already gone.
                progressDialog.cancel();
                if (isDestroyed()) return;
                if (response.isSuccessful()) {
                    Connection_Details_Response connection_details_response = response.body();
                    if (connection_details_response != null) {
                        // A body flagged IS_ERROR shows the server's message. The "" +
                        // concatenation prints a null message as the text "null" instead of
                        // failing.
                        if (connection_details_response.getIS_ERROR()) {
                            Utility.snackBar(root, "" + connection_details_response.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));
                        } else {
                            // A non-error body without CONNECTION_DETAILS shows nothing and gives
                            // no message; the fields keep their layout defaults.
                            if (connection_details_response.getCONNECTION_DETAILS() != null) {
                                setConnectionDetails(connection_details_response.getCONNECTION_DETAILS());
                            }
                        }
                    } else {
                        Utility.snackBar(root, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }
                } else {
                    // A non-2xx HTTP status takes this branch with the generic message.
                    Utility.snackBar(root, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<Connection_Details_Response> call, Throwable t) {
                progressDialog.cancel();
                // Failures cover network errors and bodies that could not be converted; the call
                // is cancelled and the same generic message is shown.
                call.cancel();
                if (isDestroyed()) return;
                Utility.snackBar(root, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });
    }

    /**
     * Reads the default account again instead of reusing the one from the request. It looks up the
     * utility by that account's UTILITY_CODE to decorate the header.
     */
    private void setConnectionDetails(final Connection_Details connection_details) {
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(activity, true);
        UtilityModel utilityModel = null;
        if (linkedAccount != null) {
            utilityModel = Utility_Code_Helper.getUtilityByID(activity, linkedAccount.getUTILITY_CODE());
        }
        // utilityModel can only be non-null when linkedAccount was non-null, so the
        // getUTILITY_TYPE calls below cannot hit a null account.
        if (utilityModel != null) {
            txt_ddssname.setText(utilityModel.getUTILITY_NAME());
            if (utilityModel.getUTILITY_LOGO() != null) {
                utilityImage.setVisibility(View.VISIBLE);
                // Glide loads the logo URI asynchronously into utilityImage and shows
                // ic_placeholder if the load fails.
                Glide.with(activity).applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.ic_placeholder))
                        .load(Uri.parse(utilityModel.getUTILITY_LOGO()))
                        .into(utilityImage);
            }
            // Type codes 1, 2 and 3 pick the electricity, gas and water icons; any other code
            // leaves the layout's icon unchanged.
            if (linkedAccount.getUTILITY_TYPE() == 1) {
                imgUtilityType.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_electricity));
            } else if (linkedAccount.getUTILITY_TYPE() == 2) {
                imgUtilityType.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_gas));
            } else if (linkedAccount.getUTILITY_TYPE() == 3) {
                imgUtilityType.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_water));
            }
        }

        // Each text field follows one rule: null shows "-", and any other value, including an
        // empty string, is shown as it is.
        if (connection_details.getACCOUNT_NO() == null) {
            txt_accid.setText("-");
        } else {
            txt_accid.setText(connection_details.getACCOUNT_NO());
        }
        if (connection_details.getNAME() == null) {
            txt_consumername.setText("-");
        } else {
            txt_consumername.setText(connection_details.getNAME());
        }
        if (connection_details.getFATHER_NAME() == null) {
            txt_fathername.setText("-");
        } else {
            txt_fathername.setText(connection_details.getFATHER_NAME());
        }
        if (connection_details.getPHONE() == null) {
            txt_mobile.setText("-");
        } else {
            txt_mobile.setText(connection_details.getPHONE());
        }
        if (connection_details.getEMAIL() == null) {
            txt_email.setText("-");
        } else {
            txt_email.setText(connection_details.getEMAIL());
        }
        if (connection_details.getMETER_NUMBER() == null) {
            txt_meternumber.setText("-");
        } else {
            txt_meternumber.setText(connection_details.getMETER_NUMBER());
        }
        // Only the unit name is checked for null. The load and unit are joined with no separator,
        // so a load of 5 with unit kW shows "5kW".
        if (connection_details.getCONTRACT_LOAD_UNIT_NAME() == null) {
            txt_contractload.setText("-");
        } else {
            txt_contractload.setText(connection_details.getCONTRACT_LOAD() + connection_details.getCONTRACT_LOAD_UNIT_NAME());
        }
        if (connection_details.getADDRESS() == null) {
            txt_address.setText("-");
        } else {
            txt_address.setText(connection_details.getADDRESS());
        }
        // The tariff and level-three checks are written the other way round but apply the same
        // null-to-dash rule.
        if (connection_details.getTARIFF_NAME() != null) {
            txt_tarrif.setText(connection_details.getTARIFF_NAME());
        } else {
            txt_tarrif.setText("-");
        }
        if (connection_details.getLEVEL3_NAME() != null) {
            txtssss_lblname.setText(connection_details.getLEVEL3_NAME());
        } else {
            txtssss_lblname.setText("-");
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing when the activity is destroyed mid-request, so
        // no window outlives the activity.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key always opens HomeActivity and finishes, while the toolbar arrow only
        // finishes.
        Intent i = new Intent(ConnectionDetailsActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
    }
}
