/*
 * Drives the home screen of the consumer app: it inflates the dashboard layout with its side
 * drawer, binds every view, sets fonts and routes all taps through a single onClick switch. When
 * online, onCreateView starts a chain of three Retrofit calls, each started from the previous
 * one's callback: the utility list, then the user's linked accounts, then the bill of the default
 * account, with each result stored through the database helpers before the next step reads it. The
 * bill reply fills the payment card, and a layout-pass listener then measures header and card to
 * pull the background image up behind them. linkedAccountCount, set only by the accounts call,
 * gates most feature screens behind a no-account bottom sheet, and consumerBillDetails carries the
 * loaded bill to the payment screen.
 */
package com.teltetix.ugobuddy.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.activities.AddNewAccountActivity;
import com.teltetix.ugobuddy.activities.BillConsumptionList;
import com.teltetix.ugobuddy.activities.BillHistoryActivity;
import com.teltetix.ugobuddy.activities.ConnectionDetailsActivity;
import com.teltetix.ugobuddy.activities.EnergyTipsActivity;
import com.teltetix.ugobuddy.activities.ManageAccountActivity;
import com.teltetix.ugobuddy.activities.MeterReaderInformationActivity;
import com.teltetix.ugobuddy.activities.MyProfileActivity;
import com.teltetix.ugobuddy.activities.PaymentActivity;
import com.teltetix.ugobuddy.activities.QuickBillPaymentActivity;
import com.teltetix.ugobuddy.activities.RaiseRequestActivity;
import com.teltetix.ugobuddy.activities.ScheduleMeterReadingVisitActivity;
import com.teltetix.ugobuddy.activities.SupportActivity;
import com.teltetix.ugobuddy.activities.TrustReadingActivity;
import com.teltetix.ugobuddy.activities.VisitHistoryActivity;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.dbhelper.Utility_Code_Helper;
import com.teltetix.ugobuddy.listners.CheckIsOnline;
import com.teltetix.ugobuddy.listners.OnBackPressListner;
import com.teltetix.ugobuddy.models.AccountsModel;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.ConsumerBillDetails;
import com.teltetix.ugobuddy.models.ConsumerBillResponse;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.LinkedAccountResponse;
import com.teltetix.ugobuddy.models.UtilityModel;
import com.teltetix.ugobuddy.models.UtilityResponse;
import com.teltetix.ugobuddy.models.UtilityType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DashboardFragment extends Fragment implements View.OnClickListener, OnBackPressListner {
    FrameLayout root_dashboard;
    TextView username, txtMobileNo,txt_logout, txt_menu, txt_supportbtm, txt_myaccount, txt_myaccount2, txt_trustreading, txt_raiserequest, txt_schedulevisit,txt_energy,txt_support,txt_profile,txt_rateus,comp_name,comp_powered;
    RelativeLayout billhistoryRL, consumptionhistoryRL, myaccountsRL, menuRL, supportRL, quickpayRL, myaccountsmenuRL, rateusmenuRL, meterreaderRL, myProfileMenu, energytipsmenuRL, referearnmenuRL, raiserequestRL,
            paymentHistoryRL, trustreadingRL, schedulemeterreadingRL, supportmenuRL, logoutmenuRL, connectiondetailsRL, visitHistoryRL,topviewuserRL;
    private DrawerLayout drawer;
    TextView billhistorytxt, consumptionhistorytxt, addaccounttxt, account_no, account_consumername, txtNoAccount, consumername, txtrtotal_above50,footer_item;
    ImageView billhistoryicon, consumptionhistoryicon, meterreadericon, dashboard_bell_icon, raiserequesticon, supportmenuicon;
    LinearLayout paynowLL, paymentsummaryLL, addaccountLL;
    TextView paymenthistorytxt, meterreadertxt, connectiondetailstxt, myProfile, referearnmenutxt, visitHistoryTxt;
    RelativeLayout paybtnrl,paidRL;
    CardView cv_payment;
    /**
     * Sum of the measured header height and payment card height, written in getHeightofCardLayout;
     * being static, it is shared by every instance of this fragment and keeps the last value
     * measured.
     */
    static int topAndCardHeight;
    /**
     * Number of locally stored linked accounts. It stays 0 until getLinkedAccounts saves a
     * non-empty list, so offline, or before that reply arrives, every gated case in onClick opens
     * the no-account sheet instead of its screen.
     */
    int linkedAccountCount = 0;
    /**
     * Host activity captured in onAttach; onCreateView and the network callbacks use it as the
     * Context for the database helpers, Glide and the fragment manager.
     */
    private FragmentActivity mActivity;
    CheckIsOnline checkIsOnline;
    TextView due_paid_datelbl,due_paid_amountlbl,due_paid_datetxt,due_paid_amounttxt;
    ImageView dashboardtopbgimg;
    TextView dayslbl;
    ImageView daysleftimgv;
    private ImageView discom_image, profilenav;
    /**
     * Bill of the default account from the last successful getBillDetails reply; it stays null
     * until then and is what the pay button hands on as the PayData extra.
     */
    ConsumerBillDetails consumerBillDetails = null;
    /**
     * Placeholder animation shown while data loads; onCreateView and the three network steps start
     * and stop it.
     */
    private ShimmerFrameLayout shimmer_view;


    public DashboardFragment() {
    }

    /**
     * Builds the whole screen in one pass: binds views, applies fonts and listeners, starts
     * loading, and fills the header from local data before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself; every lookup below searches this view except root_dashboard.
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        addaccounttxt = view.findViewById(R.id.addaccounttxt);
        addaccountLL = view.findViewById(R.id.addaccountLL);
        paymentsummaryLL = view.findViewById(R.id.paymentsummaryLL);
        paynowLL = view.findViewById(R.id.paynowLL);
        cv_payment = view.findViewById(R.id.cv_payment);
        paybtnrl = view.findViewById(R.id.paybtnrl);
        paidRL = view.findViewById(R.id.paidRL);
        dashboard_bell_icon = view.findViewById(R.id.dashboard_bell_icon);
        due_paid_datelbl = view.findViewById(R.id.due_paid_datelbl);
        due_paid_amountlbl = view.findViewById(R.id.due_paid_amountlbl);
        due_paid_datetxt = view.findViewById(R.id.due_paid_datetxt);
        due_paid_amounttxt = view.findViewById(R.id.due_paid_amounttxt);
        txtNoAccount = view.findViewById(R.id.txtNoAccount);
        topviewuserRL = view.findViewById(R.id.topviewuserRL);
        billhistoryRL = view.findViewById(R.id.billhistoryRL);
        billhistoryicon = view.findViewById(R.id.billhistoryicon);
        billhistorytxt = view.findViewById(R.id.billhistorytxt);
        paymenthistorytxt = view.findViewById(R.id.paymenthistorytxt);
        consumptionhistorytxt = view.findViewById(R.id.consumptionhistorytxt);
        txt_trustreading = view.findViewById(R.id.txt_trustreading);
        consumptionhistoryRL = view.findViewById(R.id.consumptionhistoryRL);
        consumptionhistoryicon = view.findViewById(R.id.consumptionhistoryicon);
        myaccountsRL = view.findViewById(R.id.myaccountsRL);
        menuRL = view.findViewById(R.id.menuRL);
        quickpayRL = view.findViewById(R.id.quickpayRL);
        supportRL = view.findViewById(R.id.supportRL);
        drawer = view.findViewById(R.id.drawer_layout);
        myaccountsmenuRL = view.findViewById(R.id.myaccountsmenuRL);
        meterreaderRL = view.findViewById(R.id.meterreaderRL);
        rateusmenuRL = view.findViewById(R.id.rateusmenuRL);
        myProfileMenu = view.findViewById(R.id.myProfileMenu);
        energytipsmenuRL = view.findViewById(R.id.energytipsmenuRL);
        referearnmenuRL = view.findViewById(R.id.referearnmenuRL);
        paymentHistoryRL = view.findViewById(R.id.paymentHistoryRL);
        trustreadingRL = view.findViewById(R.id.trustreadingRL);
        schedulemeterreadingRL = view.findViewById(R.id.schedulemeterreadingRL);
        meterreadericon = view.findViewById(R.id.meterreadericon);
        meterreadertxt = view.findViewById(R.id.meterreadertxt);
        txt_schedulevisit = view.findViewById(R.id.txt_schedulevisit);
        txt_raiserequest = view.findViewById(R.id.txt_raiserequest);
        myProfile = view.findViewById(R.id.myProfile);
        txt_myaccount = view.findViewById(R.id.txt_myaccount);
        txt_supportbtm = view.findViewById(R.id.txt_supportbtm);
        txt_menu = view.findViewById(R.id.txt_menu);
        txt_myaccount2 = view.findViewById(R.id.txt_myaccount2);
        txt_profile = view.findViewById(R.id.txt_profile);
        txt_support = view.findViewById(R.id.txt_support);
        txt_energy = view.findViewById(R.id.txt_energy);
        txt_rateus = view.findViewById(R.id.txt_rateus);
        txt_logout= view.findViewById(R.id.txt_logout);
        comp_powered= view.findViewById(R.id.comp_powered);
        comp_name= view.findViewById(R.id.comp_name);
        footer_item= view.findViewById(R.id.footer_item);
        consumername = view.findViewById(R.id.consumername);
        addaccounttxt = view.findViewById(R.id.addaccounttxt);
        account_no = view.findViewById(R.id.account_no);
        txtrtotal_above50 = view.findViewById(R.id.txtrtotal_above50);
        referearnmenutxt = view.findViewById(R.id.referearnmenutxt);
        visitHistoryTxt = view.findViewById(R.id.visitHistoryTxt);
        raiserequestRL = view.findViewById(R.id.raiserequestRL);
        logoutmenuRL = view.findViewById(R.id.logoutmenuRL);
        raiserequesticon = view.findViewById(R.id.raiserequesticon);
        account_consumername = view.findViewById(R.id.account_consumername);
        supportmenuicon = view.findViewById(R.id.supportmenuicon);
        supportmenuRL = view.findViewById(R.id.supportmenuRL);

        // Looked up in the host activity's hierarchy rather than the inflated view, so it relies
        // on mActivity having been set in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        root_dashboard = mActivity.findViewById(R.id.root_dashboard);
        connectiondetailsRL = view.findViewById(R.id.connectiondetailsRL);
        visitHistoryRL = view.findViewById(R.id.visitHistoryRL);
        discom_image = view.findViewById(R.id.discom_image);
        profilenav = view.findViewById(R.id.profilenav);
        username = view.findViewById(R.id.username);
        txtMobileNo = view.findViewById(R.id.txtMobileNo);
        dashboardtopbgimg = view.findViewById(R.id.dashboardtopbgimg);
        dayslbl = view.findViewById(R.id.dayslbl);
        daysleftimgv = view.findViewById(R.id.daysleftimgv);
        connectiondetailstxt = view.findViewById(R.id.connectiondetailstxt);
        shimmer_view = view.findViewById(R.id.shimmer_view);

        //<editor-fold desc="Change Font">
        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        // Three weights are read from the app's assets each time the view is created; bold goes
        // only to consumername, the greeting set in updateUI, and the other labels get regular or
        // medium.
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        connectiondetailstxt.setTypeface(typefaceMedium);
        billhistorytxt.setTypeface(typefaceMedium);
        paymenthistorytxt.setTypeface(typefaceMedium);
        consumptionhistorytxt.setTypeface(typefaceMedium);
        visitHistoryTxt.setTypeface(typefaceMedium);
        txt_trustreading.setTypeface(typefaceMedium);
        txt_schedulevisit.setTypeface(typefaceMedium);
        meterreadertxt.setTypeface(typefaceMedium);
        txt_raiserequest.setTypeface(typefaceMedium);
        myProfile.setTypeface(typefaceRegular);
        txt_myaccount.setTypeface(typefaceRegular);
        txt_myaccount.setTypeface(typefaceRegular);
        txt_supportbtm.setTypeface(typefaceRegular);
        txt_menu.setTypeface(typefaceRegular);
        txt_myaccount2.setTypeface(typefaceMedium);
        txt_profile.setTypeface(typefaceMedium);
        txt_support.setTypeface(typefaceMedium);
        txt_energy.setTypeface(typefaceMedium);
        referearnmenutxt.setTypeface(typefaceMedium);
        txt_rateus.setTypeface(typefaceMedium);
        txt_logout.setTypeface(typefaceMedium);
        comp_powered.setTypeface(typefaceRegular);
        comp_name.setTypeface(typefaceRegular);
        footer_item.setTypeface(typefaceRegular);

        consumername.setTypeface(typefaceBold);
        txtNoAccount.setTypeface(typefaceMedium);
        addaccounttxt.setTypeface(typefaceMedium);
        username.setTypeface(typefaceMedium);
        txtMobileNo.setTypeface(typefaceMedium);

        //</editor-fold>

        //<editor-fold desc="Click Code">
        addaccounttxt.setOnClickListener(this);
        // Every view registered here shares this fragment as its listener, and onClick tells them
        // apart by view id.
        paybtnrl.setOnClickListener(this);
        dashboard_bell_icon.setOnClickListener(this);
        txtNoAccount.setOnClickListener(this);
        rateusmenuRL.setOnClickListener(this);
        billhistoryRL.setOnClickListener(this);
        billhistoryicon.setOnClickListener(this);
        billhistorytxt.setOnClickListener(this);
        consumptionhistorytxt.setOnClickListener(this);
        consumptionhistoryRL.setOnClickListener(this);
        consumptionhistoryicon.setOnClickListener(this);
        myaccountsRL.setOnClickListener(this);
        menuRL.setOnClickListener(this);
        supportRL.setOnClickListener(this);
        quickpayRL.setOnClickListener(this);
        drawer.setOnClickListener(this);
        myaccountsmenuRL.setOnClickListener(this);
        meterreaderRL.setOnClickListener(this);
        meterreadericon.setOnClickListener(this);
        meterreadertxt.setOnClickListener(this);
        myProfileMenu.setOnClickListener(this);
        energytipsmenuRL.setOnClickListener(this);
        referearnmenuRL.setOnClickListener(this);
        paymentHistoryRL.setOnClickListener(this);
        trustreadingRL.setOnClickListener(this);
        schedulemeterreadingRL.setOnClickListener(this);
        raiserequestRL.setOnClickListener(this);
        raiserequesticon.setOnClickListener(this);
        supportmenuicon.setOnClickListener(this);
        supportmenuRL.setOnClickListener(this);
        logoutmenuRL.setOnClickListener(this);
        connectiondetailsRL.setOnClickListener(this);
        visitHistoryRL.setOnClickListener(this);
        //</editor-fold>


        if (Utility.isOnline(mActivity)) {
            // Starts the getUtility, then getLinkedAccounts, then getBillDetails chain; the
            // shimmer placeholder stays up until a later step hides it.
            getUtility(view);

        } else {
            // Offline: the shimmer is shown for a fixed 3000 ms and then hidden, nothing is
            // fetched, and linkedAccountCount stays 0.
            shimmer_view.setVisibility(View.VISIBLE);
            shimmer_view.startShimmerAnimation();
            // new Handler() binds to the looper of the calling thread, here the main thread, so
            // the delayed runnable may touch the views.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shimmer_view.stopShimmerAnimation();
                    shimmer_view.setVisibility(View.GONE);
                }
            }, 3000);
        }

        // Runs right away, before any network reply, so the header and greeting are filled from
        // whatever the local database already holds.
        updateUI();
        return view;
    }


    /**
     * Fills the drawer header and greeting from the stored login and shows the utility logo of the
     * default linked account. The logo appears only when both the default account and its utility
     * row exist locally; Glide loads the stored URL strings and shows the placeholder drawable if
     * a load fails. authData is dereferenced without a null check, so a stored login is a
     * precondition of this method.
     */
    private void updateUI() {
        String version = "Version 1.0.5";
        footer_item.setText(version);
        ConsumerAuth authData = Login_Helper.getLogin(mActivity);
        LinkedAccount accountsData = Consumer_Accounts_Helper.getDefaultsAccounts(mActivity, true);
        if (accountsData != null) {
            UtilityModel utility = Utility_Code_Helper.getUtilityByID(mActivity, accountsData.getUTILITY_CODE());
            if (utility != null) {
                discom_image.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                options = options.error(R.drawable.ic_placeholder);
                Glide.with(mActivity).applyDefaultRequestOptions(options).load(Uri.parse(utility.getUTILITY_LOGO())).into(discom_image);
            }
        }
        // A null photo leaves profilenav untouched, in whatever visibility the layout gives it.
        if (authData.getPHOTO()!=null) {
            profilenav.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();
            options = options.error(R.drawable.ic_user_image);
            Glide.with(mActivity).applyDefaultRequestOptions(options).load(Uri.parse(authData.getPHOTO())).into(profilenav);
        }
        // Example: a user name of "ab cd" yields "Hi, Ab Cd" after capitalizeAllFirstLetter, while
        // username receives Utility.toTitleCase of the bare name.
        String txt = "Hi, " + authData.getUSER_NAME();
        txt = capitalizeAllFirstLetter(txt);

        consumername.setText(txt);
        username.setText(Utility.toTitleCase(authData.getUSER_NAME()));
        txtMobileNo.setText(authData.getMOBILE_NO());
    }

    /**
     * Uppercases the first character and every character directly after whitespace, leaving the
     * rest as they are: "hi, ab cd" becomes "Hi, Ab Cd", and "x  y" keeps both spaces and gives "X
     * Y". An empty string throws ArrayIndexOutOfBoundsException at array[0]; its one caller,
     * updateUI, passes a string starting with "Hi, ", so it is never empty there.
     */
    String capitalizeAllFirstLetter(String str) {
        char[] array = str.toCharArray();
        // Uppercase first letter.
        array[0] = Character.toUpperCase(array[0]);

        // Uppercase all letters that follow a whitespace character.
        for (int i = 1; i < array.length; i++) {
            if (Character.isWhitespace(array[i - 1])) {
                array[i] = Character.toUpperCase(array[i]);
            }
        }

        // Result.
        return new String(array);
    }


    /**
     * Dispatches on the tapped view's id. Cases that open account-specific screens first check
     * linkedAccountCount and show NoAccountBottomSheetFragment when it is 0; drawer entries close
     * the start-edge drawer before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNoAccount:
            case R.id.addaccounttxt:
                startActivity(new Intent(mActivity, AddNewAccountActivity.class));
                break;

            case R.id.paybtnrl:
                // consumerBillDetails goes in through the Serializable or Parcelable overload of
                // putExtra and is null if no bill has loaded yet.
                Intent intent = new Intent(getActivity(), QuickBillPaymentActivity.class);
                intent.putExtra("PayData", consumerBillDetails);
                startActivity(intent);
                break;

            case R.id.connectiondetailsRL:
                drawer.closeDrawer(Gravity.START);
                // The same gate recurs in the feature cases below: with no linked account stored,
                // a bottom sheet shown through the activity's fragment manager replaces the screen
                // launch.
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), ConnectionDetailsActivity.class));
                }
                break;

            case R.id.billhistoryRL:
            case R.id.billhistoryicon:
            case R.id.billhistorytxt:
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), BillHistoryActivity.class));
                }
                break;

            case R.id.consumptionhistoryRL:
            case R.id.consumptionhistoryicon:
            case R.id.consumptionhistorytxt:
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), BillConsumptionList.class));
                }
                break;

            case R.id.logoutmenuRL:
                drawer.closeDrawer(Gravity.START);
                Utility.logout(mActivity,"Are you sure to logout ?");
                break;

            case R.id.myaccountsmenuRL:
                // No break after closing the drawer: control falls into the myaccountsRL case, so
                // the drawer entry and the tile share the gate and the ManageAccountActivity
                // launch.
                drawer.closeDrawer(Gravity.START);
            case R.id.myaccountsRL:
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), ManageAccountActivity.class));
                }

                break;

            case R.id.meterreaderRL:
            case R.id.meterreadericon:
            case R.id.meterreadertxt:
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), MeterReaderInformationActivity.class));
                }
                break;

            case R.id.myProfileMenu:
                drawer.closeDrawer(Gravity.START);
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;

            case R.id.menuRL:
                // Toggles the start-edge drawer, closing it if open and opening it otherwise.
                if (drawer.isDrawerOpen(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else
                    drawer.openDrawer(Gravity.START);
                break;

            case R.id.quickpayRL:
                // Closes the drawer and opens MyProfileActivity, the same screen the myProfileMenu
                // case opens.
                drawer.closeDrawer(Gravity.START);
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;

            case R.id.visitHistoryRL:
                drawer.closeDrawer(Gravity.START);
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());
                } else {
                    startActivity(new Intent(getActivity(), VisitHistoryActivity.class));
                }

                break;
            case R.id.paymentHistoryRL:
                drawer.closeDrawer(Gravity.START);
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), PaymentActivity.class));
                }
                break;

            case R.id.raiserequestRL:
            case R.id.raiserequesticon:
            case R.id.txt_raiserequest:

                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), RaiseRequestActivity.class));
                }
                break;

            case R.id.trustreadingRL:
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), TrustReadingActivity.class));
                }
                break;

            case R.id.schedulemeterreadingRL:
                if (linkedAccountCount == 0) {
                    NoAccountBottomSheetFragment noAccountBottomSheetFragment = new NoAccountBottomSheetFragment();
                    noAccountBottomSheetFragment.show(mActivity.getSupportFragmentManager(), noAccountBottomSheetFragment.getTag());

                } else {
                    startActivity(new Intent(getActivity(), ScheduleMeterReadingVisitActivity.class));
                }
                break;
            case R.id.rateusmenuRL:
                drawer.closeDrawer(Gravity.START);
                rateUs();
                break;

            case R.id.referearnmenuRL:
                drawer.closeDrawer(Gravity.START);
                shareApp();
                break;

            case R.id.energytipsmenuRL:
                drawer.closeDrawer(Gravity.START);
                startActivity(new Intent(getActivity(), EnergyTipsActivity.class));
                break;

            case R.id.supportRL:
                // No break after closing the drawer: control falls through into the
                // SupportActivity launch shared with the next three ids.
                drawer.closeDrawer(Gravity.START);
            case R.id.supportmenuRL:
            case R.id.supportmenuicon:
            case R.id.txt_support:
                startActivity(new Intent(getActivity(), SupportActivity.class));
                break;

        }

    }

    /**
     * Waits for the next layout pass so topviewuserRL has a measured size, then hands its width
     * and height on: change true goes to getHeightofCardLayout, false to getHeightofLinearLayout.
     * Reading the size earlier, right after setting text, would give stale or zero values because
     * the view has not been measured yet.
     */
    private void getHeightofLayout(final boolean change) {
        final ViewTreeObserver vto = topviewuserRL.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A global layout listener fires on every layout pass of the tree, so it removes
                // itself first and runs once; otherwise each later layout would redo the sizing.
                topviewuserRL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int widthLL = topviewuserRL.getMeasuredWidth();
                int heightLL = topviewuserRL.getMeasuredHeight();
                if (change) {
                    getHeightofCardLayout(widthLL,heightLL);
                }else{
                    getHeightofLinearLayout(widthLL,heightLL);
                }
            }
        });
    }

    /**
     * Makes the payment card and background visible, waits for the layout pass that measures them,
     * then computes how far to pull the background image up behind header and card.
     */
    private void getHeightofCardLayout(final int topviewwd, final int topviewht) {
        // Visibility is set before the listener is registered so the pending layout pass measures
        // the card; a view that is GONE is skipped by its parent's layout.
        cv_payment.setVisibility(View.VISIBLE);
        dashboardtopbgimg.setVisibility(View.VISIBLE);
        final ViewTreeObserver vto1 = cv_payment.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cv_payment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int heightCV = cv_payment.getMeasuredHeight();

                topAndCardHeight = topviewht + heightCV;

                int marTop = 0;
                float scale = 0;
                int backgroundHeight = dashboardtopbgimg.getMeasuredHeight();
                // topAndCardHeight is the top view plus the payment card, so percCal is the share
                // of the background image left below the card. Example:
                // image 1000 px and topAndCardHeight 850 px give 0.15, so scale is 15.
                float percCal = ((backgroundHeight - topAndCardHeight) / (float) dashboardtopbgimg.getMeasuredHeight() ) ;
                scale = percCal * 100;

                // Shift the background up by a third or a half of the space left below the card
                if (scale < 22) {
                    // Example: image 1000 px and topAndCardHeight 850 px give scale 15, below 22,
                    // so marTop is 150 / 3 = 50 and the image moves up 50 px. If the image is
                    // shorter than header plus card, the difference, scale and marTop are all
                    // negative, so the negated margin pushes the image down instead; integer
                    // division truncates toward zero.
                    marTop = (backgroundHeight - topAndCardHeight) / 3;
                } else {
                    float mTop;
                    // Example: image 1000 px and topAndCardHeight 700 px give scale 30, so marTop
                    // is 300 / 2 = 150; the int cast truncates any half pixel.
                    mTop = ((float) (backgroundHeight - topAndCardHeight)) / 2;
                    marTop = (int) mTop;
                }
                int topmargin = marTop;

                // The margin is applied in a posted runnable, after the current layout callback
                // has returned, rather than inside it; the negative top margin shifts the image up
                // by marTop pixels and the other three margins are reset to 0.
                dashboardtopbgimg.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dashboardtopbgimg.getLayoutParams();
                        params.topMargin = -topmargin;
                        params.leftMargin = 0;
                        params.rightMargin = 0;
                        params.bottomMargin = 0;
                        dashboardtopbgimg.setLayoutParams(params);
                        dashboardtopbgimg.requestLayout();
                        dashboardtopbgimg.invalidate();
                    }
                });
            }
        });

    }

    /**
     * Sizing for the add-account panel state: once addaccountLL is measured, paymentsummaryLL gets
     * the header width and a height of header plus panel plus 100 px, e.g. header 400 px and panel
     * 300 px give 800 px. The fresh LinearLayout.LayoutParams replaces any margins or weight the
     * view had.
     */
    private void getHeightofLinearLayout(final int topviewwd, final int topviewht) {
        final ViewTreeObserver vto1 = addaccountLL.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                addaccountLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int widthLL = addaccountLL.getMeasuredWidth();
                int heightLL = addaccountLL.getMeasuredHeight();
                // Logs the measured panel size at error level, with the width in the tag and the
                // height in the message.
                Log.e("widthLL " + widthLL, "heightLL " + heightLL);
                paymentsummaryLL.setLayoutParams(new LinearLayout.LayoutParams(topviewwd, topviewht + heightLL + 100));
            }
        });
    }

    /**
     * First step of the loading chain: asks for utilities of type LIVE_UTILITY and, on a non-error
     * reply, replaces the local utility table with the returned list, deleting before inserting so
     * no old rows remain. While the fragment is still added, every outcome, whether error flag,
     * empty body, HTTP failure or network failure, moves on to getLinkedAccounts, which then works
     * with whatever utility rows the table holds.
     */
    private void getUtility(final View view) {

        shimmer_view.setVisibility(View.VISIBLE);
        shimmer_view.startShimmerAnimation();
        UtilityType utilityType = new UtilityType();
        utilityType.setTYPE("LIVE_UTILITY");
        Retrofit retrofit = MyApplication.getInstance().getRetrofitInstance();
        Api client = retrofit.create(Api.class);
        client.getUtility(utilityType).enqueue(new Callback<UtilityResponse>() {
            @Override
            public void onResponse(Call<UtilityResponse> call, Response<UtilityResponse> response) {
                // Retrofit delivers callbacks on the main thread, possibly after the fragment was
                // detached; getActivity() would then be null and the resource lookups below would
                // fail, so the reply is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    UtilityResponse utilityResponse = response.body();
                    if (utilityResponse != null) {
                        // IS_ERROR marks an error reported inside a successful HTTP reply; its
                        // message is shown and the stored utilities are kept as they were.
                        if (utilityResponse.getIS_ERROR()) {
                            Utility.snackBar(view, "" + utilityResponse.getERROR_MESSAGE(), 1200, getActivity().getResources().getColor(R.color.warning));
                        } else {
                            Utility_Code_Helper.deleteAll(mActivity);
                            for (UtilityModel utility : utilityResponse.getUtility()) {
                                Utility_Code_Helper.addUtility_Code(utility, MyApplication.getInstance());
                            }
                        }
                    } else {
                        Utility.snackBar(view, getActivity().getResources().getString(R.string.somethingwentwrong), 1200, getActivity().getResources().getColor(R.color.warning));
                    }
                } else {
                    Utility.snackBar(view, getActivity().getResources().getString(R.string.somethingwentwrong), 1200, getActivity().getResources().getColor(R.color.warning));
                }
                // Only now: setDynamicURL, after the accounts, reads the utilities stored above.
                getLinkedAccounts(view);
            }

            @Override
            public void onFailure(Call<UtilityResponse> call, Throwable t) {
                if (!isAdded()) return;
                shimmer_view.stopShimmerAnimation();
                // The snackbar reports the failure, and the chain still goes on to the accounts
                // step so stored data can be refreshed.
                call.cancel();
                Utility.snackBar(view, getActivity().getResources().getString(R.string.somethingwentwrong), 1200, getActivity().getResources().getColor(R.color.warning));
                getLinkedAccounts(view);
            }
        });
    }


    /**
     * Second step: posts the stored mobile number with the login token and, on a non-error reply,
     * rebuilds the local account table from the list received. It sets linkedAccountCount, calls
     * Utility.setDynamicURL and, when at least one account is stored, starts getBillDetails; an
     * empty or missing list shows the add-account panel instead. Every error path hides the
     * shimmer and shows a snackbar, and the chain stops there.
     */
    private void getLinkedAccounts(final View view) {

        ConsumerAuth loginData = Login_Helper.getLogin(mActivity);
        AccountsModel accountsModel = new AccountsModel();
        // With no stored login, token stays null and the header goes out as "Bearer null", since
        // string concatenation prints null that way; the mobile number is then left unset.
        String token = null;
        if (loginData != null) {
            accountsModel.setMOBILE_NO(loginData.getMOBILE_NO());
            token = loginData.getTOKEN();
        }

        Retrofit retrofit = MyApplication.getInstance().getRetrofitInstance();
        Api client = retrofit.create(Api.class);
        client.getLinkedAccounts("Bearer " + token, accountsModel).enqueue(new Callback<LinkedAccountResponse>() {
            @Override
            public void onResponse(Call<LinkedAccountResponse> call, Response<LinkedAccountResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    LinkedAccountResponse linkedAccountResponse = response.body();
                    if (linkedAccountResponse != null) {
                        if (linkedAccountResponse.getIS_ERROR()) {
                            shimmer_view.stopShimmerAnimation();
                            shimmer_view.setVisibility(View.GONE);
                            Utility.snackBar(view, "" + linkedAccountResponse.getERROR_MESSAGE(), 1200, getActivity().getResources().getColor(R.color.warning));
                        } else {
                            // All stored accounts are deleted before saving, so the table mirrors
                            // the list just received; an error reply skips this and keeps the old
                            // rows.
                            Consumer_Accounts_Helper.deleteAll(mActivity);
                            if (linkedAccountResponse.getLinkedAccounts() != null && linkedAccountResponse.getLinkedAccounts().size() > 0) {
                                for (LinkedAccount accountData : linkedAccountResponse.getLinkedAccounts()) {
                                    Consumer_Accounts_Helper.saveAccounts(accountData, MyApplication.getInstance());
                                }
                                // Read back from the table after saving, so it reflects what the
                                // helper actually stored rather than the raw list size.
                                linkedAccountCount = Consumer_Accounts_Helper.getRowCount(mActivity);
                                // Runs before getBillDetails, which builds its client through
                                // getRetrofitInstanceDynamic.
                                Utility.setDynamicURL(mActivity);
                                if (linkedAccountCount > 0) {
                                    getBillDetails(view);
                                }
                            } else if (linkedAccountResponse.getLinkedAccounts() == null || linkedAccountResponse.getLinkedAccounts().size() == 0) {
                                addaccountLL.setVisibility(View.VISIBLE);
                                shimmer_view.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        shimmer_view.stopShimmerAnimation();
                        shimmer_view.setVisibility(View.GONE);
                        Utility.snackBar(view, getActivity().getResources().getString(R.string.somethingwentwrong), 1200, getActivity().getResources().getColor(R.color.warning));
                    }
                } else {
                    shimmer_view.stopShimmerAnimation();
                    shimmer_view.setVisibility(View.GONE);
                    Utility.snackBar(view, getActivity().getResources().getString(R.string.somethingwentwrong), 1200, getActivity().getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<LinkedAccountResponse> call, Throwable t) {
                call.cancel();
                shimmer_view.stopShimmerAnimation();
                shimmer_view.setVisibility(View.GONE);
                Utility.snackBar(view, getActivity().getResources().getString(R.string.somethingwentwrong), 1200, getActivity().getResources().getColor(R.color.warning));
            }
        });
    }

    /**
     * Third step: fetches the bill of the default linked account and renders the payment card in
     * paid or due mode, then starts layout measurement so the background lines up under the card.
     * A non-error reply without a ConsumerBill switches to the panel that reports no bill details.
     */
    private void getBillDetails(final View v) {
        // The static field in MyApplication is reset here, after setDynamicURL has run in
        // getLinkedAccounts and before getRetrofitInstanceDynamic() is called below.
        MyApplication.mRetrofitDynamic = null;
        shimmer_view.setVisibility(View.VISIBLE);
        shimmer_view.startShimmerAnimation();
        ConsumerAuth authData = Login_Helper.getLogin(mActivity);
        LinkedAccount accountsData = Consumer_Accounts_Helper.getDefaultsAccounts(mActivity, true);
        AccountsModel accountsModel = new AccountsModel();
        String token = null;
        // The account number and token are set only when both a login and a default account exist;
        // otherwise the request carries no account number and a "Bearer null" header.
        if (authData != null && accountsData != null) {
            accountsModel.setACCOUNT_NO(accountsData.getACCOUNT_NO());
            token = authData.getTOKEN();
        }

        Retrofit retrofit = MyApplication.getInstance().getRetrofitInstanceDynamic();
        Api client = retrofit.create(Api.class);
        client.getBillDetails("Bearer " + token, accountsModel).enqueue(new Callback<ConsumerBillResponse>() {
            @Override
            public void onResponse(Call<ConsumerBillResponse> call, Response<ConsumerBillResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    shimmer_view.stopShimmerAnimation();
                    ConsumerBillResponse billResponse = response.body();
                    if (billResponse != null) {
                        if (billResponse.getIS_ERROR()) {
                            Utility.snackBar(v, "" + billResponse.getERROR_MESSAGE(), 1200, getActivity().getResources().getColor(R.color.warning));
                        } else {
                            if (billResponse.getConsumerBill() != null) {
                                consumerBillDetails = billResponse.getConsumerBill();
                                addaccountLL.setVisibility(View.GONE);
                                dashboardtopbgimg.setImageDrawable(getResources().getDrawable(R.drawable.background_top));
                                dashboardtopbgimg.setImageDrawable(getResources().getDrawable(R.drawable.background_top));
                                account_consumername.setText(billResponse.getConsumerBill().getNAME());
                                account_no.setText("Account No. " + billResponse.getConsumerBill().getACCOUNT_NO());
                                // PAID_STATUS picks the mode: paid shows the paid amount and date
                                // and hides the pay-now row; unpaid shows the due amount and date,
                                // the pay-now row and a day counter.
                                if (billResponse.getConsumerBill().isPAID_STATUS()){
                                    due_paid_amountlbl.setText("Paid Amount");
                                    due_paid_datelbl.setText("Paid Date");
                                    paynowLL.setVisibility(View.GONE);
                                    paidRL.setVisibility(View.VISIBLE);
                                    due_paid_amounttxt.setText("₹ " + billResponse.getConsumerBill().getCURRENT_PAID_AMOUNT());
                                    due_paid_datetxt.setText(billResponse.getConsumerBill().getPAID_DATE());

                                }else{
                                    due_paid_amountlbl.setText("Due Amount");
                                    due_paid_datelbl.setText("Due Date");
                                    paynowLL.setVisibility(View.VISIBLE);
                                    paidRL.setVisibility(View.GONE);
                                    due_paid_amounttxt.setText("₹ " + billResponse.getConsumerBill().getCURRENT_DUE_AMOUNT());
                                    due_paid_datetxt.setText(billResponse.getConsumerBill().getDUE_DATE());
                                    // Example: DAYS_LEFT 5 shows a green calendar with "5" and
                                    // "Days Left"; DAYS_LEFT 0 or -3 shows red with "0" or "-3"
                                    // and "Days Lapse". The else-if test covers every value the
                                    // first one misses, so one branch always runs.
                                    if (billResponse.getConsumerBill().getDAYS_LEFT() > 0) {
                                        daysleftimgv.setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar_green));
                                        txtrtotal_above50.setText("" + billResponse.getConsumerBill().getDAYS_LEFT());
                                        txtrtotal_above50.setTextColor(getActivity().getResources().getColor(R.color.lightgreentext));
                                        dayslbl.setText("Days Left");
                                        dayslbl.setTextColor(getActivity().getResources().getColor(R.color.lightgreentext));
                                    } else if (billResponse.getConsumerBill().getDAYS_LEFT() <= 0) {
                                        txtrtotal_above50.setText("" + billResponse.getConsumerBill().getDAYS_LEFT());
                                        daysleftimgv.setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar_red));
                                        txtrtotal_above50.setTextColor(getActivity().getResources().getColor(R.color.red));
                                        dayslbl.setText("Days Lapse");
                                        dayslbl.setTextColor(getActivity().getResources().getColor(R.color.red));
                                    }
                                }
                                // Called after the card's texts are set, so the next layout pass
                                // measures the card with its final content.
                                getHeightofLayout(true);
                            } else {
                                // The add-account panel is reused as a message area, and its add
                                // link is hidden because an account already exists.
                                addaccountLL.setVisibility(View.VISIBLE);
                                txtNoAccount.setText("No bill details found");
                                addaccounttxt.setVisibility(View.GONE);
                            }
                            shimmer_view.stopShimmerAnimation();
                            shimmer_view.setVisibility(View.GONE);
                        }
                    } else {
                        Utility.snackBar(v, getActivity().getResources().getString(R.string.somethingwentwrong), 1200, getActivity().getResources().getColor(R.color.warning));
                    }
                } else {
                    // A non-2xx reply shows the HTTP status message from Retrofit's Response and
                    // stops the shimmer animation.
                    shimmer_view.stopShimmerAnimation();
                    Utility.snackBar(v, response.message(), 1200, getActivity().getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<ConsumerBillResponse> call, Throwable t) {
                if (!isAdded()) return;
                call.cancel();
                shimmer_view.stopShimmerAnimation();
                Utility.snackBar(v, getActivity().getResources().getString(R.string.somethingwentwrong), 1200, getActivity().getResources().getColor(R.color.warning));
            }
        });
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity; mActivity must
        // be set here because onCreateView, which the lifecycle calls afterwards, already uses it.
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public boolean onBackpressed() {
        // Returns false after closing an open start-edge drawer and true when none was open,
        // leaving that press for the caller to handle.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            return false;
        }
        return true;
    }


    public void setCheckIsOnline(CheckIsOnline checkIsOnline) {
        this.checkIsOnline = checkIsOnline;
    }

    /**
     * Offers the store page link as plain text through the system chooser, with a fixed subject
     * line. FLAG_ACTIVITY_NEW_DOCUMENT asks for the chosen target to open as its own document
     * task. Any exception is caught and its message discarded, so a failure leaves the screen
     * unchanged.
     */
    private void shareApp() {
        try {
            final String sendBody = "https://play.google.com/store/apps/details?id=" +
                    "com.teltetix.ugobuddy";
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sendBody);
            startActivity(Intent.createChooser(sharingIntent, "Share App"));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Opens the app's store page through the market: scheme first; when no installed app handles
     * that scheme, startActivity throws ActivityNotFoundException and the same page is opened as
     * an http URL instead, which a browser can handle.
     */
    private void rateUs() {
        Uri uri = Uri.parse("market://details?id=" + "com.teltetix.ugobuddy");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.teltetix.ugobuddy")));
        }
    }


}
