/*
 * Shows one group's members, each with the text stored for them in the group, and writes this
 * user's input box to their own member entry on every edit. onCreate takes the group's key and
 * title from the starting Intent, and a TextWatcher stores the box's whole text under Group
 * Chats/<groupid>/members/<uid>/message. A value listener on the database root rebuilds the member
 * list from that group's members and the Users node on every change and hands it to a new
 * GroupChatUserAdapter. Because this user's writes land in the same tree, each keystroke also
 * fires that rebuild on this device.
 */
package com.melvebex.hearme;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melvebex.hearme.Adapter.GroupChatUserAdapter;
import com.melvebex.hearme.Models.GroupChatUser;
import com.melvebex.hearme.Models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Live group chat: every member's latest text, and this user's text stored as it is typed.
 */
public class GroupChatActivity extends AppCompatActivity {

    private String groupid;
    private String thisUser;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);

        // Every read and write below is keyed by this extra, so it has to be set before the
        // watcher and the listener are attached further down.
        groupid = getIntent().getStringExtra("groupid");
        // The screen needs a signed-in user: getCurrentUser() returns null when nobody is signed
        // in.
        thisUser = FirebaseAuth.getInstance().getCurrentUser().getUid();
        TextView name = findViewById(R.id.textView_groupchat_name);
        name.setText(getIntent().getStringExtra("groupname"));
        recyclerView = findViewById(R.id.recyclerView_groupchat_users);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final EditText editTextMessage = findViewById(R.id.editText_groupchat_send);
        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The box's full text is written, not the change, so the stored value always equals
            // the box; emptying it stores "".
            @Override
            public void afterTextChanged(Editable s) {
                // As in the single chat, each edit is stored at once
                FirebaseDatabase.getInstance().getReference("Group Chats").child(groupid).child("members")
                        .child(thisUser).child("message").setValue(editTextMessage.getText().toString());
            }
        });

        // Members and their users both change live, so the whole tree is read
        FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            // One row is built for each child key under members: the profile comes from
            // Users/<key> and the text from that child's "message". For example, members
            // {a:{message:"hi"}, b:{message:""}} gives two rows in the snapshot's key order, a
            // then b.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                DataSnapshot users = snapshot.child("Users");
                List<GroupChatUser> members = new ArrayList<>();
                for (DataSnapshot ds : snapshot.child("Group Chats").child(groupid).child("members").getChildren())
                    members.add(new GroupChatUser(users.child(ds.getKey()).getValue(User.class), ds.child("message").getValue(String.class)));
                // A fresh adapter replaces the old one on every change, and the signed-in user's
                // own profile is passed along with the list.
                recyclerView.setAdapter(new GroupChatUserAdapter(GroupChatActivity.this, members, users.child(thisUser).getValue(User.class)));
            }

            // A cancelled read is ignored, so the list keeps whatever it last showed.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
