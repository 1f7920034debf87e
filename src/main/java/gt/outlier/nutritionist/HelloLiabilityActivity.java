/*
 * Shows the liability terms read from a raw resource and records the user's agreement. onCreate
 * binds the views through ButterKnife, sets the toolbar title, fills the text, and prepares a
 * result Intent with "bundle_VALUE" set to false. Tapping the agree button saves
 * "is_liability_agreed" as true in Session, flips "bundle_VALUE" to true, and returns RESULT_OK
 * before finishing.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionButton;
import gt.outlier.nutritionist.services.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HelloLiabilityActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.txt_liability)
    TextView mLiability;
    @BindView(R.id.btn_agree)
    FloatingActionButton mBtnAgree;

    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hello_leability_activity);

        // The binding must run before mBtnAgree and mLiability are used below, or they are still
        // null.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.header_liability));
            setSupportActionBar(toolbar);
        }

        mBtnAgree.setOnClickListener(this);

        mLiability.setText(readLiabilty());

        mIntent = new Intent();
        mIntent.putExtra("bundle_VALUE", false);
    }

    /**
     * Copies the resource one byte at a time until read returns -1, then decodes the bytes with
     * the platform default charset. On an IOException the stack trace is printed and whatever
     * bytes were already read are returned.
     */
    private String readLiabilty() {
        InputStream inputStream = this.getResources().openRawResource(R.raw.terms);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            } inputStream.close();
        } catch (IOException e) {e.printStackTrace();}
        return byteArrayOutputStream.toString();
    }

    @Override
    public void onClick(View view) {
        Session.setBoolean(this, "is_liability_agreed", true);

        mIntent.putExtra("bundle_VALUE", true);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
