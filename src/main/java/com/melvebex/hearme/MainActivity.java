/*
 * Main screen for the signed-in user. It lists every other user and every group that has this user
 * under its members, stores this install's push token, and starts new chats and groups. A value
 * listener on the database root rebuilds both lists with new adapters on any change. applyUsername
 * is this activity's NewChatDialogListener callback: it reads Users once and opens
 * SingleChatActivity with the matching user's id, or shows a toast. The new-group button opens
 * NewGroupActivity.
 */
package com.melvebex.hearme;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melvebex.hearme.Adapter.GroupAdapter;
import com.melvebex.hearme.Adapter.UserAdapter;
import com.melvebex.hearme.Dialogs.NewChatDialog;
import com.melvebex.hearme.Models.GroupChat;
import com.melvebex.hearme.Models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user's groups and the other users, live; new chats and groups start here.
 */
public class MainActivity extends AppCompatActivity implements NewChatDialog.NewChatDialogListener {

    /**
     * Both lists are filled only by the root listener in onCreate.
     */
    private RecyclerView recyclerViewUsers, recyclerViewGroups;
    private String thisUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The uid is used to leave the signed-in user out of the users list and to pick this
        // user's groups; it needs a signed-in user.
        thisUser = FirebaseAuth.getInstance().getCurrentUser().getUid();
        recyclerViewUsers = findViewById(R.id.recyclerView_main_users);
        recyclerViewUsers.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewGroups = findViewById(R.id.recyclerView_main_groups);
        recyclerViewGroups.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.button_main_newchat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new NewChatDialog().show(getSupportFragmentManager(), "NewChatDialog");
            }
        });
        findViewById(R.id.button_main_newgroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NewGroupActivity.class));
            }
        });

        // This install's push token, where a chat partner's notify finds it
        HashMap<String, Object> tokenMap = new HashMap<>();
        // The token is stored as a map with a "token" key, the shape the Token model reads back.
        // setValue replaces Tokens/<uid>, so each start overwrites that user's entry with this
        // install's token.
        tokenMap.put("token", FirebaseInstanceId.getInstance().getToken());
        FirebaseDatabase.getInstance().getReference("Tokens").child(thisUser).setValue(tokenMap);

        // The root is read as a whole, so a change anywhere in Users or Group Chats refreshes the
        // screen.
        FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<User> users = new ArrayList<>();
                for (DataSnapshot ds : snapshot.child("Users").getChildren()) {
                    User user = ds.getValue(User.class);
                    // The signed-in user is recognised by the stored "id" field, not by the child
                    // key, so it is left out only when Users/<uid>/id holds that uid.
                    if (!thisUser.equals(user.getId()))
                        users.add(user);
                }
                List<GroupChat> groups = new ArrayList<>();
                for (DataSnapshot ds : snapshot.child("Group Chats").getChildren()) {
                    // Membership means a child keyed by the uid exists under members, whatever it
                    // holds. For example, members {u1:{message:""}} lists the group for u1 only.
                    if (ds.child("members").hasChild(thisUser))
                        groups.add(ds.getValue(GroupChat.class));
                }
                // Each change rebuilds both lists
                recyclerViewUsers.setAdapter(new UserAdapter(MainActivity.this, users));
                recyclerViewGroups.setAdapter(new GroupAdapter(MainActivity.this, groups));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Reads all of Users once and scans them for an exact, case-sensitive username match. The
     * first match opens the chat and returns at once, so the toast is skipped. No match, including
     * an empty name, ends in the toast.
     */
    @Override
    public void applyUsername(final String username) {
        FirebaseDatabase.getInstance().getReference("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    User user = ds.getValue(User.class);
                    if (username.equals(user.getUsername())) {
                        Intent i = new Intent(MainActivity.this, SingleChatActivity.class);
                        i.putExtra("userid", user.getId());
                        startActivity(i);
                        return;
                    }
                }
                // Reached only when the loop ends without a match.
                Toast.makeText(MainActivity.this, "User not found.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
