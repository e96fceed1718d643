/*
 * Shows users as rows with a name, a profile picture and an online or offline icon, and opens
 * SingleChatActivity for the tapped user. onCreateViewHolder inflates user_item, the ViewHolder
 * looks up its views once and hides the status icon, and onBindViewHolder fills them from the list
 * entry at the given position. The list is held by reference, so getItemCount follows its current
 * size.
 */
package com.melvebex.hearme.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    private Context mContext;
    private List<User> mUser;

    public UserAdapter(@NonNull Context context, List<User> user) {
        mUser = user;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The user is captured as final so the click listener opens the user bound to this row,
        // not whatever the position points to later.
        final User user = mUser.get(position);
        holder.name.setText(user.getName());
        holder.profil_status.setImageResource(user.getOnline() ? R.drawable.ic_online : R.drawable.ic_offline);
        // The placeholder goes in first so a reused row drops its old picture; it stays when the
        // URL is "default" or Glide throws.
        holder.profil_image.setImageResource(R.drawable.noimg);

        if (!user.getImageURL().equals("default")) {
            try {
                Glide.with(mContext).load(user.getImageURL()).into(holder.profil_image);
            } catch (Exception e) {
            }
        }

        // Made visible here because the holder hides the status icon when it is created.
        holder.profil_status.setVisibility(View.VISIBLE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user's id travels to the chat screen, under the userid key.
                Intent i = new Intent(mContext, SingleChatActivity.class);
                i.putExtra("userid", user.getId());
                mContext.startActivity(i);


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
        private ImageView profil_status;
        private ImageView imageIsSeen;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.textView_user_name);
            profil_image = itemView.findViewById(R.id.circleimageview_user_pp);
            profil_status = itemView.findViewById(R.id.circleimageview_user_status);
            profil_status.setVisibility(View.INVISIBLE);
            imageIsSeen = itemView.findViewById(R.id.imageView_user_new_alert);

        }
    }


}
