/*
 * Lets the signed-in user pick other users and a name, then writes a new group with its creator as
 * a member. A single read of Users fills the list through UserChoseAdapter, which receives
 * selectedUsers, the same list the create button reads. On create, a random UUID becomes both the
 * group's key and its id field, and each member gets an empty message. The whole group is written
 * with one setValue, and the screen then finishes.
 */
package com.melvebex.hearme;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melvebex.hearme.Adapter.UserChoseAdapter;
import com.melvebex.hearme.Models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Picks users and a name, and stores the group under Group Chats with its creator as a member.
 */
public class NewGroupActivity extends AppCompatActivity {

    /**
     * Filled only through the adapter, which is given this instance. It is final so the list the
     * create button reads stays the one the adapter changes.
     */
    private final List<User> selectedUsers = new ArrayList<>();
    private String thisUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);

        thisUser = FirebaseAuth.getInstance().getCurrentUser().getUid();
        final EditText editTextName = findViewById(R.id.textBox_newgroup_name);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView_newgroup_users);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Read once, so users who register while this screen is open don't appear in the list.
        FirebaseDatabase.getInstance().getReference("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<User> users = new ArrayList<>();
                for (DataSnapshot ds : snapshot.getChildren()) {
                    User user = ds.getValue(User.class);
                    if (!thisUser.equals(user.getId()))
                        users.add(user);
                }
                recyclerView.setAdapter(new UserChoseAdapter(NewGroupActivity.this, users, selectedUsers));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        findViewById(R.id.button_newgroup_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same random string is both the node key and the "id" field, so
                // GroupChat.getId() matches where the group is stored.
                String groupId = UUID.randomUUID().toString();
                HashMap<String, Object> message = new HashMap<>();
                // Every member starts with an empty message, so the "message" child that
                // GroupChatActivity reads exists from the start.
                message.put("message", "");
                HashMap<String, Object> members = new HashMap<>();
                // Members are keyed by uid, so a user listed twice in selectedUsers ends up as one
                // member.
                members.put(thisUser, message);
                for (User user : selectedUsers)
                    members.put(user.getId(), message);

                HashMap<String, Object> groupMap = new HashMap<>();
                groupMap.put("id", groupId);
                // The name is trimmed, so "  Team " is stored as "Team".
                groupMap.put("name", editTextName.getText().toString().trim());
                groupMap.put("members", members);
                // id, name and members go in one write, so the root listener in MainActivity sees
                // the group together with its members.
                FirebaseDatabase.getInstance().getReference("Group Chats").child(groupId).setValue(groupMap);
                // The screen finishes without waiting for the write to complete.
                finish();
            }
        });
    }
}
