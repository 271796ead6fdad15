/*
 * Lists the user's linked accounts from the local store and lets the user add one, delete one or
 * make one the default. Row taps come back from ManageAccountAdapter through the
 * ItemObjectListener callback. Delete and set-default each ask for confirmation and then post to
 * the server, using the stored login's mobile number and token. After either succeeds,
 * getLinkedAccounts fetches the full list again, replaces the local store with it, and calls
 * bindAccounts to rebuild the list from that store. Leaving by the up arrow or the back key always
 * starts HomeActivity and finishes this screen.
 */
package com.teltetix.ugobuddy.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.adapters.ManageAccountAdapter;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.CommonResponse;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.LinkedAccountResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens both to plain view clicks (the add-account row) and to the adapter's per-row clicks,
 * which carry a position and the row's object.
 */
public class ManageAccountActivity extends AppCompatActivity implements View.OnClickListener, ItemObjectListener {

    Toolbar manageaccount_toolbar;
    TextView addnewaccount;
    private LinearLayout linearlayout_add_account;
    private BottomSheetBehavior sheetBehavior;
    private Button btnBottomSheet;
    private RecyclerView recycler_manage_acc;
    ArrayList<String> accountname = new ArrayList<>();
    /**
     * Replaced by a new instance on every bindAccounts call, so it refers to whatever adapter is
     * currently attached.
     */
    private ManageAccountAdapter manageAccountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);
        // On API 23 and up the light-status-bar flag switches to dark status bar icons; on older
        // versions the status bar is painted black instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }

        manageaccount_toolbar = findViewById(R.id.manageaccount_toolbar);
        manageaccount_toolbar.setTitle("My Accounts");
        manageaccount_toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        manageaccount_toolbar.setTitleTextAppearance(this, R.style.toolbarstyle);
        setSupportActionBar(manageaccount_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Up navigation starts HomeActivity directly rather than returning to whatever is below
        // this screen on the back stack.
        manageaccount_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageAccountActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        linearlayout_add_account = findViewById(R.id.linearlayout_add_account);
        recycler_manage_acc=findViewById(R.id.recycler_manage_acc);
        addnewaccount = findViewById(R.id.addnewaccount);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        addnewaccount.setTypeface(typeface);
        // The first fill reads only the locally stored accounts; the server is contacted only
        // after a delete or set-default succeeds.
        bindAccounts();
        linearlayout_add_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the add-account row is handled here; clicks from any other view id fall through and
        // do nothing.
        switch (v.getId()) {
            case R.id.linearlayout_add_account:
                startActivity(new Intent(this, AddNewAccountActivity.class));
                break;
        }

    }

    /**
     * Builds a fresh adapter and layout manager from the local store on every call, so refreshing
     * after a server update means a full rebind rather than a change notification on the old
     * adapter.
     */
    private void bindAccounts() {
        ArrayList<LinkedAccount> acctlist = Consumer_Accounts_Helper.getAll(this);
        manageAccountAdapter = new ManageAccountAdapter(this, acctlist);
        manageAccountAdapter.setItemObjectListener(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_manage_acc.setLayoutManager(mLayoutManager);
        recycler_manage_acc.setAdapter(manageAccountAdapter);

    }

    @Override
    public void onClick(View view, int position, Object object) {
        // The adapter passes the row's LinkedAccount as the object; the cast throws if any other
        // type is passed.
        final LinkedAccount linkedAccount = (LinkedAccount) object;
        switch (view.getId()) {

            case R.id.deleteLL:

                // With setCancelable(false) only Yes or No closes the dialog; No has a null
                // listener, so it only dismisses.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.AlertDialogCustom_1);
                alertDialog.setMessage("Do you want to delete account ?");
                alertDialog.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped row's view is passed along so that later snackbars are
                        // anchored to it.
                        deactivateAccount(view, linkedAccount);
                    }
                }).setNegativeButton("No", null).show();

                break;

            case R.id.setdefaultLL:

                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(this,R.style.AlertDialogCustom_1);
                alertDialog1.setMessage("Set this account as default ?");
                alertDialog1.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDefaultAccount(view, linkedAccount);
                    }
                }).setNegativeButton("No", null).show();
                break;
        }
    }

    /**
     * The request body carries the account number and the logged-in mobile number, and the header
     * is "Bearer " plus the stored token. If there is no stored login or no account, the model
     * stays empty and the token stays null, yet the request is still sent.
     */
    private void setDefaultAccount(final View view, LinkedAccount linkedAccount) {

        // The dialog is made non-cancelable so the user cannot act again until onResponse or
        // onFailure closes it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        final ConsumerAuth user = Login_Helper.getLogin(this);
        AccountsModel model = new AccountsModel();
        String token = null;
        if (user != null && linkedAccount != null) {
            model.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            model.setMOBILE_NO(user.getMOBILE_NO());
            token = user.getTOKEN();
        }
        Call<CommonResponse> call = MyApplication.getInstance().getRetrofitInstance().create
                (Api.class).setDefaultAccount("Bearer " + token, model);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // The dialog is closed first, before any branch runs, so it is dismissed on every
                // HTTP outcome.
                progressDialog.cancel();
                if (response.isSuccessful()) {
                    final CommonResponse result = response.body();
                        if (result != null) {
                            // An HTTP success can still carry an application-level error; IS_ERROR
                            // decides between the warning colour and the success path.
                            if (result.getIS_ERROR()) {
                                Utility.snackBar(view, ""+result.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));

                            }
                            else {
                                // On success the list is fetched again, and the server's message
                                // is shown in the success colour; that text also comes from the
                                // ERROR_MESSAGE field.
                                getLinkedAccounts(view);
                                Utility.snackBar(view, ""+result.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.color_1AC98F));
                            }
                        } else {
                            // A successful HTTP status with an empty body is treated like any
                            // other failure and gets the generic message.
                            Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));

                        }
                    } else {
                        Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));

                    }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressDialog.cancel();
                // onFailure covers network and response-conversion errors; the generic message is
                // shown because there is no server text to display.
                call.cancel();
                Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));

            }
        });
    }

    /**
     * Follows the same flow as setDefaultAccount but calls the deactivate endpoint. On success the
     * fresh fetch drops the deleted account from the local store and from the list.
     */
    private void deactivateAccount(final View view, LinkedAccount linkedAccount) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        final ConsumerAuth user = Login_Helper.getLogin(this);
        AccountsModel model = new AccountsModel();
        String token = null;
        if (user != null && linkedAccount != null) {
            model.setACCOUNT_NO(linkedAccount.getACCOUNT_NO());
            model.setMOBILE_NO(user.getMOBILE_NO());
            token = user.getTOKEN();
        }
        Call<CommonResponse> call = MyApplication.getInstance().getRetrofitInstance().create
                (Api.class).deactivateAccount("Bearer " + token, model);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressDialog.cancel();
                if (response.isSuccessful()) {
                    final CommonResponse result = response.body();
                    if (result != null) {
                        if (result.getIS_ERROR()) {
                            Utility.snackBar(view, ""+result.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));
                        }
                        else {
                            getLinkedAccounts(view);
                            Utility.snackBar(view, ""+result.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.color_1AC98F));
                        }
                    } else {
                        Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }
                } else {
                    Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressDialog.cancel();
                call.cancel();
                Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });
    }

    /**
     * No progress dialog is shown here, because this runs after the calling request's dialog has
     * already closed. The body carries only the mobile number, and the server returns every
     * account linked to it.
     */
    private void getLinkedAccounts(final View view) {
        final ConsumerAuth user = Login_Helper.getLogin(this);
        AccountsModel model = new AccountsModel();
        String token = null;
        if (user != null) {
            model.setMOBILE_NO(user.getMOBILE_NO());
            token = user.getTOKEN();
        }
        final Call<LinkedAccountResponse> call = MyApplication.getInstance().getRetrofitInstance().create
                (Api.class).getLinkedAccounts("Bearer " + token, model);
        call.enqueue(new Callback<LinkedAccountResponse>() {
            @Override
            public void onResponse(Call<LinkedAccountResponse> call, Response<LinkedAccountResponse> response) {

                if (response.isSuccessful()) {
                    final LinkedAccountResponse result = response.body();
                    if (result != null) {
                        if (result.getIS_ERROR()) {
                            Utility.snackBar(view, ""+result.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));

                        } else {
                            // The local table is wiped before saving, so it ends up matching the
                            // server's list exactly; if the server returns no accounts, the store
                            // and the list are left empty.
                            Consumer_Accounts_Helper.deleteAll(ManageAccountActivity.this);
                            if (result.getLinkedAccounts().size() > 0) {
                                for (LinkedAccount accounts : result.getLinkedAccounts()) {
                                    // Each account is saved with the application context rather
                                    // than the activity.
                                    Consumer_Accounts_Helper.saveAccounts(accounts, MyApplication.getInstance());
                                }
                                // Runs only when at least one account came back.
                                Utility.setDynamicURL(ManageAccountActivity.this);
                            }
                            // Rebinds from the store that was just rewritten, so the list on
                            // screen shows the server's current state.
                            bindAccounts();

                        }
                    } else {
                        Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));

                    }
                } else {
                    Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));

                }
            }

            @Override
            public void onFailure(Call<LinkedAccountResponse> call, Throwable t) {
                call.cancel();
                Utility.snackBar(view, ""+getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));

            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
