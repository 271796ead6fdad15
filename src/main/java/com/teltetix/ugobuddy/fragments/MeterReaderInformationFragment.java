/*
 * Shows the meter reader for the user's default linked account and lets the user open a rating
 * screen for that reader. onAttach keeps the host activity and, if no listener was set, uses it as
 * the callback; onCreateView binds and styles the views, then either fetches the reader info or
 * shows a no-internet snackbar. The async response fills the views and stores the model that
 * onClick hands to RatingFragment. RatingFragment reports back through onFragmentSelected, which
 * sets the attached flag, pops the back stack and shows the review-submitted text. callback must
 * be non-null before onResume and onClick run, since both use it without a check.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.MeterReaderInfoModel;
import com.teltetix.ugobuddy.models.MeterReaderInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeterReaderInformationFragment extends Fragment implements View.OnClickListener, OnFragmentAttachListener {

    TextView meterreadername, meterreaderempcode,txt_lbllastvisit,txt_lastvisit,reviewsubmitsuccessfull;
    LinearLayout addmorereviewLL,nodatameterreader,meterreaderinforoot;
    NestedScrollView meterreaderscroll;
    ImageView meter_reader_image;
    /**
     * Set when a rating is reported back; it lives on the instance, not the view, so a later
     * onCreateView for this same fragment shows the review-submitted text again.
     */
    boolean attached = false;
    RatingBar simpleRatingBar;
    /**
     * Null until a successful response arrives; onClick passes whatever it holds to
     * RatingFragment.
     */
    private MeterReaderInfoModel meterReaderInfoModel;
    OnFragmentAttachListener callback;
    /**
     * Assigned in onAttach, which the lifecycle runs before onCreateView, so every use after
     * attach finds it set.
     */
    AppCompatActivity fragmentActivity;

    /**
     * Sets the host that onResume and onClick report to. When the system recreates the fragment,
     * onAttach takes the host instead.
     */
    public void setOnFragmentAttachListener(OnFragmentAttachListener callback){
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from RatingFragment, telling the host this
        // fragment is showing again with refresh off.
        callback.onFragmentSelected(true,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_meter_reader_information, container, false);
       meterreadername = view.findViewById(R.id.meterreadername);
       meterreaderempcode = view.findViewById(R.id.meterreaderempcode);
       txt_lbllastvisit = view.findViewById(R.id.txt_lbllastvisit);
       txt_lastvisit = view.findViewById(R.id.txt_lastvisit);
       reviewsubmitsuccessfull = view.findViewById(R.id.reviewsubmitsuccessfull);
       addmorereviewLL = view.findViewById(R.id.addmorereviewLL);
       meter_reader_image = view.findViewById(R.id.meter_reader_image);
       simpleRatingBar = view.findViewById(R.id.simpleRatingBar);
       nodatameterreader = view.findViewById(R.id.nodatameterreader);
       meterreaderscroll = view.findViewById(R.id.meterreaderscroll);
       // Looked up in the activity rather than in this fragment's view; it only anchors the
       // no-internet snackbar.
       meterreaderinforoot=fragmentActivity.findViewById(R.id.meterreaderinforoot);

       Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(),
               "fonts/Roboto-Bold.ttf");
       Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(),
               "fonts/Roboto-Regular.ttf");
       Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(),
               "fonts/Roboto-Medium.ttf");

       meterreadername.setTypeface(typefaceBold);
       meterreaderempcode.setTypeface(typefaceMedium);
       txt_lbllastvisit.setTypeface(typefaceRegular);
       txt_lastvisit.setTypeface(typefaceBold);

       addmorereviewLL.setOnClickListener(this);
       addmorereviewLL.setVisibility(View.VISIBLE);

       // True when the view is rebuilt after a rating was reported, so the success text survives
       // the view being recreated.
       if (attached){
           reviewsubmitsuccessfull.setVisibility(View.VISIBLE);
       }

       // When offline no request is made and the content and no-data panels keep their layout
       // defaults.
       if(Utility.isOnline(fragmentActivity))
       {
           getMeterReaderInfo(view);
       }
       else
       {
           Utility.snackBar(meterreaderinforoot,getResources().getString(R.string.nointernet),1200,getResources().getColor(R.color.warning));
       }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        fragmentActivity = (AppCompatActivity) context;
        // A listener set through the setter takes precedence; the activity is used only when none
        // was set and it implements the interface.
        if (callback == null && context instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) context;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.addmorereviewLL:{

                RatingFragment ratingFragment = new RatingFragment(meterReaderInfoModel);
                ratingFragment.setOnFragmentAttachListener(this);
                // The target is kept by the fragment manager, so a recreated RatingFragment
                // finds this listener again.
                ratingFragment.setTargetFragment(this, 0);
                // The host is told this fragment is no longer the selected one before the rating
                // screen replaces it.
                callback.onFragmentSelected(false,false);
                Utility.replaceFragment(ratingFragment,fragmentActivity.getSupportFragmentManager(),R.id.meterreaderinfo_root);
            }
        }
    }

    @Override
    public void onFragmentSelected(boolean attached, boolean refresh) {
        if (attached){
            // Only when refresh is true is the host told to refresh; attached alone just updates
            // this fragment.
            if (refresh)callback.onFragmentSelected(true,true);
            this.attached = true;
            RatingFragment ratingPopUpFragment = new RatingFragment();
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(ratingPopUpFragment);
            ft.commit();
            // popBackStack is asynchronous, so the return to this fragment happens after this
            // method ends.
            fm.popBackStack();
            // A fragment the system restored under RatingFragment has no view yet; its
            // onCreateView shows the text, as attached is set.
            if (reviewsubmitsuccessfull != null)
                reviewsubmitsuccessfull.setVisibility(View.VISIBLE);
        }
    }

    private void getMeterReaderInfo(final View view) {
        MyApplication.mRetrofitDynamic = null;
        final ProgressDialog progressDialog = new ProgressDialog(fragmentActivity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // The dialog cannot be closed by back or an outside touch; only the two callbacks below
        // close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ConsumerAuth consumerAuth = Login_Helper.getLogin(fragmentActivity);

        String token = null;
         LinkedAccount account;

         AccountsModel accountsModel = new AccountsModel();
        account = Consumer_Accounts_Helper.getDefaultsAccounts(fragmentActivity, true);

        // Without a login or a default account, token stays null and the request still goes out,
        // with the header "Bearer null" and an account model that has no account number.
        if (consumerAuth != null && account != null) {


            accountsModel.setACCOUNT_NO(account.getACCOUNT_NO());
            token = consumerAuth.getTOKEN();
        }
        Api api_dynamic=MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class);
        Call<MeterReaderInfoResponse> meterReaderResponseCall=api_dynamic.getMeterReaderInfo("Bearer "+token,accountsModel);
        meterReaderResponseCall.enqueue(new Callback<MeterReaderInfoResponse>() {
            @Override
            public void onResponse(Call<MeterReaderInfoResponse> call, Response<MeterReaderInfoResponse> response) {
                // The dialog is cancelled before the isAdded check so it closes even when the
                // fragment has left its activity.
                progressDialog.cancel();
                // After detach getResources would throw IllegalStateException and the views belong
                // to a discarded layout, so the response is dropped.
                if (!isAdded()) return;
                 if(response.isSuccessful())
                 {
                     MeterReaderInfoResponse meterReaderInfoResponse=response.body();
                     if(meterReaderInfoResponse!=null)
                     {
                         // A successful HTTP reply can still carry an error flag; then the no-data
                         // panel is shown with the server's message.
                         if(meterReaderInfoResponse.getIS_ERROR())
                         {
                             noMeterReaderData();
                             Utility.snackBar(view,""+meterReaderInfoResponse.getERROR_MESSAGE(),1200,getResources().getColor(R.color.warning));

                         }
                         else
                         {
                             // The panel is made visible before filling, and the model is kept for
                             // the rating screen.
                             showMeterReaderData();
                             meterReaderInfoModel = meterReaderInfoResponse.getMeterReaderInfo();
                             setMeterReaderInfo(meterReaderInfoResponse.getMeterReaderInfo());
                         }

                     }
                     else
                     {
                         // A null body and, below, a non-2xx status both end in the no-data panel
                         // with the same generic message.
                         noMeterReaderData();
                         Utility.snackBar(view,getResources().getString(R.string.somethingwentwrong),1200,getResources().getColor(R.color.warning));
                     }

                 }
                 else
                 {
                     noMeterReaderData();
                     Utility.snackBar(view,getResources().getString(R.string.somethingwentwrong),1200,getResources().getColor(R.color.warning));
                 }

            }

            @Override
            public void onFailure(Call<MeterReaderInfoResponse> call, Throwable t) {
                progressDialog.cancel();
                if (!isAdded()) return;
                // Network or parsing failures get the same no-data panel and generic message as a
                // bad response.
                noMeterReaderData();
                call.cancel();
                Utility.snackBar(view,getResources().getString(R.string.somethingwentwrong),1200,getResources().getColor(R.color.warning));
            }
        });
    }

    /**
     * A null model leaves every view as it was; a null photo leaves the image at its layout
     * visibility.
     */
    private void setMeterReaderInfo(MeterReaderInfoModel meterReaderInfo) {

        if (meterReaderInfo!=null) {
            if (meterReaderInfo.getPHOTO() != null) {
                meter_reader_image.setVisibility(View.VISIBLE);
                // If the image fails to load, Glide shows ic_user_image in its place.
                Glide.with(this)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .error(R.drawable.ic_user_image))
                        .load(Uri.parse(meterReaderInfo.getPHOTO())).into(meter_reader_image);
            }

            simpleRatingBar.setRating(meterReaderInfo.getUSER_RATING());
            meterreadername.setText(meterReaderInfo.getUSERNAME());
            // For example, a user code of E12 is shown as "Employee code : E12".
            meterreaderempcode.setText("Employee code : " + meterReaderInfo.getUSER_CODE());
            txt_lastvisit.setText(meterReaderInfo.getVISITED_DATE());
        }
    }

    /**
     * Hides the content and the add-review button together, so a rating cannot be started without
     * reader data.
     */
    private void noMeterReaderData()
    {
        meterreaderscroll.setVisibility(View.GONE);
        addmorereviewLL.setVisibility(View.GONE);
        nodatameterreader.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses noMeterReaderData, bringing back the content and the add-review button.
     */
    private void showMeterReaderData()
    {
        meterreaderscroll.setVisibility(View.VISIBLE);
        addmorereviewLL.setVisibility(View.VISIBLE);
        nodatameterreader.setVisibility(View.GONE);
    }
}
