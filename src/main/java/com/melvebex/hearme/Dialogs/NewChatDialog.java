/*
 * Dialog that asks for a user name and hands it to the hosting context when Confirm is tapped.
 * onAttach binds the host as the listener before the view exists, and the confirm handler calls it
 * and then dismisses the dialog.
 */
package com.melvebex.hearme.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.melvebex.hearme.R;

public class NewChatDialog extends AppCompatDialogFragment {
    private EditText editTextUserName;
    private NewChatDialog.NewChatDialogListener listener;
    private Button buttonConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_newchat_dialog, container, false);

        editTextUserName = view.findViewById(R.id.textBox_dioalog_userName);
        buttonConfirm = view.findViewById(R.id.button_dioalog_confirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = editTextUserName.getText().toString();
                // The text is passed on exactly as typed, empty or with spaces, with no checks
                // here.
                listener.applyUsername(username);
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement NewChatDialogListener; if it does not, the cast failure is
            // printed and listener stays null.
            listener = (NewChatDialog.NewChatDialogListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public interface NewChatDialogListener {
        void applyUsername(String username);
    }
}
