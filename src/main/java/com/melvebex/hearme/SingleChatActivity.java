/*
 * Runs a one-to-one chat where each user has a single live message that is rewritten as they type,
 * not a message history. Both users' messages sit under "Cool Chats" at a key built from the two
 * user ids, with one child per user id. Each edit in the box is written at once to this user's
 * child. Listeners on the two children fill in the other user's text, its time and whether they
 * are present, plus whether this user's own text was seen. Lifecycle callbacks write the online,
 * isHere and isSeen flags, and a menu item sends an FCM push through Retrofit.
 */
package com.melvebex.hearme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melvebex.hearme.Models.CoolChat;
import com.melvebex.hearme.Models.TimeStamp;
import com.melvebex.hearme.Models.User;
import com.melvebex.hearme.Notifications.APIService;
import com.melvebex.hearme.Notifications.Client;
import com.melvebex.hearme.Notifications.Data;
import com.melvebex.hearme.Notifications.Response;
import com.melvebex.hearme.Notifications.Sender;
import com.melvebex.hearme.Notifications.Token;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import retrofit2.Call;

public class SingleChatActivity extends AppCompatActivity {

    private Intent intent;
    private FirebaseUser firebaseUser;
    /**
     * Reassigned to different paths over time: the other user's Users node in init, the two chat
     * children in readMesagges, and this user's Users node in setStatus. Only the latest
     * assignment is meaningful.
     */
    private DatabaseReference databaseReference;

    private CircleImageView profile_image;
    private CircleImageView profil_status;

    private TextView name;
    private TextView textViewReceiverMessage;

    private EditText editTextMessage;

    private SwipeRefreshLayout swipeRefreshSend;

    /**
     * userid comes from the "userid" intent extra and thisUser from the signed-in account. Every
     * chat path is built from these two.
     */
    String userid;
    String thisUser;
    /**
     * Marker compared against the box text in refreshMessage. setStatus also saves it to the
     * MESSAGES preferences under the other user's id.
     */
    String checkText = "";
    boolean notify=false;

    User meUser;

    private TextView textViewLastChange;
    private TextView textViewMesageStatus;

    /**
     * Both are copied from the database by the listeners in readMesagges. They are kept in fields
     * so refreshMessageStatus can combine whichever arrived last.
     */
    boolean isHere;
    boolean isSeen;

    private SharedPreferences sp_message;
    APIService apiService;

    private ValueEventListener seenListener;
    /**
     * Kept so onDestroy can detach each one from the same path it was added to.
     */
    private ValueEventListener meListener, userListener, receiverListener;
    /**
     * True only while readMesagges puts stored text into the box. That lets the TextWatcher tell
     * this apart from typing.
     */
    boolean restoring;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);

        init();
    }

    // Chat key is both user ids in sorted order, so both sides get the same key
    public String senderReceiverString(String sender, String receiver) {

        String chatkey;

        // compareTo is lexicographic. For sender "b7" and receiver "a3" it is positive, giving
        // "a3-b7", and the swapped call gives the same "a3-b7". Equal ids would give "id-id".
        if (sender.compareTo(receiver) < 0) {
            chatkey = sender + "-" + receiver;
        } else {
            chatkey = receiver + "-" + sender;
        }

        return chatkey;
    }

    private void refreshMessage(String text) {

        if (!(thisUser == null || userid == null)) {

            // The guard compares checkText with the box's current text, not with the text
            // argument. Both callers set checkText to "-" just before calling.
            if (checkText.equals(editTextMessage.getText().toString())) {
                return;
            }
            checkText=text;

            TimeStamp timeStamp = new TimeStamp();
            DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("Cool Chats").child(senderReceiverString(thisUser, userid)).child(thisUser);
            HashMap<String, Object> hashMap = new HashMap<>();


            hashMap.put("sender", thisUser);
            hashMap.put("receiver", userid);
            hashMap.put("message", text);
            hashMap.put("last_time", timeStamp.getTime());
            // Every write resets isSeen to false, so the other user's screen shows the new text as
            // unseen until their side writes true again.
            hashMap.put("isSeen", false);

            // updateChildren merges only these five keys, so the isHere flag stored in the same
            // child is left as it was.
            databaseRef.updateChildren(hashMap);


        }


    }

    private void init() {

        sp_message=getSharedPreferences("MESSAGES",MODE_PRIVATE);


        // A Retrofit client pointed at the FCM host; sendNotification uses it for each push
        // request.
        apiService = Client.getRetrofit("https://fcm.googleapis.com/").create(APIService.class);
        swipeRefreshSend = findViewById(R.id.activitysingle_swipeToRefreshSingleSend);
        swipeRefreshSend.setColorSchemeColors(getResources().getColor(R.color.colorAccent));


        editTextMessage = findViewById(R.id.editText_singlechat_send);
        textViewReceiverMessage = findViewById(R.id.textView_singlechat_receiver);
        textViewLastChange = findViewById(R.id.textView_singleChat_last);
        textViewMesageStatus = findViewById(R.id.textView_singleChat_isSeen);

        swipeRefreshSend.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing writes an empty message. setText("") then fires the TextWatcher, which
                // writes the empty message a second time.
                checkText="-";
                refreshMessage("");
                editTextMessage.setText("");
                swipeRefreshSend.setRefreshing(false);
            }
        });

        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, even a single keystroke, is pushed at once to the database. There is
                // no send button. The text restored from the database is already there.
                if (restoring) return;
                // Resetting checkText before the call lets the current text get past the guard in
                // refreshMessage.
                checkText="-";
                refreshMessage(editTextMessage.getText().toString());
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbarSingleChat);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks this user as absent before the screen closes; onStop writes false again
                // later through setStatus.
                setIsHere(false);

                finish();
            }
        });


        profile_image = findViewById(R.id.circleimageview_singlechat_pp);
        profil_status = findViewById(R.id.circleimageview_singlechat_status);
        name = findViewById(R.id.textView_singlechat_name);

        intent = getIntent();
        userid = intent.getStringExtra("userid");
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-in user is a precondition, since getUid is called directly on the result.
        thisUser = firebaseUser.getUid();

        // Keeps meUser current for the whole life of the screen, so sendNotification has the
        // sender's name.
        meListener = FirebaseDatabase.getInstance().getReference("Users").child(thisUser).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                meUser = snapshot.getValue(User.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        databaseReference = FirebaseDatabase.getInstance().getReference("Users").child(userid);
        userListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                User user = snapshot.getValue(User.class);

                name.setText(user.getName());
                // The online flag from the other user's Users record picks the status icon.
                profil_status.setImageResource(user.getOnline()?R.drawable.ic_online:R.drawable.ic_offline);
                // The placeholder is set first and stays if the URL is "default" or Glide throws.
                // The exception is swallowed by the empty catch.
                profile_image.setImageResource(R.drawable.noimg);

                if (!user.getImageURL().equals("default")) {
                    try {
                        Glide.with(getApplicationContext()).load(user.getImageURL()).into(profile_image);


                    } catch (Exception e) {

                    }


                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        readMesagges();
    }

    private void sendNotification(String message) {


        // Matches the Tokens child whose key is the receiver id, once per tap. Each matching token
        // gets its own FCM request, and responses and failures are ignored.
        FirebaseDatabase.getInstance().getReference("Tokens").orderByKey().equalTo(userid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // meUser comes from the Users listener in init; until that first snapshot has
                // arrived there is no sender name, and nothing is sent.
                if (meUser == null) return;
                // Because the query matches on key, at most one child is expected. The loop still
                // sends one request per child found.
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Token token = ds.getValue(Token.class);

                    Data data = new Data(thisUser, message, meUser.getName(), userid, R.mipmap.ic_launcher);

                    // Each request pairs the same Data payload, built from both ids, the message,
                    // the sender's name and the launcher icon, with the target device token.
                    Sender sender = new Sender(data, token.getToken());

                    apiService.sendNotification(sender).enqueue(new retrofit2.Callback<Response>() {
                        @Override
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

                        }

                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {

                        }
                    });


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_item_notification) {

            // The push text is fixed. Other menu items, including home, go straight to super.
            String message = "Hey You";

            sendNotification(message);

        }

        return super.onOptionsItemSelected(item);
    }

    private void readMesagges() {

        //FOR REFRESHED MESSAGE
        databaseReference = FirebaseDatabase.getInstance().getReference("Cool Chats").child(senderReceiverString(thisUser, userid)).child(thisUser);
        // Read once, so the box is filled only on opening and later changes to this child do not
        // overwrite what the user is typing.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                CoolChat coolChat = snapshot.getValue(CoolChat.class);
                if (coolChat == null) {
                    return;
                }
                // Restores this user's last text into the box. The TextWatcher skips it, so the
                // stored text keeps its time and isSeen.
                restoring = true;
                editTextMessage.setText(coolChat.getMessage());
                restoring = false;
                // Puts the caret at the end of the restored text so typing continues after it.
                Selection.setSelection(editTextMessage.getEditableText(), editTextMessage.getText().length());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        //FOR isSeen of THIS USER

        seenListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                CoolChat coolChat = snapshot.getValue(CoolChat.class);
                if (coolChat == null) {
                    return;
                }
                // This flag lives on this user's own child. The other user's screen sets it to
                // true through setIsSeen.
                isSeen = coolChat.isIsSeen();
                Log.e("THIS,USERRRR", isHere + "");

                refreshMessageStatus();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Retargeted to the other user's child. The listener below shows their text, their
        // last_time and their isHere presence.
        databaseReference = FirebaseDatabase.getInstance().getReference("Cool Chats").child(senderReceiverString(thisUser, userid)).child(userid);


        receiverListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                CoolChat coolChat = snapshot.getValue(CoolChat.class);
                if (coolChat == null) {
                    return;
                }

                textViewReceiverMessage.setText(coolChat.getMessage());
                textViewLastChange.setText(coolChat.getLast_time());
                // isHere is written by the other user's setIsHere, so it reflects whether their
                // chat screen is open.
                isHere = coolChat.isIsHere();
                Log.e("OTHER,USERRRR", isSeen + "");

                refreshMessageStatus();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    public void refreshMessageStatus() {
        // Presence wins over seen state. With isHere false and isSeen true the label reads "Text
        // is seen", and with both false it reads "Text is delivered".
        if (isHere) {
            textViewMesageStatus.setText("He is here");
        } else {
            textViewMesageStatus.setText(isSeen ? "Text is seen" : "Text is delivered");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front, this user is marked online and present, and the
        // other user's text is marked seen.
        setStatus(true);
    }

    @Override
    protected void onStop() {

        // Runs before super.onStop so the offline and absent flags are sent while the screen is
        // leaving.
        setStatus(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The listeners added in init and readMesagges end with the screen.
        DatabaseReference chat = FirebaseDatabase.getInstance().getReference("Cool Chats").child(senderReceiverString(thisUser, userid));
        // Paths are rebuilt instead of using databaseReference, which was last pointed at this
        // user's Users node by setStatus. Each listener is removed from the same location it was
        // added to.
        FirebaseDatabase.getInstance().getReference("Users").child(thisUser).removeEventListener(meListener);
        FirebaseDatabase.getInstance().getReference("Users").child(userid).removeEventListener(userListener);
        chat.child(thisUser).removeEventListener(seenListener);
        chat.child(userid).removeEventListener(receiverListener);
        super.onDestroy();
    }

    private void setStatus(boolean status) {
        Log.e("setStatus Chat", String.valueOf(status));
        // The status is stored as the string "true" or "false", not as a boolean.
        SharedPreferences sharedPreferences = getSharedPreferences("ONLINE_STATUS", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("online", String.valueOf(status));

        editor.apply();

        SharedPreferences.Editor editor_message = sp_message.edit();

        // Keyed by the other user's id, so each chat partner has its own saved marker value.
        editor_message.putString(userid,checkText);

        editor_message.apply();

        // Writes only the online key of this user's Users record, which is what the other side's
        // userListener shows as the status icon.
        databaseReference = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());

        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("online", status);

        databaseReference.updateChildren(hashMap);

        setIsHere(status);

    }

    private void setIsHere(boolean isHere) {
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("Cool Chats").child(senderReceiverString(thisUser, userid)).child(thisUser);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isHere", isHere);
        databaseRef.updateChildren(hashMap);

        // Runs after both true and false, so leaving the screen also marks the other user's text
        // as seen.
        setIsSeen();
    }

    private void setIsSeen() {
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("Cool Chats").child(senderReceiverString(thisUser, userid)).child(userid);

        HashMap<String, Object> hashMap = new HashMap<>();
        // This writes to the other user's child, setting the flag that their seenListener shows as
        // "Text is seen".
        hashMap.put("isSeen", true);
        databaseRef.updateChildren(hashMap);
    }
}
