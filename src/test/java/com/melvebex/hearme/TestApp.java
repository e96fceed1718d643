package com.melvebex.hearme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a person does: starts at the launcher screen and opens what it opens.
 */
class TestApp {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen the activity asked to open next, opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || !intent.getComponent().getClassName().equals(type.getName()) ? null : open(type, intent);
    }

    /** The row of a list that shows this text in the view with this id. */
    static View row(Activity activity, int listId, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, textId).equals(text))
                return row;
        }
        return null;
    }

    /** Binds a row of a list to the item at another position, as scrolling does with a row it reuses. */
    @SuppressWarnings("unchecked")
    static View rebind(Activity activity, int listId, int row, int position) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(row));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int textId) {
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent that the launcher starts the app with. */
    static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static RegisterActivity start() {
        return open(RegisterActivity.class, launcher());
    }

    /** Taps Register twice, the fields filled in between. */
    static RegisterActivity register(String userName, String password, String password2, String name) {
        RegisterActivity activity = start();
        activity.findViewById(R.id.button_reg_register).performClick();
        type(activity, R.id.textBox_reg_userName, userName);
        type(activity, R.id.textBox_reg_password, password);
        type(activity, R.id.textBox_reg_password2, password2);
        type(activity, R.id.textBox_reg_name, name);
        activity.findViewById(R.id.button_reg_register).performClick();
        idle();
        return activity;
    }

    /** Taps Login twice, the fields filled in between. */
    static RegisterActivity login(String userName, String password) {
        RegisterActivity activity = start();
        activity.findViewById(R.id.button_reg_login).performClick();
        return loginAgain(activity, userName, password);
    }

    static RegisterActivity loginAgain(RegisterActivity activity, String userName, String password) {
        type(activity, R.id.textBox_reg_userName, userName);
        type(activity, R.id.textBox_reg_password, password);
        activity.findViewById(R.id.button_reg_login).performClick();
        idle();
        return activity;
    }

    /** Registers a new user, who is then the one signed in, and opens the main screen. */
    static MainActivity newUser(String userName) {
        return next(register(userName, "Secret1", "Secret1", userName + " N"), MainActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static DataSnapshot read(String path) {
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }
}
