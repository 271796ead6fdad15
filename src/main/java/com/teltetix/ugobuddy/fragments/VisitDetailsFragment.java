/*
 * Shows the full details of one meter-reading visit record. The record comes in through the
 * one-argument constructor, which also saves it in the arguments bundle. When the fragment was
 * rebuilt through the empty constructor, onCreate reads it back from there. onAttach stores the
 * host activity before onCreateView runs. onCreateView inflates the layout, binds every view,
 * applies two Roboto fonts and then calls updateUI, which looks up the default linked account with
 * that stored activity and, by its utility type, fills the value rows, shows or hides the energy
 * and demand rows, and loads up to two meter photos with Glide.
 */
package com.teltetix.ugobuddy.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Consumer_Accounts_Helper;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.Visit_History;

public class VisitDetailsFragment extends Fragment {

    /**
     * Host activity cast in onAttach; updateUI passes it to the default-account lookup, so it must
     * be set before the view is created, which the fragment lifecycle order (attach, create,
     * create view) provides.
     */
    FragmentActivity fragmentActivity;
    private View view;
    private Typeface typefaceRegular;
    private Typeface typefaceMedium;
    OnFragmentAttachListener callback;
    /**
     * The visit to display. It stays null only if neither the constructor nor the arguments bundle
     * supplied one, and then updateUI leaves every value field as the layout defines it.
     */
    private Visit_History visit_history=null;
    private TextView lblMeterNumber,lblMeterMake,lblActiveEnergy,lblAparentEnergy,lblMaxDemandkw,lblPoleMeterStatus,lblMaxDemandkva,lblstatus,lbl_griddate,lblmrName,lblmrMobile,lblpolemeterinfo;
    private TextView txtMeterNumber,txtMeterMake,txtActiveEnergy,txtAparentEnergy,txtMaxDemandkw,txtMaxDemandkva,txtstatus,txt_griddate,txtmrName,txtmrMobile,txtpolemeterstatus;
    private LinearLayout lout_griddate,lout_apparent_energy,lout_view_maxdemand,lout_maxdemand_kva,lout_mrName,lout_mrMobile,loutpole_meterstatus;
    private View view_maxdemand,view_maxdemand_kva,view_apparent_energy,view_pole_meterstatus;
    /**
     * For each photo slot, meterimageoriginalN shows the loaded photo, while meterimageN together
     * with metertextN is the placeholder pair shown when the visit has no path for that slot.
     */
    private ImageView meterimage1,meterimage2,meterimageoriginal1,meterimageoriginal2;
    private TextView metertext1,metertext2;


    /**
     * Bundle key under which the record is saved, so the system can restore it after recreating
     * the fragment.
     */
    private static final String ARG_VISIT = "visit_history";

    /**
     * The system uses this constructor when it recreates the fragment; the record then comes only
     * from the arguments bundle, read in onCreate.
     */
    public VisitDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Casts the given object to Visit_History, so any other type throws ClassCastException here;
     * putSerializable also needs Visit_History to be Serializable. Keeping the record in the
     * arguments as well as the field lets it survive recreation.
     */
    public VisitDetailsFragment(Object object) {
        visit_history=(Visit_History) object;
        Bundle args = new Bundle();
        args.putSerializable(ARG_VISIT, visit_history);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the system comes through the empty constructor.
        if (visit_history == null && getArguments() != null)
            visit_history = (Visit_History) getArguments().getSerializable(ARG_VISIT);
    }


    /**
     * Every findViewById below must run before updateUI, since updateUI uses these fields
     * directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       view = inflater.inflate(R.layout.fragment_visit_details, container, false);
        lblMeterNumber = view.findViewById(R.id.lblMeterNumber);
        lblMeterMake = view.findViewById(R.id.lblMeterMake);
        lblActiveEnergy = view.findViewById(R.id.lblActiveEnergy);
        lblAparentEnergy = view.findViewById(R.id.lblAparentEnergy);
        lblMaxDemandkw = view.findViewById(R.id.lblMaxDemandkw);
        lblMaxDemandkva = view.findViewById(R.id.lblMaxDemandkva);
        lblstatus = view.findViewById(R.id.lblstatus);
        lbl_griddate = view.findViewById(R.id.lbl_griddate);
        lblmrName = view.findViewById(R.id.lblmrName);
        lblmrMobile = view.findViewById(R.id.lblmrMobile);
        txtpolemeterstatus = view.findViewById(R.id.txtpolemeterstatus);

        txtMeterNumber = view.findViewById(R.id.txtMeterNumber);
        txtMeterMake = view.findViewById(R.id.txtMeterMake);
        txtActiveEnergy = view.findViewById(R.id.txtActiveEnergy);
        txtAparentEnergy = view.findViewById(R.id.txtAparentEnergy);
        txtMaxDemandkw = view.findViewById(R.id.txtMaxDemandkw);
        txtMaxDemandkva = view.findViewById(R.id.txtMaxDemandkva);
        txtstatus = view.findViewById(R.id.txtstatus);
        txt_griddate = view.findViewById(R.id.txt_griddate);
        txtmrName = view.findViewById(R.id.txtmrName);
        txtmrMobile = view.findViewById(R.id.txtmrMobile);

        lblPoleMeterStatus = view.findViewById(R.id.lblPoleMeterStatus);

        lout_griddate = view.findViewById(R.id.lout_griddate);
        lout_apparent_energy = view.findViewById(R.id.lout_apparent_energy);
        lout_view_maxdemand = view.findViewById(R.id.lout_view_maxdemand);
        lout_maxdemand_kva = view.findViewById(R.id.lout_maxdemand_kva);
        lout_mrName = view.findViewById(R.id.lout_mrName);
        lout_mrMobile = view.findViewById(R.id.lout_mrMobile);
        loutpole_meterstatus = view.findViewById(R.id.loutpole_meterstatus);


        view_maxdemand = view.findViewById(R.id.view_maxdemand);
        view_maxdemand_kva = view.findViewById(R.id.view_maxdemand_kva);
        view_apparent_energy = view.findViewById(R.id.view_apparent_energy);
        view_pole_meterstatus = view.findViewById(R.id.view_pole_meterstatus);
        lblpolemeterinfo = view.findViewById(R.id.lblpolemeterinfo);

        meterimage1 = view.findViewById(R.id.meterimage1);
        meterimage2 = view.findViewById(R.id.meterimage2);
        meterimageoriginal1 = view.findViewById(R.id.meterimageoriginal1);
        meterimageoriginal2 = view.findViewById(R.id.meterimageoriginal2);
        metertext1 = view.findViewById(R.id.metertext1);
        metertext2 = view.findViewById(R.id.metertext2);



        // Both fonts are read from the app's assets under fonts/ on every view creation;
        // getActivity() is attached at this point in the lifecycle.
        typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

        // Labels get the regular face and values the medium one; lbl_griddate and lblpolemeterinfo
        // keep the layout's font.
        lblMeterNumber.setTypeface(typefaceRegular);
        lblMeterMake.setTypeface(typefaceRegular);
        lblActiveEnergy.setTypeface(typefaceRegular);
        lblAparentEnergy.setTypeface(typefaceRegular);
        lblMaxDemandkw.setTypeface(typefaceRegular);
        lblMaxDemandkva.setTypeface(typefaceRegular);
        lblstatus.setTypeface(typefaceRegular);
        lblmrName.setTypeface(typefaceRegular);
        lblmrMobile.setTypeface(typefaceRegular);
        lblPoleMeterStatus.setTypeface(typefaceRegular);

        txt_griddate.setTypeface(typefaceMedium);
        txtMeterNumber.setTypeface(typefaceMedium);
        txtMeterMake.setTypeface(typefaceMedium);
        txtActiveEnergy.setTypeface(typefaceMedium);
        txtAparentEnergy.setTypeface(typefaceMedium);
        txtMaxDemandkw.setTypeface(typefaceMedium);
        txtMaxDemandkva.setTypeface(typefaceMedium);
        txtstatus.setTypeface(typefaceMedium);
        txtpolemeterstatus.setTypeface(typefaceMedium);

        txtmrName.setTypeface(typefaceMedium);
        txtmrMobile.setTypeface(typefaceMedium);

    
        // Runs last, after every view field is bound and styled.
        updateUI();



        return view;
    }

    /**
     * Hides the pole-meter row and its info label first, so they appear only in the utility type 1
     * branch when the visit's pole flag is set. With no default account or no record nothing else
     * changes and the screen keeps the layout's values.
     */
    private void updateUI() {
        loutpole_meterstatus.setVisibility(View.GONE);
        lblpolemeterinfo.setVisibility(View.GONE);
        // The account's UTILITY_TYPE decides which rows are shown below; fragmentActivity comes
        // from onAttach.
        LinkedAccount linkedAccount = Consumer_Accounts_Helper.getDefaultsAccounts(fragmentActivity, true);
        if (linkedAccount != null) {
            if (visit_history != null) {
                // A non-empty first photo path shows the real image view and hides the placeholder
                // image and text, then Glide loads the parsed URI and shows ic_placeholder if the
                // load fails. Using the application context means the load is not tied to this
                // fragment's lifecycle. A null or empty path shows the placeholder pair instead.
                if (!Utility.isNullOrEmpty(visit_history.getMETER_IMAGE_PATH1())) {
                    meterimageoriginal1.setVisibility(View.VISIBLE);
                    meterimage1.setVisibility(View.GONE);
                    metertext1.setVisibility(View.GONE);
                    Glide.with(getActivity().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().error(R.drawable.ic_placeholder)).load(Uri.parse(visit_history.getMETER_IMAGE_PATH1())).into(meterimageoriginal1);
                } else {
                    meterimageoriginal1.setVisibility(View.GONE);
                    meterimage1.setVisibility(View.VISIBLE);
                    metertext1.setVisibility(View.VISIBLE);

                }
                // Same rule for the second slot, checked on its own, so one photo can show while
                // the other slot shows its placeholder.
                if (!Utility.isNullOrEmpty(visit_history.getMETER_IMAGE_PATH2())) {
                    meterimageoriginal2.setVisibility(View.VISIBLE);
                    meterimage2.setVisibility(View.GONE);
                    metertext2.setVisibility(View.GONE);
                    Glide.with(getActivity().getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().error(R.drawable.ic_placeholder)).load(Uri.parse(visit_history.getMETER_IMAGE_PATH2())).into(meterimageoriginal2);
                } else {
                    meterimageoriginal2.setVisibility(View.GONE);
                    meterimage2.setVisibility(View.VISIBLE);
                    metertext2.setVisibility(View.VISIBLE);
                }
                // These six values are written for every utility type, with no emptiness check.
                txt_griddate.setText(visit_history.getREADING_DATE());
                txtMeterNumber.setText(visit_history.getMETER_NUMBER());
                txtMeterMake.setText(visit_history.getMETER_MAKE_NAME());
                txtstatus.setText(visit_history.getMETER_STATUS());
                txtmrName.setText(visit_history.getMR_NAME());
                txtmrMobile.setText(visit_history.getMR_MOBILE());

                // Type 1 shows active and apparent energy plus both maximum-demand rows with their
                // separators. Each value is written only when non-empty, otherwise the layout's
                // text stays; the "" + prefix turns the value into a String for setText.
                if (linkedAccount.getUTILITY_TYPE() == 1) {
                    lout_view_maxdemand.setVisibility(View.VISIBLE);
                    lout_maxdemand_kva.setVisibility(View.VISIBLE);
                    lout_apparent_energy.setVisibility(View.VISIBLE);

                    view_maxdemand.setVisibility(View.VISIBLE);
                    view_maxdemand_kva.setVisibility(View.VISIBLE);
                    view_apparent_energy.setVisibility(View.VISIBLE);
                    if (!Utility.isNullOrEmpty(visit_history.getCURRENT_KWH())) {
                        txtActiveEnergy.setText(""+visit_history.getCURRENT_KWH());
                    }
                    if (!Utility.isNullOrEmpty(visit_history.getCURRENT_KVAH())) {
                        txtAparentEnergy.setText(""+visit_history.getCURRENT_KVAH());

                    }
                    if (!Utility.isNullOrEmpty(visit_history.getMAX_DEMAND_KW())) {
                        txtMaxDemandkw.setText(""+visit_history.getMAX_DEMAND_KW());
                    }
                    if (!Utility.isNullOrEmpty(visit_history.getMAX_DEMAND_KVA())) {
                        txtMaxDemandkva.setText(""+visit_history.getMAX_DEMAND_KVA());
                    }
                    // Only this branch can make the pole-meter status row and info label visible;
                    // a visit with the flag set shows POLE_METER_STATUS_NAME in
                    // txtpolemeterstatus.
                    if(visit_history.isPOLE_METER_FLAG()){
                        lblpolemeterinfo.setVisibility(View.VISIBLE);
                        loutpole_meterstatus.setVisibility(View.VISIBLE);
                        txtpolemeterstatus.setText(visit_history.getPOLE_METER_STATUS_NAME());

                    }
                } else if (linkedAccount.getUTILITY_TYPE() == 2) {
                    lblActiveEnergy.setText("Reading (SCM)");
                    lout_view_maxdemand.setVisibility(View.GONE);
                    lout_maxdemand_kva.setVisibility(View.GONE);
                    lout_apparent_energy.setVisibility(View.GONE);

                    view_maxdemand.setVisibility(View.GONE);
                    view_maxdemand_kva.setVisibility(View.GONE);
                    view_apparent_energy.setVisibility(View.GONE);

                    if (!Utility.isNullOrEmpty(visit_history.getCURRENT_KWH())) {
                        txtActiveEnergy.setText(""+visit_history.getCURRENT_KWH());
                    }
                } else if (linkedAccount.getUTILITY_TYPE() == 3) {
                    lblActiveEnergy.setText("Reading (KL)");
                    lout_view_maxdemand.setVisibility(View.GONE);
                    lout_maxdemand_kva.setVisibility(View.GONE);
                    lout_apparent_energy.setVisibility(View.GONE);

                    view_maxdemand.setVisibility(View.GONE);
                    view_maxdemand_kva.setVisibility(View.GONE);
                    view_apparent_energy.setVisibility(View.GONE);

                    if (!Utility.isNullOrEmpty(visit_history.getCURRENT_KWH())) {
                        txtActiveEnergy.setText(""+visit_history.getCURRENT_KWH());
                    }
                }
            }
        }

    }

    /**
     * Package-private; VisitHistoryFragment calls it before putting this fragment in place of
     * itself.
     */
    void setOnFragmentAttachListener(OnFragmentAttachListener callback) {
        this.callback = callback;
    }

    /**
     * The host must be a FragmentActivity or the cast throws ClassCastException; the stored
     * activity is later used by updateUI.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActivity = (FragmentActivity) context;

    }


}
