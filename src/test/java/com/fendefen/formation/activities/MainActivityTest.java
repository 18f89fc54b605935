package com.fendefen.formation.activities;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.helpers.LoginEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The app starts on the logon screen, with the last user's name taken from PrefsFile.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLogonScreenWithLastUser() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit()
                .putString("username", new LoginEncryption().encrypt("alice")).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView username = activity.findViewById(R.id.usernameEditText);
        assertEquals("alice", username.getText().toString());
        assertNotNull(activity.findViewById(R.id.passwordEditText));
        assertNotNull(activity.findViewById(R.id.loginButton));
        assertNotNull(activity.findViewById(R.id.textViewPass));
        TextView version = activity.findViewById(R.id.softwareTextView);
        assertTrue(version.getText().toString(), version.getText().toString().startsWith("Version "));
    }
}
