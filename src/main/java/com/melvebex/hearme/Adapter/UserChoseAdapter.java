/*
 * Lets the user pick several users from a list: each row shows a name and picture, and a tap
 * toggles that user's membership in a selection list shared with the caller. The caller passes in
 * selectedUser and reads it back afterwards; the adapter only adds and removes entries and mirrors
 * membership in each row's selected state. Binding restores that state from the list, so the
 * selection survives row recycling.
 */
package com.melvebex.hearme.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvebex.hearme.Models.User;
import com.melvebex.hearme.R;
import com.melvebex.hearme.SingleChatActivity;

import java.util.List;

public class UserChoseAdapter extends RecyclerView.Adapter<UserChoseAdapter.ViewHolder> {
    private Context mContext;
    private List<User> mUser;
    private List<User> selectedUser;

        /**
         * selectedUser is stored by reference, not copied, so it must be non-null, and any users
         * already in it show as selected on their first bind.
         */
        public UserChoseAdapter(@NonNull Context context, List<User> user, List<User> selectedUser) {
        this.selectedUser=selectedUser;
        mUser = user;
        mContext = context;
    }

    @NonNull
    @Override
    public UserChoseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_chose_item, parent, false);
        return new UserChoseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final User user = mUser.get(position);

        viewHolder.name.setText(user.getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, SingleChatActivity.class);
                i.putExtra("userid", user.getId());
                mContext.startActivity(i);

            }
        });



        // Reset to the placeholder before any load so a recycled row loses the previous user's
        // picture; it stays when the URL is "default" or Glide throws.
        viewHolder.profil_image.setImageResource(R.drawable.noimg);

        if (!user.getImageURL().equals("default")) {
            try {
                Glide.with(mContext).load(user.getImageURL()).into(viewHolder.profil_image);
            } catch (Exception e) {

            }
        }

        // Selection follows the row's selected flag, set here from selectedUser for the user now
        // shown in this recycled row; remove relies on User equality to find the entry.
        viewHolder.itemView.setSelected(selectedUser.contains(user));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's selected flag, set at bind time, decides the direction: a selected
                // row removes the user and any other adds it, so two taps leave the list as it
                // was. Adding only when unselected keeps a user from entering the list twice
                // through this listener.
                if(viewHolder.itemView.isSelected()) {
                    selectedUser.remove(user);
                    viewHolder.itemView.setSelected(false);
                }else{
                    selectedUser.add(user);
                    viewHolder.itemView.setSelected(true);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mUser.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView profil_image;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.textView_user_chose_name);
            profil_image = itemView.findViewById(R.id.circleimageview_user_chose_pp);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("TOATSTT",name.getText().toString());
                }
            });

        }
    }




}
