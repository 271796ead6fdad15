/*
 * Shows the user's linked utility accounts, one row per account, with consumer name, account
 * number, utility logo and a utility-type icon. The default account gets a green tick and a
 * rounded background, and its set-default action is hidden. Every other account gets the grey
 * background and shows both the set-default and delete actions. Taps on those two actions go to
 * one ItemObjectListener along with the tapped view, the adapter position and the account. On each
 * bind the logo is resolved through Utility_Code_Helper from the account's utility code and loaded
 * with Glide.
 */
package com.teltetix.ugobuddy.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetix.ugobuddy.R;
import com.teltetix.ugobuddy.dbhelper.Utility_Code_Helper;
import com.teltetix.ugobuddy.listners.ItemObjectListener;
import com.teltetix.ugobuddy.models.LinkedAccount;
import com.teltetix.ugobuddy.models.UtilityModel;

import java.util.ArrayList;

public class ManageAccountAdapter extends RecyclerView.Adapter<ManageAccountAdapter.AccountViewHolder> {
    /**
     * Starts empty, so an adapter built with the context-only constructor reports zero items
     * instead of failing on a null list.
     */
    ArrayList<LinkedAccount> accountlist = new ArrayList<>();
    Context context;
    private ItemObjectListener itemObjectListener;


    public ManageAccountAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, replacing the empty default. Later edits to that list
     * show only after the adapter is notified.
     */
    public ManageAccountAdapter(Context context, ArrayList<LinkedAccount> accountlist) {
        this.context = context;
        this.accountlist = accountlist;

    }

    public void setItemObjectListener(ItemObjectListener itemClickListener) {
        this.itemObjectListener = itemClickListener;
    }


    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.manageaccountlist, parent, false);
        return new AccountViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        final LinkedAccount linkedAccount = getItem(position);

        if (linkedAccount != null) {
            // The utility record is looked up by code on each bind. A null result hides the logo.
            UtilityModel utility = Utility_Code_Helper.getUtilityByID(context, linkedAccount.getUTILITY_CODE());
            // The name and the account number each get two trailing spaces, so a name "Name" is
            // shown as "Name  ".
            holder.name.setText(linkedAccount.getCONSUMER_NAME() + "  ");
            holder.txt_accountno.setText(linkedAccount.getACCOUNT_NO() + "  ");
            // Hidden first so a recycled row never keeps the previous account's logo. It is shown
            // again only when a logo URI exists.
            holder.utilityImage.setVisibility(View.GONE);
            if (utility != null) {
                // Glide loads the logo from its URI and shows ic_placeholder if the load fails.
                // With no logo, the image view stays hidden.
                if (utility.getUTILITY_LOGO() != null) {
                    holder.utilityImage.setVisibility(View.VISIBLE);
                    Glide.with(context).applyDefaultRequestOptions(new RequestOptions().error(R.drawable.ic_placeholder)).load(Uri.parse(utility.getUTILITY_LOGO())).into(holder.utilityImage);
                }

            }

            // Non-default rows get no tick, the grey background, and every action view shown,
            // including the delete action.
            if (!linkedAccount.getIS_DEFAULT()) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.manageaccountLL.setBackground(context.getResources().getDrawable(R.drawable.accountbackgroundgrey));
                holder.txt_setdefaultview.setVisibility(View.VISIBLE);
                holder.viewlinevertical.setVisibility(View.VISIBLE);
                holder.setdefaultLL.setVisibility(View.VISIBLE);
                holder.deleteLL.setVisibility(View.VISIBLE);

            } else {
                // The non-default branch clears the tick and restores the views hidden here, as
                // a recycled holder may have shown the default account before.
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_green_tick, 0);
                holder.manageaccountLL.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_layout));
                holder.setdefaultLL.setVisibility(View.GONE);
                holder.viewlinevertical.setVisibility(View.GONE);
            }

            // Type 1 shows ic_electricity, 2 shows ic_gas and 3 shows ic_water. With any other
            // value, the icon view keeps the drawable it already had.
            if (linkedAccount.getUTILITY_TYPE() == 1) {
                holder.imgUtilityType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_electricity));

            } else if (linkedAccount.getUTILITY_TYPE() == 2) {
                holder.imgUtilityType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_gas));
            } else if (linkedAccount.getUTILITY_TYPE() == 3) {
                holder.imgUtilityType.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_water));
            }


        }
    }

    @Override
    public int getItemCount() {
        return accountlist.size();
    }

    /**
     * Out-of-range positions throw IndexOutOfBoundsException. The click handler checks for
     * NO_POSITION before reading the list.
     */
    public LinkedAccount getItem(int position) {
        return accountlist.get(position);
    }

    /*
     * View Holder
     * */
    class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name, txt_accountno, txt_setdefault, txt_deleteaccount;
        LinearLayout manageaccountLL, setdefaultLL, deleteLL;
        ImageView utilityImage, imgUtilityType;
        View txt_setdefaultview, viewlinevertical;

        public AccountViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            txt_accountno = itemView.findViewById(R.id.txt_accountno);
            txt_setdefault = itemView.findViewById(R.id.txt_setdefault);
            manageaccountLL = itemView.findViewById(R.id.manageaccountLL);
            txt_setdefaultview = itemView.findViewById(R.id.txt_setdefaultview);
            viewlinevertical = itemView.findViewById(R.id.viewlinevertical);
            txt_deleteaccount = itemView.findViewById(R.id.txt_deleteaccount);
            setdefaultLL = itemView.findViewById(R.id.setdefaultLL);
            deleteLL = itemView.findViewById(R.id.deleteLL);
            utilityImage = itemView.findViewById(R.id.utilityImage);
            imgUtilityType = itemView.findViewById(R.id.imgUtilityType);

            // The bold font is loaded once per holder and set on the account number and both
            // action labels. The name keeps the layout's font.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            txt_accountno.setTypeface(type);
            txt_setdefault.setTypeface(type);
            txt_deleteaccount.setTypeface(type);

            // Both action containers use the holder as their listener, so a tap on either one runs
            // the same onClick.
            setdefaultLL.setOnClickListener(this);
            deleteLL.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows changes made after binding. A row
            // being removed or laid out again has no position and its tap is ignored.
            int position = getAdapterPosition();
            if (itemObjectListener != null && position != RecyclerView.NO_POSITION) {
                // The tapped view v is passed along. It is the only argument that tells a
                // set-default tap apart from a delete tap.
                itemObjectListener.onClick(v, position, accountlist.get(position));
            }

        }
    }

}
