/*
 * Shows a star rating screen for a meter reader and sends the consumer's rating and selected
 * complaint chips to the server. The rating bar listener set up in onCreateView shows or hides the
 * chip rows, the face with its label, and the submit button. Each chip click in onClick flips one
 * boolean and restyles the chip. Submit joins the set flags into one comma-separated string and
 * passes it to submitReview, which writes it into the held MeterReaderInfoModel and posts that
 * model with the stored login token. The OnFragmentAttachListener must be in place before onCreate
 * runs, because onCreate calls it unconditionally, and a successful reply calls it again.
 */
package com.teltetix.ugobuddy.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.api.Api;
import com.teltetix.ugobuddy.app.MyApplication;
import com.teltetix.ugobuddy.common.Utility;
import com.teltetix.ugobuddy.dbhelper.Login_Helper;
import com.teltetix.ugobuddy.listners.OnFragmentAttachListener;
import com.teltetix.ugobuddy.models.CommonResponse;
import com.teltetix.ugobuddy.models.ConsumerAuth;
import com.teltetix.ugobuddy.models.MeterReaderInfoModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingFragment extends Fragment implements View.OnClickListener {

    RatingBar ratingBar;
    /**
     * Set from the context in onAttach; used as the Context for the online check, the login lookup
     * and the progress dialog.
     */
    AppCompatActivity fragmentActivity;
    private MeterReaderInfoModel meterReaderInfoModel;
    /**
     * Receives onFragmentSelected(false, false) in onCreate and (true, true) after a successful
     * submit.
     */
    OnFragmentAttachListener callback;

    /**
     * Key under which the model is kept in the argument bundle.
     */
    private static final String ARG_READER = "meterReaderInfoModel";

    /**
     * Used when the system recreates the fragment; the model is then read back from the arguments
     * in onCreate.
     */
    public RatingFragment() {
    }
    /**
     * submitReview writes into this model, so it must be created through this constructor. The
     * model is also kept in the arguments, from which onCreate takes it back when the system
     * rebuilds the fragment through the empty constructor.
     */
    public RatingFragment(MeterReaderInfoModel meterReaderInfoModel) {
        this.meterReaderInfoModel = meterReaderInfoModel;
        Bundle args = new Bundle();
        args.putSerializable(ARG_READER, meterReaderInfoModel);
        setArguments(args);
    }


    ImageView emoji_icon;
    TextView behaviourtxt, communicationtxt, punctualitytxt, efficiencytxt, knowledgetxt, emoji_review, submitreaderreview;
    LinearLayout reviewtextLL1, reviewtextLL2, reviewtextLL3, smileyLL;

    /**
     * One flag per complaint chip, true while that chip is selected; only onClick changes them,
     * and submit reads all five whatever the current rating is.
     */
    boolean behaviour = false, communication = false, punctuality = false, efficiency = false, knowledge = false;
    /**
     * Whole-number rating taken from the rating bar listener; stays 0 until the listener first
     * reaches a positive branch.
     */
    int ratingint = 0;
    String reviewString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the one-argument constructor the field is already set; after recreation it is null
        // and comes back from the bundle under ARG_READER.
        if (meterReaderInfoModel == null && getArguments() != null)
            meterReaderInfoModel = (MeterReaderInfoModel) getArguments().getSerializable(ARG_READER);
        // Runs on every creation. The listener is set through setOnFragmentAttachListener, or
        // taken back from the target fragment in onAttach when the system recreates this one.
        callback.onFragmentSelected(false, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_rating, container, false);

        // initiate a rating bar
        ratingBar = view.findViewById(R.id.simpleRatingBar);
        behaviourtxt = view.findViewById(R.id.behaviourtxt);
        communicationtxt = view.findViewById(R.id.communicationtxt);
        punctualitytxt = view.findViewById(R.id.punctualitytxt);
        efficiencytxt = view.findViewById(R.id.efficiencytxt);
        knowledgetxt = view.findViewById(R.id.knowledgetxt);
        emoji_review = view.findViewById(R.id.emoji_review);
        submitreaderreview = view.findViewById(R.id.submitreaderreview);
        reviewtextLL1 = view.findViewById(R.id.reviewtextLL1);
        reviewtextLL2 = view.findViewById(R.id.reviewtextLL2);
        reviewtextLL3 = view.findViewById(R.id.reviewtextLL3);
        smileyLL = view.findViewById(R.id.smileyLL);
        emoji_icon = view.findViewById(R.id.emoji_icon);

        // The font is loaded from the app assets each time the view is created and applied only to
        // the five chip labels.
        Typeface tfMedium = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
        behaviourtxt.setTypeface(tfMedium);
        communicationtxt.setTypeface(tfMedium);
        punctualitytxt.setTypeface(tfMedium);
        efficiencytxt.setTypeface(tfMedium);
        knowledgetxt.setTypeface(tfMedium);

        // All six clickable views share this fragment as listener, and onClick tells them apart by
        // view id.
        behaviourtxt.setOnClickListener(this);
        communicationtxt.setOnClickListener(this);
        punctualitytxt.setOnClickListener(this);
        efficiencytxt.setOnClickListener(this);
        knowledgetxt.setOnClickListener(this);
        submitreaderreview.setOnClickListener(this);

        // perform setOnRatingBarChangeListener event
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The face is hidden first, and only the positive branches show it again.
                smileyLL.setVisibility(View.GONE);
                // With no stars, the chips, the face and the submit button are all hidden, so
                // nothing can be submitted from this state.
                if (rating <= 0) {
                    reviewtextLL1.setVisibility(View.GONE);
                    reviewtextLL2.setVisibility(View.GONE);
                    reviewtextLL3.setVisibility(View.GONE);
                    smileyLL.setVisibility(View.GONE);
                    submitreaderreview.setVisibility(View.GONE);

                } else if (rating > 0 && rating <= 4) {
                    // For ratings above 0 up to 4, all three chip rows are shown. The float is
                    // truncated, so 3.0 gives 3 and 2.5 gives 2.
                    reviewtextLL1.setVisibility(View.VISIBLE);
                    reviewtextLL2.setVisibility(View.VISIBLE);
                    reviewtextLL3.setVisibility(View.VISIBLE);
                    smileyLL.setVisibility(View.VISIBLE);
                    submitreaderreview.setVisibility(View.VISIBLE);
                    ratingint = (int) rating;
                    switch (ratingint) {
                        case 1:
                            emoji_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_frustated));
                            emoji_review.setText("Bad");
                            break;
                        case 2:
                            emoji_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_not_happy));
                            emoji_review.setText("Poor");
                            break;
                        case 3:
                            emoji_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_average));
                            emoji_review.setText("Average");
                            break;
                        case 4:
                            emoji_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_happy));
                            emoji_review.setText("Good");
                            break;
                        // A rating between 0 and 1, such as 0.5, truncates to 0 and lands here, so
                        // the face and label keep whatever they showed before.
                        default:

                    }

                } else if (rating == 5) {
                    // At exactly 5 stars the chip rows are hidden, but their flags are not
                    // cleared. Chips selected at a lower rating therefore still appear in the
                    // submitted review text.
                    ratingint = (int) rating;
                    reviewtextLL1.setVisibility(View.GONE);
                    reviewtextLL2.setVisibility(View.GONE);
                    reviewtextLL3.setVisibility(View.GONE);
                    smileyLL.setVisibility(View.VISIBLE);
                    submitreaderreview.setVisibility(View.VISIBLE);
                    emoji_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_very_happy));
                    emoji_review.setText("Excellent");
                }


            }
        });

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        fragmentActivity = (AppCompatActivity) context;
        // Falls back to the target fragment only when no listener was set explicitly, which is the
        // case after system recreation.
        if (callback == null && getTargetFragment() instanceof OnFragmentAttachListener)
            callback = (OnFragmentAttachListener) getTargetFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.behaviourtxt: {
                // Every chip toggles the same way: selected means white text on roundedbluebg,
                // unselected means color_36516E text on roundeddarkbluebg. The flag and the look
                // change together, so they stay in step.
                if (behaviour) {
                    behaviour = false;
                    behaviourtxt.setTextColor(getResources().getColor(R.color.color_36516E));
                    behaviourtxt.setBackground(getResources().getDrawable(R.drawable.roundeddarkbluebg));
                } else {
                    behaviour = true;
                    behaviourtxt.setTextColor(getResources().getColor(R.color.white));
                    behaviourtxt.setBackground(getResources().getDrawable(R.drawable.roundedbluebg));
                }

                break;

            }
            // Same toggle as behaviour, for the communication chip.
            case R.id.communicationtxt: {
                if (communication) {
                    communication = false;
                    communicationtxt.setTextColor(getResources().getColor(R.color.color_36516E));
                    communicationtxt.setBackground(getResources().getDrawable(R.drawable.roundeddarkbluebg));
                } else {
                    communication = true;
                    communicationtxt.setTextColor(getResources().getColor(R.color.white));
                    communicationtxt.setBackground(getResources().getDrawable(R.drawable.roundedbluebg));
                }
                break;
            }
            // Same toggle, for the punctuality chip.
            case R.id.punctualitytxt: {
                if (punctuality) {
                    punctuality = false;
                    punctualitytxt.setTextColor(getResources().getColor(R.color.color_36516E));
                    punctualitytxt.setBackground(getResources().getDrawable(R.drawable.roundeddarkbluebg));
                } else {
                    punctuality = true;
                    punctualitytxt.setTextColor(getResources().getColor(R.color.white));
                    punctualitytxt.setBackground(getResources().getDrawable(R.drawable.roundedbluebg));
                }
                break;
            }
            // Same toggle, for the efficiency chip.
            case R.id.efficiencytxt: {
                if (efficiency) {
                    efficiency = false;
                    efficiencytxt.setTextColor(getResources().getColor(R.color.color_36516E));
                    efficiencytxt.setBackground(getResources().getDrawable(R.drawable.roundeddarkbluebg));
                } else {
                    efficiency = true;
                    efficiencytxt.setTextColor(getResources().getColor(R.color.white));
                    efficiencytxt.setBackground(getResources().getDrawable(R.drawable.roundedbluebg));
                }
                break;
            }
            // Same toggle, for the knowledge chip.
            case R.id.knowledgetxt: {
                if (knowledge) {
                    knowledge = false;
                    knowledgetxt.setTextColor(getResources().getColor(R.color.color_36516E));
                    knowledgetxt.setBackground(getResources().getDrawable(R.drawable.roundeddarkbluebg));
                } else {
                    knowledge = true;
                    knowledgetxt.setTextColor(getResources().getColor(R.color.white));
                    knowledgetxt.setBackground(getResources().getDrawable(R.drawable.roundedbluebg));
                }
                break;
            }

            case R.id.submitreaderreview: {
                // When the device is offline, only a 1200 ms warning snackbar is shown and no
                // request is made.
                if (Utility.isOnline(fragmentActivity)) {

                    // rebuild the review text from the current selections on every submit
                    reviewString = "";
                    // Each set flag appends a fixed phrase in this order: behaviour,
                    // communication, punctuality (Not Regular), efficiency (Demanded money),
                    // knowledge (Uniform not proper).
                    if (behaviour) {
                        reviewString = reviewString.concat("Behaviour not good, ");
                    }
                    if (communication) {
                        reviewString = reviewString.concat("Communication Issues, ");
                    }
                    if (punctuality) {
                        reviewString = reviewString.concat("Not Regular, ");
                    }
                    if (efficiency) {
                        reviewString = reviewString.concat("Demanded money, ");
                    }
                    if (knowledge) {
                        reviewString = reviewString.concat("Uniform not proper, ");
                    }
                    // Strips the trailing separator. With behaviour and punctuality set,
                    // "Behaviour not good, Not Regular, " becomes "Behaviour not good, Not
                    // Regular". With no flags set, the string stays "".
                    reviewString = reviewString.replaceAll(", $", "");

                    // The clicked submit button is passed on as the anchor view for the result
                    // snackbars.
                    submitReview(view, reviewString, ratingint);
                } else {
                    Utility.snackBar(view, getResources().getString(R.string.nointernet), 1200, getResources().getColor(R.color.warning));
                }
            }

        }
    }

    public void setOnFragmentAttachListener(OnFragmentAttachListener listener) {
        this.callback = listener;
    }

    private void submitReview(View view, String reviewString, int ratingint) {
        MyApplication.mRetrofitDynamic = null;
        // The dialog cannot be dismissed by the user and is closed in both the response and the
        // failure callback.
        final ProgressDialog progressDialog = new ProgressDialog(fragmentActivity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // If no login is stored, token stays null, so the header becomes "Bearer null". In that
        // case review, rating and mobile number are not written into the model before sending.
        String token = null;

        ConsumerAuth consumerAuth = Login_Helper.getLogin(fragmentActivity);
        if (consumerAuth != null) {
            // Writes into the model this fragment holds. With the one-argument constructor, that
            // is the same object the caller passed in.
            meterReaderInfoModel.setREVIEW(reviewString);
            meterReaderInfoModel.setUSER_RATING(ratingint);
            meterReaderInfoModel.setMOBILE_NO(consumerAuth.getMOBILE_NO());
            token = consumerAuth.getTOKEN();
        }

        // The request is queued asynchronously. Retrofit on Android delivers the callbacks on the
        // main thread, so the views can be touched from them.
        MyApplication.getInstance().getRetrofitInstanceDynamic().create(Api.class).submitReview("Bearer " + token, meterReaderInfoModel).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // The dialog is closed before the isAdded check so it disappears even if the
                // fragment has since been detached; the check then guards the getResources and
                // view calls.
                progressDialog.cancel();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = response.body();
                    if (commonResponse != null) {
                        // The server can answer with HTTP success but set IS_ERROR. Its message is
                        // then shown as a warning, and the "" + prefix turns a null message into
                        // the text "null".
                        if (commonResponse.getIS_ERROR()) {
                            Utility.snackBar(view, "" + commonResponse.getERROR_MESSAGE(), 1200, getResources().getColor(R.color.warning));
                        } else {
                            // On success the server message is shown for 2000 ms in the success
                            // color, and the listener is told (true, true).
                            Utility.snackBar(view, "" + commonResponse.getERROR_MESSAGE(), 2000, getResources().getColor(R.color.color_1AC98F));
                            callback.onFragmentSelected(true, true);


                        }
                    } else {
                        // A successful HTTP status with an empty body is reported as a generic
                        // error.
                        Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                    }


                } else {
                    // Reached for any non-successful HTTP status.
                    Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressDialog.cancel();
                // Runs on network or conversion failures. Cancelling the already failed call is
                // harmless.
                call.cancel();
                if (!isAdded()) return;

                Utility.snackBar(view, getResources().getString(R.string.somethingwentwrong), 1200, getResources().getColor(R.color.warning));
            }
        });

    }
}
