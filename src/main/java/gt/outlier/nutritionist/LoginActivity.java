/*
 * Gathers credentials from the form, Facebook or Google and sends all three paths into login,
 * which runs inside a ProcessDialog. The email path checks its fields first. Facebook reports back
 * through this activity's FacebookCallback methods, and Google returns through onActivityResult
 * under RC_GOOGLE_SIGN_IN. Inside login, a successful api.login response starts api.upload, and an
 * error message from either call is stored in mError. onStop then either shows that message or
 * opens HomeActivity in a new task. onActivityResult forwards every result to mCallbackManager, so
 * onCreate must have created it first.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.services.CommonUtils;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Signs in with email and password, or with a Facebook (social type 1) or Google (social type 2)
 * account, then downloads the account with upload and opens HomeActivity.
 */
public class LoginActivity extends BaseActivity implements FacebookCallback<LoginResult> {
    /**
     * Lets onActivityResult pick out the Google sign-in result; every other result only reaches
     * the Facebook callback manager.
     */
    private static final int RC_GOOGLE_SIGN_IN = 8301;

    private TextInputLayout mEmail;
    private TextInputLayout mPassword;
    /**
     * Carries Facebook results from onActivityResult to this activity's callbacks once the
     * Facebook button has registered it with LoginManager.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        mEmail = findViewById(R.id.txt_email);
        mPassword = findViewById(R.id.txt_password);

        // Each of the four buttons is routed to onClick below by its id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forgot_password).setOnClickListener(this);
        findViewById(R.id.btn_fb_connect).setOnClickListener(this);
        findViewById(R.id.btn_g_plus_connect).setOnClickListener(this);

        // Created here so onActivityResult can always forward to it.
        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                loginByEmail();
                break;
            case R.id.btn_forgot_password:
                startActivity(new Intent(this, ForgotPasswordScreen.class));
                break;
            case R.id.btn_fb_connect:
                // The SDK is initialised and the callback registered on each press, right before
                // the login starts; the outcome arrives in onSuccess, onCancel or onError.
                FacebookSdk.sdkInitialize(getApplicationContext());
                LoginManager.getInstance().registerCallback(mCallbackManager, this);
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.btn_g_plus_connect:
                // Default sign-in options plus email; the chosen account comes back in
                // onActivityResult under RC_GOOGLE_SIGN_IN.
                startActivityForResult(GoogleSignIn.getClient(this,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build())
                        .getSignInIntent(), RC_GOOGLE_SIGN_IN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Done for every request code before the Google check, so Facebook results are handled
        // whatever the code is.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in does not succeed, and the catch below
                // shows a generic message for that.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                // Null email and password with social type 2 make login take the social branch,
                // using the Google account id as the social id.
                login(null, null, 2, account.getId());
            } catch (ApiException e) {
                new MessageDialog()
                        .setMessage(getString(R.string.error_google_signin_failed))
                        .show(this, getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The Facebook user id from the access token is sent as the social id with type 1.
        login(null, null, 1, loginResult.getAccessToken().getUserId());
    }

    /**
     * A cancelled Facebook login leaves the screen as it is and shows no message.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException exception) {
        new MessageDialog()
                .setMessage(exception.getMessage())
                .show(this, getSupportFragmentManager());
    }

    private void loginByEmail() {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        String email = mEmail.getEditText().getText().toString().trim();
        String password = mPassword.getEditText().getText().toString();

        // Old errors are cleared so that only the first failing check below shows one.
        mEmail.setError(null);
        mPassword.setError(null);

        // Same address check as the set-password form in SettingsActivity.
        Pattern pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
        // The checks stop at the first failure: empty email, bad address, then empty password. For
        // example, "a@b" fails the pattern because it lacks a dot and 2 to 6 letters at the end.
        if (email.isEmpty()) {
            mEmail.setError(getString(R.string.error_email_empty));
        } else if (!pattern.matcher(email).find()) {
            mEmail.setError(getString(R.string.error_email_not_valid));
        } else if (password.isEmpty()) {
            mPassword.setError(getString(R.string.error_password_empty));
        } else {
            // A null social type sends login down the email branch.
            login(email, password, null, null);
        }
    }

    /**
     * With a social type the social form of login is used, otherwise email and password. The
     * account is downloaded only after the login succeeds.
     */
    private void login(final String email, final String password, final Integer socialType, final String socialId) {
        new ProcessDialog()
                .setOptions(getString(R.string.txt_one_moment_please), new ProcessDialog.IProcessing() {
                    // Holds the last message from either request; a null value makes onStop treat
                    // the login as successful.
                    private String mError;

                    @Override
                    public void onRun() {
                        final API api = API.getInstance(getApplicationContext());
                        // Callback for api.login. Only its success starts api.upload, so the
                        // upload never runs after a failed login.
                        IGetRequest download = new IGetRequest() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // The upload's error also goes into mError; its success needs no
                                // action.
                                api.upload(new IGetRequest() {
                                    @Override
                                    public void onSuccess(JSONObject response) {

                                    }

                                    @Override
                                    public void onError(Integer statusCode, String message) {
                                        mError = message;
                                    }
                                });
                            }

                            @Override
                            public void onError(Integer statusCode, String message) {
                                mError = message;
                            }
                        };

                        // The FCM token is sent with both forms of login.
                        if (socialType != null)
                            api.login(socialType, socialId, CommonUtils.getFcmToken(), download);
                        else
                            api.login(email, password, CommonUtils.getFcmToken(), download);
                    }

                    @Override
                    public void onStop() {
                        if (mError != null) {
                            new MessageDialog()
                                    .setMessage(mError)
                                    .show(LoginActivity.this, getSupportFragmentManager());
                        } else {
                            // A new task, so back cannot return to the login screen.
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            // Closes the login screen as well.
                            finish();
                        }
                    }
                })
                .show(this, getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
