/*
 * A screen where the user asks for a password reset by email. init wires the views: both back
 * controls call onBackPressed, and the request button either starts forgotPassword or shows an
 * inline error when the field is empty. Typing in the field hides that error. forgotPassword runs
 * the API call inside a ProcessDialog. Its callbacks store either the server message in mSuccess
 * or an error text in mError, and the dialog's onStop shows whichever applies in a MessageDialog.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.services.CommonUtils;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordScreen extends AppCompatActivity {
    private ImageView img_ForgotPassword_bakc;
    private ProgressBar pBar_ForgotPassword;
    private TextView btn_ForgotPassword_request;
    private TextInputLayout ed_ForgotPassword_email;
    private WebView webView_ForgotPassword;
    private LinearLayout btn_ForgotPassword_backTOLogin;
    /**
     * Result slots shared by the callbacks inside forgotPassword; a non-null mError makes onStop
     * show the error instead of mSuccess.
     */
    private String mError;
    private String mSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_screen);
        // Tints the status bar with the app's primary color resource, resolved through
        // ContextCompat.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary));

        init();
    }

    private void init() {
        img_ForgotPassword_bakc = findViewById(R.id.img_ForgotPassword_bakc);
        pBar_ForgotPassword = findViewById(R.id.pBar_ForgotPassword);
        btn_ForgotPassword_request = findViewById(R.id.btn_ForgotPassword_request);
        ed_ForgotPassword_email = findViewById(R.id.ed_ForgotPassword_email);
        btn_ForgotPassword_backTOLogin = findViewById(R.id.btn_ForgotPassword_backTOLogin);

        //Back press login page
        img_ForgotPassword_bakc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_ForgotPassword_backTOLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The error line starts hidden and is turned on only when the request button is pressed
        // with an empty field.
        ed_ForgotPassword_email.setErrorEnabled(false);
        //Request a password reset for the entered email
        btn_ForgotPassword_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty only checks for zero length, so whitespace is not rejected: a
                // single space has length 1 and is sent as the email.
                if (!TextUtils.isEmpty(ed_ForgotPassword_email.getEditText().getText().toString())){
                    forgotPassword(ed_ForgotPassword_email.getEditText().getText().toString());
                    // After the request is started, any error left from an earlier empty submit is
                    // hidden.
                    ed_ForgotPassword_email.setErrorEnabled(false);
                }
                else {
                    ed_ForgotPassword_email.setErrorEnabled(true);
                    ed_ForgotPassword_email.setError("Please enter email address");
                }

            }
        });

        ed_ForgotPassword_email.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs before each edit is applied, so the error disappears on the first keystroke
                // after it was shown.
                ed_ForgotPassword_email.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void forgotPassword(final String email) {
        // Cleared before each request so an error from an earlier attempt is not shown again by
        // onStop.
        mError = null;
        new ProcessDialog().setOptions(getString(R.string.txt_loading), new ProcessDialog.IProcessing() {
            @Override
            public void onRun() {
                try {
                    API.getInstance(getApplicationContext()).forgotPassword(email
                            , CommonUtils.getFcmToken(), new IGetRequest() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                // If the response has no "message", the exception is printed and
                                // reported as an error.
                                mSuccess = result.getString("message");
                            } catch (JSONException e) {
                                mError = e.getMessage();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Integer code, String error) {
                            // The status code is ignored and only the error text is kept for the
                            // dialog.
                            mError = error;
                        }
                    });
                } catch (Exception ex) {
                    // Catches exceptions thrown while setting up or issuing the call, as opposed
                    // to errors reported through onError.
                    mError = ex.getMessage();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStop() {
                // If an error was recorded, it takes precedence; otherwise the message from the
                // successful response is shown.
                if (mError != null) {
                    new MessageDialog().setOptions(mError, null)
                            .show(ForgotPasswordScreen.this, getSupportFragmentManager());
                } else {
                    new MessageDialog().setOptions(mSuccess, null)
                            .show(ForgotPasswordScreen.this, getSupportFragmentManager());
                }
            }
        }).show(this, getSupportFragmentManager());
    }


    /**
     * A WebViewClient that keeps link navigation inside the WebView and ties a progress bar to
     * page loading.
     */
    private class MyBrowser extends WebViewClient {

        private ProgressBar progressBar;

        public MyBrowser(ProgressBar pBroGressBar) {
            progressBar = pBroGressBar;
            // The bar becomes visible as soon as the client is constructed, not when a page starts
            // loading, and is hidden again only by onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in the same view and returns true, so the system does not hand the
            // URL to another app.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the screen even if the default back handling did not.
        finish();
    }
}
