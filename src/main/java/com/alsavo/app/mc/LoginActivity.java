/*
 * Reuses the text-entry screen for signing in. After the parent builds the layout, the hint and
 * button are relabelled, and send stores a user built from the typed name, then closes.
 */
package com.alsavo.app.mc;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUserSharePreference;

/**
 * STAND-IN for the sign-in service: no password and no server. The name typed in becomes the
 * member id and the token, then the screen closes.
 */
public class LoginActivity extends SeekhelpEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because contentView is null until the parent's onCreate inflates it.
        super.onCreate(savedInstanceState);
        ((EditText) contentView.findViewById(R.id.et_content)).setHint("用户名");
        ((Button) contentView.findViewById(R.id.btn_send)).setText("登录");
    }

    @Override
    protected void send(String text) {
        // The text arrives trimmed and non-empty, since the parent's click handler checks it
        // before calling send.
        DDUserBean user = new DDUserBean();
        user.memberId = text;
        DDUserSharePreference.getSp().setUser(user, text);
        finish();
    }
}
