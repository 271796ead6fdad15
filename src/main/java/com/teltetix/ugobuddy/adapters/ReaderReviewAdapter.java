/*
 * Fills review list rows whose content depends only on the row position, with the list supplying
 * just the row count. Each bind first clears the row's grid of tag views. The first row then shows
 * the success text, a one-star rating and a single "Behaviour" tag. Any later row hides that text,
 * adds position + 1 tags from a fixed label sequence and sets the rating to position + 1. For
 * example, position 2 adds Behaviour, Communication and Punctuality and rates 3.
 */
package com.teltetix.ugobuddy.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.common.RatingBarSvg;

import java.util.ArrayList;

public class ReaderReviewAdapter extends RecyclerView.Adapter<ReaderReviewAdapter.ReaderReviewHolder> {
    Context context;
    /**
     * Only the size of this list is read, through getItemCount; no row reads its strings.
     */
    ArrayList<String> readerreviewlist;

    public ReaderReviewAdapter(Context context, ArrayList<String> readerreviewlist){
        this.context = context;
        this.readerreviewlist = readerreviewlist;
    }

    @Override
    public ReaderReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.reviewlistitem, parent, false);
        return new ReaderReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReaderReviewHolder holder, int position) {
        // One params object is shared by every tag view added in this bind, so each of them gets
        // the same 10-pixel margins and wrap-content size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The font is loaded from the app's assets on every bind and applied to each tag view made
        // in it.
        Typeface textfont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        // A recycled holder still holds the tags of its earlier binding.
        holder.gridlayout.removeAllViews();

        // Both branches set the success text visibility and the rating, because a recycled holder
        // keeps the values of the row it showed last.
        if(position == 0){
            holder.reviewsubmitsuccessfull.setVisibility(View.VISIBLE);
            holder.ratingbarSvg.setRating(1);
            TextView textView = new TextView(context);
            textView.setTextSize(12);
            layoutParams.setMargins(10,10,10,10);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(context.getResources().getColor(R.color.color_36516E));
            textView.setText("Behaviour");
            textView.setBackground(context.getResources().getDrawable(R.drawable.listitemroundbg));
            textView.setTypeface(textfont);
            holder.gridlayout.addView(textView);
        } else {
            holder.reviewsubmitsuccessfull.setVisibility(View.GONE);
            // The bound is inclusive, so the loop makes position + 1 tags; labels follow index i
            // in the order Behaviour, Communication, Punctuality, Knowledge, Something.
            for (int i = 0; i <= position ; i++) {
                TextView textView = new TextView(context);
                textView.setTypeface(textfont);
                textView.setTextSize(12);
                layoutParams.setMargins(10,10,10,10);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(context.getResources().getColor(R.color.color_36516E));
                if(i == 0){
                    textView.setText("Behaviour");
                }else if(i == 1){
                    textView.setText("Communication");
                }else if(i == 2){
                    textView.setText("Punctuality");
                }else if(i == 3){
                    textView.setText("Knowledge");
                }else if(i == 4) {
                    textView.setText("Something");
                }
                textView.setBackground(context.getResources().getDrawable(R.drawable.listitemroundbg));
                holder.gridlayout.addView(textView);
            }
            // The rating is one more than the position, matching the tag count; for example,
            // position 3 gives four tags and a rating of 4.
            holder.ratingbarSvg.setRating(position+1);
        }

    }

    @Override
    public int getItemCount() {
        return readerreviewlist.size();
    }

    /**
     * Looks up the row's views once when the holder is made, so each bind reuses them without
     * searching the layout again.
     */
    class ReaderReviewHolder extends RecyclerView.ViewHolder{
        RatingBarSvg ratingbarSvg;
        TextView datetime,reviewsubmitsuccessfull;
        GridLayout gridlayout;

        public ReaderReviewHolder(@NonNull View itemView) {
            super(itemView);
            ratingbarSvg = itemView.findViewById(R.id.ratingbarSvg);
            datetime = itemView.findViewById(R.id.datetime);
            reviewsubmitsuccessfull = itemView.findViewById(R.id.reviewsubmitsuccessfull);
            gridlayout = itemView.findViewById(R.id.gridlayout);
        }
    }
}
