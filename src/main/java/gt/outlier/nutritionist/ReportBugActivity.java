/*
 * Lets the super user type a bug report and hands it to an email app addressed to the
 * R.array.emails list. The body begins with the user id, email, app version, device name, Android
 * release and, when a role link exists, the role, then the typed message. An empty description
 * shows a message dialog and sends nothing. If no app handles the mailto intent, another dialog is
 * shown and the screen stays open; otherwise the activity finishes.
 */
package gt.outlier.nutritionist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vdurmont.emoji.EmojiParser;

import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;

public class ReportBugActivity extends ActionActivity implements View.OnClickListener {

    @BindView(R.id.btn_send)
    LinearLayout mBtnSend;
    @BindView(R.id.bug_text)
    EditText mBugText;
    @BindView(R.id.titleTv)
    TextView mTitleTv;
    @BindView(R.id.backIv)
    ImageView mBackIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_bug_activity);
        ButterKnife.bind(this);

        mBtnSend.setOnClickListener(this);

        // parseToUnicode turns emoji aliases in the string resource into Unicode characters for
        // the title view.
        String BugText = EmojiParser.parseToUnicode((getString(R.string.txt_send_feedback)));

        initToolbar(0,"");
        Toolbar myToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        // The toolbar title is cleared; the visible title is the text in mTitleTv.
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        mTitleTv.setText(BugText);
        getSuperUser();
        getSelectTab("reportBug");

        mBackIV.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        typeOnBack = "reportbug";
    }

    // ***** Respond to click event *****

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                String bugText = mBugText.getText().toString();

                // An empty description stops here with an error dialog.
                if (bugText.isEmpty()) {
                    MessageDialog msgDlg = new MessageDialog();
                    msgDlg.setMessage(getString(R.string.txt_error_provide_description))
                            .show(this, getSupportFragmentManager());
                    return;
                }

                // Stays empty if the package lookup fails; versionName 2.1 with versionCode 15
                // would give "2.1(15)".
                String appVersion = "";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(H.getPackageName(this), 0);
                    appVersion = pInfo.versionName + "(" + pInfo.versionCode + ")";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A super user must be present here, since its id, email and name go into the
                // mail.
                User superUser = getSuperUser();
                String smsBody = "User ID : " + superUser.get_id()
                        + "\n" + "User Email : " + superUser.getEmail()
                        + "\n" + "App Version : " + appVersion
                        + "\n" + "Manufacture : " + H.getDeviceName()
                        + "\n" + "OS : " + Build.VERSION.RELEASE;

                UserRoleLinker role = UserRoleLinker.findByUserId(superUser.get_id());
                // The role line is added only when a role link row exists for the user.
                if (role != null) {
                    smsBody = smsBody + "\n" + "Role : " + role.getRoleId();
                }
                smsBody = smsBody + "\n" + "Message : \n" + bugText;
                String[] adminEmails = getResources().getStringArray(R.array.emails);

                // SENDTO with a bare mailto: URI limits the chooser to email apps, and recipients
                // go in EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, adminEmails);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.txt_bug_subj), superUser.getName()));
                emailIntent.putExtra(Intent.EXTRA_TEXT, smsBody);

                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    new MessageDialog().setMessage(getString(R.string.txt_no_email_app))
                            .show(this, getSupportFragmentManager());
                    return;
                }

                // Reached only after the email app was started.
                finish();

                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
