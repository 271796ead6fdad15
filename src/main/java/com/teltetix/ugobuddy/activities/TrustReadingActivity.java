/*
 * Collects a self-reported meter reading for the default linked account and submits it for
 * billing. updateUI copies the account number into a fresh Trust_Billing_Models held in a field,
 * and that model then collects the photos, reading and demand. Tapping a photo panel sets the
 * firstimg/secondimg flags, checks permissions and opens CameraActivity. The captured file comes
 * back through imageCallback, where CaptureImageAsync compresses it into the model before the
 * matching ImageView is filled. Proceed appears only when a reading and both photos exist; it asks
 * for confirmation, sends the model and opens TrustBillingDoneActivity with the server's error
 * flag and message.
 */
package com.teltetix.ugobuddy.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.CameraSelector;
import androidx.core.content.ContextCompat;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.async.CaptureImageAsync;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.fragments.CameraFragment;
import com.teltetix.ugobuddy.listners.CapturePhotoCompressedListener;
import com.teltetix.ugobuddy.listners.ImageCallbackListener;
import com.teltetix.ugobuddy.models.AppResponseModels;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.Trust_Billing_Models;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the CameraFragment image callback in onCreate, and as the click listener for both
 * photo panels and the Proceed view.
 */
public class TrustReadingActivity extends MasterActivity implements ImageCallbackListener, View.OnClickListener {
    TextView txt_help,txt_labelReadingdate;
    TextView lbl_account_no, txt_account_no, lbl_name, txt_name, lbl_father_name, txt_father_name,txt_readingdate,txt_lbldemandkw,txt_labelReadingkwh;
    TextView lbl_address, txt_address,proceedtrustreading,proceedtrustreadingdisabled,txt_clickhere,txt_capturemneterImage,txt_clickhere2,txt_captureconsumerImage;
    EditText edt_readingkwh,edt_demandkw;
    ImageView meterimg,consumerimage;
    LinearLayout clickmeterimgLL,consumerimageLL,lyt_demand;

    boolean camerafacingback = true;
    /**
     * After a photo panel is tapped, exactly one of these two is true: firstimg for the meter
     * photo, secondimg for the consumer photo. Both start false. Both are passed to
     * CaptureImageAsync and read again when its compressed result comes back.
     */
    boolean firstimg;
    boolean secondimg;
    /**
     * Starts empty and is replaced in updateUI when a default linked account exists. It carries
     * the account number and, later, the photos, reading and demand.
     */
    private Trust_Billing_Models trust_billingModels = new Trust_Billing_Models();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trust_reading);
        // From API 23 the status bar can draw dark icons on a light background. Older versions
        // can't, so the bar is painted black so that its light icons stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        Toolbar trustreadingToolbar = findViewById(R.id.trustreading_toolbar);
        trustreadingToolbar.setTitle("Trust Billing");
        trustreadingToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
        trustreadingToolbar.setTitleTextAppearance(TrustReadingActivity.this, R.style.toolbarstyle);
        setSupportActionBar(trustreadingToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The arrow closes only this screen and returns to whatever is below it in the task. The
        // back key instead opens HomeActivity explicitly.
        trustreadingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        lbl_account_no = findViewById(R.id.lbl_account_no);
        txt_account_no = findViewById(R.id.txt_account_no);
        lbl_name = findViewById(R.id.lbl_name);
        txt_name = findViewById(R.id.txt_name);
        lbl_father_name = findViewById(R.id.lbl_father_name);
        txt_father_name = findViewById(R.id.txt_father_name);
        lbl_address = findViewById(R.id.lbl_address);
        txt_address = findViewById(R.id.txt_address);
        proceedtrustreading = findViewById(R.id.proceedtrustreading);
        proceedtrustreadingdisabled = findViewById(R.id.proceedtrustreadingdisabled);
        txt_help = findViewById(R.id.txt_help);
        txt_labelReadingkwh = findViewById(R.id.txt_labelReadingkwh);
        txt_lbldemandkw = findViewById(R.id.txt_lbldemandkw);
        txt_clickhere = findViewById(R.id.txt_clickhere);
        txt_capturemneterImage = findViewById(R.id.txt_capturemneterImage);
        txt_clickhere2 = findViewById(R.id.txt_clickhere2);
        txt_captureconsumerImage = findViewById(R.id.txt_captureconsumerImage);


        edt_readingkwh = findViewById(R.id.edt_readingkwh);
        edt_demandkw = findViewById(R.id.edt_demandkw);
        meterimg = findViewById(R.id.meterimg);
        consumerimage = findViewById(R.id.consumerimage);
        clickmeterimgLL = findViewById(R.id.clickmeterimgLL);
        consumerimageLL = findViewById(R.id.consumerimageLL);
        lyt_demand = findViewById(R.id.lyt_demand);

        clickmeterimgLL.setOnClickListener(this);
        consumerimageLL.setOnClickListener(this);
        proceedtrustreading.setOnClickListener(this);


        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        lbl_account_no.setTypeface(typefaceRegular);
        lbl_name.setTypeface(typefaceRegular);
        lbl_father_name.setTypeface(typefaceRegular);
        lbl_address.setTypeface(typefaceRegular);
        txt_account_no.setTypeface(typefaceBold);
        txt_name.setTypeface(typefaceBold);
        txt_father_name.setTypeface(typefaceBold);

        txt_address.setTypeface(typefaceBold);
        txt_labelReadingkwh.setTypeface(typefaceRegular);
        txt_lbldemandkw.setTypeface(typefaceRegular);
        txt_clickhere.setTypeface(typefaceRegular);
        txt_clickhere2.setTypeface(typefaceRegular);

        txt_capturemneterImage.setTypeface(typefaceMedium);
        txt_captureconsumerImage.setTypeface(typefaceMedium);
        edt_readingkwh.setTypeface(typefaceMedium);
        edt_demandkw.setTypeface(typefaceMedium);

        // Puts this activity on the CameraFragment companion so that the file captured in
        // CameraActivity is handed to imageCallback below.
        CameraFragment.Companion.setImageCallback(this);
        // The Html.fromHtml overload that takes flags exists only from API 24; older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_help.setText(Html.fromHtml("<font color='#6B7C91'>Facing Problem </font>" +
                    "<font color='#0082E7'>Need Help ?</font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            txt_help.setText(Html.fromHtml("<font color='#6B7C91'>Facing Problem </font>" +
                    "<font color='#0082E7'>Need Help ?</font>"), TextView.BufferType.SPANNABLE);
        }

        edt_readingkwh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Proceed is enabled only once a reading and both photos are present
                if (!Utility.isNullOrEmpty(edt_readingkwh.getText().toString())&&
                        edt_readingkwh.getText().toString().length() >= 1  && !Utility.isNullOrEmpty(trust_billingModels.getMETER_PHOTO())
                        &&  !Utility.isNullOrEmpty(trust_billingModels.getCONSUMER_PHOTO())) {
                    proceedtrustreadingdisabled.setVisibility(View.GONE);
                    proceedtrustreading.setVisibility(View.VISIBLE);

                } else {
                    if (Utility.isNullOrEmpty(edt_readingkwh.getText().toString())){

                        proceedtrustreadingdisabled.setVisibility(View.VISIBLE);
                        proceedtrustreading.setVisibility(View.GONE);
                    }

                    else {
                    proceedtrustreadingdisabled.setVisibility(View.VISIBLE);
                    proceedtrustreading.setVisibility(View.GONE);}


                }
            }
        });

        // Must run after every view is bound, because it writes the account details into the txt_
        // fields and replaces trust_billingModels.
        updateUI();


    }

    /**
     * Requests camera and both storage permissions together, but only a camera denial stops the
     * flow; storage denials are ignored. camerafacing is a CameraSelector lens constant, for
     * example LENS_FACING_BACK for the meter photo.
     */
    private void checkCameraPermission(int camerafacing) {
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The device's camera app needs the camera permission this app declares.
                for (PermissionDeniedResponse denied : report.getDeniedPermissionResponses()) {
                    if (Manifest.permission.CAMERA.equals(denied.getPermissionName())) {
                        Utility.snackBar(clickmeterimgLL, "Camera permission is needed to take a photo", 3000, getResources().getColor(R.color.warning));
                        return;
                    }
                }
                // Stored before the activity starts so that the camera opens on the requested
                // lens.
                CameraFragment.Companion.setLensFacing(camerafacing);
                Intent intent = new Intent(TrustReadingActivity.this, CameraActivity.class);
                intent.putExtra("pageAction", true);
                startActivity(intent);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Skips any custom explanation and lets the system permission dialog appear again.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Beeps, then compresses the captured file off the main thread into the shared model. If the
     * file does not exist, nothing happens. Any exception is only printed, so the panel stays
     * empty and the user can tap it again.
     */
    @Override
    public void imageCallback(File file) {
        try {
            Utility.playBeep(TrustReadingActivity.this,null);
            if (file.exists()) {
                new CaptureImageAsync(file, firstimg, secondimg, trust_billingModels, new CapturePhotoCompressedListener() {
                    @Override
                    public void compressedPhoto(Trust_Billing_Models trust_billingModels) {
                        if(trust_billingModels!=null) {
                            // The flags are read when compression finishes, and they decide which
                            // ImageView shows the decoded string image.
                            if (firstimg && trust_billingModels.getMETER_PHOTO() != null) {
                                meterimg.setImageBitmap(Utility.getBitmapByStringImage(trust_billingModels.getMETER_PHOTO()));

                            } else if (secondimg && trust_billingModels.getCONSUMER_PHOTO() != null) {
                                consumerimage.setImageBitmap(Utility.getBitmapByStringImage(trust_billingModels.getCONSUMER_PHOTO()));
                            }
                            // Repeats the text watcher's test, so Proceed appears when the reading
                            // was typed before the last photo arrived. Without it the user would
                            // have to edit the reading again. This branch can only show the
                            // button, never hide it.
                            if (!Utility.isNullOrEmpty(edt_readingkwh.getText().toString())&&
                                    edt_readingkwh.getText().toString().length() >= 1  && !Utility.isNullOrEmpty(trust_billingModels.getMETER_PHOTO())
                                    &&  !Utility.isNullOrEmpty(trust_billingModels.getCONSUMER_PHOTO())) {
                                proceedtrustreadingdisabled.setVisibility(View.GONE);
                                proceedtrustreading.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                }).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The meter panel opens the rear lens and the consumer panel opens the front lens. The
        // flags record which photo the next callback belongs to.
        int id = v.getId();
        if (id == R.id.clickmeterimgLL) {
            camerafacingback = true;
            firstimg = true;
            secondimg = false;
            checkCameraPermission(CameraSelector.LENS_FACING_BACK);
        } else if (id == R.id.consumerimageLL) {
            camerafacingback = false;
            secondimg = true;
            firstimg = false;
            checkCameraPermission(CameraSelector.LENS_FACING_FRONT);
        } else if (id == R.id.proceedtrustreading) {
            // A confirmation dialog goes first; the actual submission happens only on its Proceed
            // button.
            submitReading(v,TrustReadingActivity.this,"Do you want to generate bill ");
        }
    }
    /**
     * Loads the default linked account from local storage. If there is none, the field keeps its
     * initial empty model and the text fields keep their layout text. An empty father name or
     * address is shown as "-".
     */
    private void updateUI() {
        LinkedAccount defaultLinkedAccounts = Consumer_Accounts_Helper.getDefaultsAccounts(TrustReadingActivity.this,true);
        if(defaultLinkedAccounts!=null) {
            // A new model is safe to create here because updateUI runs only from onCreate, before
            // any photo can have been stored.
            trust_billingModels = new Trust_Billing_Models();

            String valueofAccNo = defaultLinkedAccounts.getACCOUNT_NO();
            trust_billingModels.setACCOUNT_NO(valueofAccNo);
            txt_account_no.setText(valueofAccNo);
            String consumerName = defaultLinkedAccounts.getCONSUMER_NAME();
            txt_name.setText(consumerName);

            String father_Name = defaultLinkedAccounts.getCONSUMER_FATHER_NAME();
            if (!Utility.isNullOrEmpty(father_Name)){
                txt_father_name.setText(father_Name);
            }
            else {
                txt_father_name.setText("-");
            }

            String address = defaultLinkedAccounts.getCONSUMER_ADDRESS();
            if (!Utility.isNullOrEmpty(address)){
                txt_address.setText(address);
            }
            else {
                txt_address.setText("-");
            }

            // UTILITY_TYPE selects the unit and the demand row: 1 is KWH with demand shown, 2 is
            // SCM and 3 is KL, both with demand hidden. Any other value leaves the label and the
            // demand row as laid out.
            if( defaultLinkedAccounts.getUTILITY_TYPE() == 1){
                txt_labelReadingkwh.setText("Reading (KWH)");
                lyt_demand.setVisibility(View.VISIBLE);
            }
            else if( defaultLinkedAccounts.getUTILITY_TYPE() == 2){
                txt_labelReadingkwh.setText("Reading (SCM)");
                lyt_demand.setVisibility(View.GONE);
            }
            else if( defaultLinkedAccounts.getUTILITY_TYPE() == 3){
                txt_labelReadingkwh.setText("Reading (KL)");
                lyt_demand.setVisibility(View.GONE);
            }

        }
    }
    /**
     * The dialog can't be dismissed by tapping outside it. Proceed submits the current field
     * model, and Cancel just closes the dialog. v is kept only as the anchor for snackbars.
     */
    public void submitReading(View v,Context context,String message){
        new AlertDialog.Builder(context, R.style.AlertDialogCustom_1)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        submitTrustReading(v,trust_billingModels);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
    /**
     * The progress dialog blocks the screen until a response or a failure arrives. Reading and
     * demand are copied from the EditTexts at submit time, and only when a login record exists.
     * Demand is copied even when its row is hidden for SCM or KL, so it carries whatever text that
     * field holds.
     */
    private void submitTrustReading(View view,Trust_Billing_Models trustBillingModels) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ConsumerAuth login = Login_Helper.getLogin(this);
        String token = null;
        if (login != null) {
            token = login.getTOKEN();
            trustBillingModels.setREADING(edt_readingkwh.getText().toString());
            trustBillingModels.setDEMAND(edt_demandkw.getText().toString());
        }

        Api api = MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class);

        // The stored login token is sent as a Bearer authorization header, together with the whole
        // model as the request body.
        Call<AppResponseModels> call = api.trustBilling("Bearer " + token, trustBillingModels);
        call.enqueue(new Callback<AppResponseModels>() {
            @Override
            public void onResponse(Call<AppResponseModels> call, Response<AppResponseModels> response) {
                progressDialog.cancel();
                // Any successful response with a body opens the done screen, whether or not
                // IS_ERROR is set; that screen receives the flag and the message. finish() removes
                // this form so that back can't return to it. A non-2xx response or an empty body
                // keeps the form and shows a generic warning, so the user can try again.
                if (response.isSuccessful()) {
                    AppResponseModels appResponseModels = response.body();
                    if (appResponseModels != null) {
                        Intent intent = new Intent(TrustReadingActivity.this, TrustBillingDoneActivity.class);
                        intent.putExtra("IS_ERROR",appResponseModels.getIS_ERROR());
                        intent.putExtra("ERROR_MESSAGE",appResponseModels.getERROR_MESSAGE());
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong),1200,getResources().getColor(R.color.warning));

                    }
                }
                else {
                    Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong),1200,getResources().getColor(R.color.warning));

                }
            }

            @Override
            public void onFailure(Call<AppResponseModels> call, Throwable t) {
                progressDialog.cancel();
                call.cancel();
                Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong),1200,getResources().getColor(R.color.warning));

            }
        });
    }

    /**
     * Back always lands on a new HomeActivity and closes this screen, rather than returning to
     * whatever started it.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(TrustReadingActivity.this, HomeActivity.class);
        startActivity(myIntent);
        finish();

    }


}
