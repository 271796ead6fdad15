/*
 * Lists utilities as rows with a name and an optional logo, keeping at most one row selected. The
 * selected index lives in the adapter, and bind derives each row's border and check image from it.
 * Each holder's click handler updates that index and styles the tapped row at once, then tells the
 * listener which item was picked.
 */
package com.teltetix.ugobuddy.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.models.UtilityModel;

import java.util.ArrayList;

public class UtilitiesListAdapter extends RecyclerView.Adapter<UtilitiesListAdapter.UtilityHolder> {

    /**
     * Replaced by the constructor's list, so the list passed in is the one read for the count and
     * the items.
     */
    ArrayList<UtilityModel> discomlist = new ArrayList<>();
    Context context;
    ItemObjectListener itemObjectListener;
    // The last tapped row; only it shows the selection border and check image.
    int selectedPosition = RecyclerView.NO_POSITION;

    public UtilitiesListAdapter(ArrayList<UtilityModel> discomlist, Context context){
        this.discomlist = discomlist;
        this.context = context;

    }

    @Override
    public UtilityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.utilitylistitem, parent, false);
        return new UtilityHolder(view);
    }

    @Override
    public void onBindViewHolder(UtilityHolder holder, int position) {
        UtilityModel utilityModel = getItem(position);
        if(utilityModel != null){
            holder.utilityname.setText(utilityModel.getUTILITY_NAME());
            boolean selected = position == selectedPosition;
            // Both selection states are set on every bind, because a recycled holder still shows
            // the styling of the row it held before.
            holder.utilityitemCL.setBackground(context.getResources().getDrawable(selected ? R.drawable.roundeddarkblueborder : R.drawable.accountbackgroundgrey));
            holder.selectedimg.setVisibility(selected ? View.VISIBLE : View.GONE);
            // Hidden first so that a recycled holder whose previous item had a logo does not keep
            // showing it when this item has none.
            holder.utilityimage.setVisibility(View.GONE);
            if(utilityModel.getUTILITY_LOGO() != null){
                holder.utilityimage.setVisibility(View.VISIBLE);
                // Glide loads the logo string, parsed as a URI, into the image view and shows the
                // placeholder drawable if the load fails.
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.ic_placeholder))
                        .load(Uri.parse(utilityModel.getUTILITY_LOGO()))
                        .into(holder.utilityimage);
            }
        }
    }

    @Override
    public int getItemCount() {
        return discomlist.size();
    }

    /**
     * Indexes straight into the list; ArrayList throws for a position outside 0 to size - 1.
     */
    public UtilityModel getItem(int position){
        return discomlist.get(position);
    }

    public void setItemObjectListener(ItemObjectListener itemObjectListener){
        this.itemObjectListener = itemObjectListener;
    }
    class UtilityHolder extends RecyclerView.ViewHolder{
        TextView utilityname;
        ImageView utilityimage,selectedimg;
        ConstraintLayout utilityitemCL;
        public UtilityHolder(@NonNull View itemView) {
            super(itemView);
            utilityname = itemView.findViewById(R.id.utilityname);
            utilityimage = itemView.findViewById(R.id.utilityimage);
            utilityitemCL = itemView.findViewById(R.id.utilityitemCL);
            selectedimg = itemView.findViewById(R.id.selectedimg);

            // Loaded once per holder, since every row uses the same font for its name.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            utilityname.setTypeface(typeface);

            // A tap marks this row's view as selected with a dark blue border and a check image,
            // rebinds the row selected before so it loses them, then notifies the listener. A row
            // being removed or laid out again has no position and its tap is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The old row is only marked for rebinding here; it rebinds on a later layout
                    // pass, after selectedPosition holds the new value. Tapping row 3 while row 1
                    // is selected gives row 1 the grey background again and row 3 the border.
                    // Tapping the already selected row keeps it selected.
                    if (selectedPosition != RecyclerView.NO_POSITION) notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    // The tapped row is styled directly rather than through notifyItemChanged, so
                    // its border and check image are set within the click itself.
                    utilityitemCL.setBackground(context.getResources().getDrawable(R.drawable.roundeddarkblueborder));
                    selectedimg.setVisibility(View.VISIBLE);
                    if(itemObjectListener != null){
                        itemObjectListener.onClick(v,position,discomlist.get(position));
                    }
                }
            });
        }
    }
}
