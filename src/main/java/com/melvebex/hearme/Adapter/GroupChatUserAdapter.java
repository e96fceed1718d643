/*
 * Binds each group member entry to a row showing the member's message in an EditText, an online or
 * offline icon, and a profile picture. The viewer passed in is compared by id against each row's
 * user to decide which row may be edited. The status icon starts hidden when a holder is built and
 * is made visible only at the end of a bind that has set its picture.
 */
package com.melvebex.hearme.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvebex.hearme.Models.GroupChatUser;
import com.melvebex.hearme.Models.User;
import com.melvebex.hearme.R;

import java.util.List;

/**
 * Lists group members with a message and online status each; the user passed as viewer is the
 * one looking at the list.
 */
public class GroupChatUserAdapter extends RecyclerView.Adapter<GroupChatUserAdapter.ViewHolder>{
    private Context mContext;
    private List<GroupChatUser> gcUser;
    private User me;


private TextView name;

        /**
         * Lists are kept by reference, and the viewer must be non-null with a non-null id, since
         * every bind with a user compares against it.
         */
        public GroupChatUserAdapter(@NonNull Context context, List<GroupChatUser> groupChatUsers, User viewer) {
        gcUser = groupChatUsers;
        mContext = context;
        me=viewer;
        }


@NonNull
@Override
public GroupChatUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.group_user_item, parent, false);
    return new GroupChatUserAdapter.ViewHolder(view);
}

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final User user = gcUser.get(position).getUser();
        // A member entry with no User is skipped without touching any of the row's views.
        if(user == null)return;
        // Only the viewer's own row gets an editable message field; a null id on the viewer throws
        // here.
        holder.message.setEnabled(me.getId().equals(user.getId()));
        holder.message.setText(gcUser.get(position).getMessage());
        holder.profil_status.setImageResource(user.getOnline() ? R.drawable.ic_online : R.drawable.ic_offline);
        // The placeholder is set before any load so a recycled row drops the previous member's
        // picture when this member has no image or the load fails.
        holder.profil_image.setImageResource(R.drawable.noimg);

        // The literal "default" marks a user with no picture; a null URL would throw here, outside
        // the try.
        if (!user.getImageURL().equals("default")) {
            try {
                Glide.with(mContext).load(user.getImageURL()).into(holder.profil_image);
            } catch (Exception e) {

            }
        }

        holder.profil_status.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return gcUser.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        EditText message;
        private ImageView profil_image;
        private ImageView profil_status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            profil_image=itemView.findViewById(R.id.circleimageview_groupuser_pp);
            profil_status=itemView.findViewById(R.id.circleimageview_groupuser_status);
           message=itemView.findViewById(R.id.textView_groupuser_name);

            // Stays hidden until onBindViewHolder has set the matching icon and makes it visible.
            profil_status.setVisibility(View.INVISIBLE);

        }
    }


}
