/*
 * Checks the change-password screen's empty-field checks using Robolectric. The first tap with
 * both fields blank flags only the old-password field. Once an old password is typed, the next tap
 * flags the new-password field.
 */
package com.tellavo.fbenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void emptyFieldsShowTheirErrorsInTurn() {
        ChangePasswordActivity activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        // The screen reuses the sign-in layout's ids: "email" holds the old password, "password"
        // holds the new one, and the sign-in button submits.
        EditText oldPassword = activity.findViewById(R.id.email);
        EditText newPassword = activity.findViewById(R.id.password);
        Button change = activity.findViewById(R.id.email_sign_in_button);

        change.performClick();
        assertEquals("please enter old password", oldPassword.getError().toString());
        assertNull(newPassword.getError());

        oldPassword.setText("secret");
        change.performClick();
        assertEquals("please enter password", newPassword.getError().toString());
    }
}
