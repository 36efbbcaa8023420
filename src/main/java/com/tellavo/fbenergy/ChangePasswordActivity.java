/*
 * Shows a full-screen form with old and new password fields. When the button is pressed and
 * neither field is empty, it sends both to the server through ChangePasswordAppManager. The
 * manager reports back through notify. On a success tag the stored user, userId and compCode are
 * cleared and LoginActivity opens, so a changed password forces a fresh sign-in; other tags leave
 * the screen as it is.
 */
package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.VolleySingleton;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.ChangePasswordAppManager;

import org.json.JSONObject;

/**
 * A screen that lets the user change the password.
 */
public class ChangePasswordActivity extends AppCompatActivity implements  CallBack {

    // UI references.
    private EditText oldPassword;
    private EditText newPassword;
    private Button login;
    private TextView forgetPassword;
    private TextView signUp;
    private String right;
    RequestQueue requestQueue;
    String myAndroidDeviceId = "";
    private static final String TAG = "SignInActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_password);


        // Set up the change password form.
        oldPassword = (EditText) findViewById(R.id.email);
        // Like the old-password field bound to R.id.email, the new password reuses the layout's
        // password view id.
        newPassword = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.email_sign_in_button);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        right = "no";


        login.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         // Validation stops at the first empty field and shows an
                                         // error on it. Text is not trimmed, so a field holding
                                         // only spaces passes.
                                         if (oldPassword.getText().toString().length() == 0) {
                                             oldPassword.setError("please enter old password");
                                         } else if (newPassword.getText().toString().length() == 0) {
                                             newPassword.setError("please enter password");
                                         } else {
                                             // The activity is passed as both context and
                                             // callback, so the reply arrives in notify below.
                                             new ChangePasswordAppManager(ChangePasswordActivity.this, ChangePasswordActivity.this).postChangePassword(oldPassword.getText().toString(), newPassword.getText().toString());
                                         }

                                     }
                                 }
        );
    }


    /**
     * Returns true without inflating a menu resource, so the options menu has no items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {


                }
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    void onSuccessfullLogin() {

    }



    @Override
    protected void onResume() {
        // App's onActivityResumed has an empty body, so the call that follows changes no state.
        super.onResume();
        ((App) getApplication()).onActivityResumed(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void notify(Object data, String tag) {
        // Only the tag is checked; data is ignored.
        if(tag.equalsIgnoreCase("success")) {
            // Session values are overwritten with empty ones rather than removed.
            PreferencesData.saveJsonObject(ChangePasswordActivity.this, "user", new JSONObject());
            PreferencesData.saveString(ChangePasswordActivity.this, "userId", "");
            PreferencesData.saveString(ChangePasswordActivity.this, "compCode","");
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP with NEW_TASK drops any activities above an existing LoginActivity.
            // NO_HISTORY keeps LoginActivity off the back stack once the user leaves it, and
            // finish removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            ;            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
