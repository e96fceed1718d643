/*
 * Shows a list of group chats, each row with the group's name and a fixed placeholder picture, and
 * opens GroupChatActivity for the tapped group. The caller's list is kept by reference and read at
 * bind time by onBindViewHolder and getItemCount, so changes to it need a notify call before the
 * rows follow. senderReceiverString stands apart from the binding code and builds one key from two
 * strings whatever their order.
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

import com.melvebex.hearme.GroupChatActivity;
import com.melvebex.hearme.Models.GroupChat;
import com.melvebex.hearme.R;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
    private Context mContext;
    private List<GroupChat> mGroupChats;

    /**
     * Both arguments are stored as given; the context inflates rows and also starts the chat
     * activity on a tap.
     */
    public GroupAdapter(@NonNull Context context, List<GroupChat> groupChats) {
        mGroupChats = groupChats;
        mContext = context;
    }

    @NonNull
    @Override
    public GroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_item, parent, false);
        return new GroupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupAdapter.ViewHolder holder, final int position) {
        // The group is captured as final so the click listener opens the group bound to this row,
        // not whatever the position points to later.
        final GroupChat groupChat = mGroupChats.get(position);
        Log.e("zaaaaaFGG", "." + groupChat.getId());
        holder.name.setText(groupChat.getName());
        holder.profil_image.setImageResource(R.drawable.noimg);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Only the group's id and name travel to the chat screen, under the groupid and
                // groupname keys.
                Intent i = new Intent(mContext, GroupChatActivity.class);

                i.putExtra("groupid", groupChat.getId());
                i.putExtra("groupname", groupChat.getName());


                mContext.startActivity(i);



            }
        });
    }

    @Override
    public int getItemCount() {
        return mGroupChats.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView profil_image;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.textView_user_name_group);
            profil_image = itemView.findViewById(R.id.circleimageview_user_pp_group);

        }
    }

    /**
     * Joins the two strings with a dash, the smaller by compareTo first, so both argument orders
     * give one key: ("bob", "alice") and ("alice", "bob") both give "alice-bob". Equal strings
     * take the else branch, which gives the same text, and a null argument throws.
     */
    public String senderReceiverString(String sender, String receiver) {
        String res = "";
        if (sender.compareTo(receiver) < 0) {
            res = sender + "-" + receiver;
        } else {
            res = receiver + "-" + sender;
        }
        return res;
    }


}
