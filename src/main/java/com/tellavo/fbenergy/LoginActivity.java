package com.tellavo.fbenergy;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.LoginAppManager;

import org.json.JSONObject;

/**
 * Launcher. Stores the device id as "IMEI", signs in with LoginAppManager and opens the home that
 * fits the login reply: a reply with "Compname" is a franchise user, any other a field user.
 */
public class LoginActivity extends AppCompatActivity implements CallBack {
    EditText userName;
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Sign In");
        userName = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.email_sign_in_button);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userName.getText().toString().length() == 0) {
                    userName.setError("please enter login");
                } else if (password.getText().toString().length() == 0) {
                    password.setError("please enter password");
                } else {
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    PreferencesData.saveString(LoginActivity.this, "IMEI", deviceId == null ? "" : deviceId);
                    new LoginAppManager(LoginActivity.this, LoginActivity.this).postLogin(userName.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    @Override
    public void notify(Object data, String type) {
        if (type.equalsIgnoreCase("success")) {
            JSONObject user = (JSONObject) data;
            startActivity(new Intent(this, user.has("Compname") ? FranchiseHomeActivity.class : HomeActivity.class));
            finish();
        }
    }
}
