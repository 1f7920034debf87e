/*
 * Lists stored user profiles with photo, name, body goal and activity level, and opens
 * ProfileActivity either to edit the tapped user or to add a new one. onResume rebuilds the
 * adapter from User.find() each time, so edits made in the profile screen appear on return.
 * invalidateOptionsMenu then runs onPrepareOptionsMenu again against the new count. The add action
 * is shown only while there are fewer than three users, and it also needs openPremiumDialog to
 * return true.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;
import gt.outlier.nutritionist.entity.User;

import java.util.ArrayList;

public class UserListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.user_list) ListView mUserListView;
    /**
     * First assigned in onResume, so the menu check reads the count loaded there.
     */
    private UserListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_activity);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        toolbar.setTitle(getString(R.string.txt_users));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mUserListView.setOnItemClickListener(this);
        // Profiles may change here, so the caller rebuilds its drawer header on return.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_list, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem addUser = menu.findItem(R.id.btn_add);
        // Two users show the add action; three or more hide it.
        if (mAdapter.getCount() < 3)
            addUser.setVisible(true);
        else
            addUser.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.btn_add) {
            // When openPremiumDialog returns false, the item falls through to the superclass
            // handling. Otherwise the value 4 is sent both as the request code and as the
            // bundle_request_action extra.
            if (openPremiumDialog(this)) {
                Intent nextIntent = new Intent(this, ProfileActivity.class);
                nextIntent.putExtra("bundle_request_action", 4);
                startActivityForResult(nextIntent, 4);
                return true;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not once in onCreate, is what picks up users added or edited
        // in ProfileActivity.
        ArrayList<User> users = User.find();
        mAdapter = new UserListAdapter(this, users);
        mUserListView.setAdapter(mAdapter);
        invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

        // Editing passes the user's id with action 19. It is started without a result, so only the
        // reload in onResume shows the changes.
        User user = mAdapter.getItem(i);
        Intent nextIntent = new Intent(this, ProfileActivity.class);
        nextIntent.putExtra("bundle_item_id", user.get_id());
        nextIntent.putExtra("bundle_request_action", 19);
        startActivity(nextIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    class UserListAdapter extends ArrayAdapter<User> {

        public UserListAdapter(Context context, ArrayList<User> users) {
            super(context, R.layout.userlist_item, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView;
            final ViewHolder holder;
            // New rows are inflated and their views looked up once, with the holder stored in the
            // row's tag; recycled rows take the holder back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflating with a null parent means the layout params on the row XML's root are
                // not applied.
                rowView = inflater.inflate(R.layout.userlist_item, null);

                holder.image = (CircleImageView) rowView.findViewById(R.id.user_image);
                // Keeping the image from taking focus lets a tap on the row reach the list's
                // onItemClick.
                holder.image.setFocusable(false);
                holder.image.setFocusableInTouchMode(false);
                holder.name = (TextView) rowView.findViewById(R.id.user_name);
                holder.goal = (TextView) rowView.findViewById(R.id.body_goal);
                holder.level = (TextView) rowView.findViewById(R.id.activity_level);
                rowView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
                rowView = convertView;
            }

            User user = getItem(position);
            holder.name.setText(user.getName());

            // The photo arrives through a callback instead of a return value, and the callback
            // sets it on the holder captured for this bind.
            user.getUserImage(new User.IUserPhoto() {
                @Override
                public void setPhoto(Bitmap bitmap) {
                    holder.image.setImageBitmap(bitmap);
                }
            });

            int goal = user.getBodyGoal();
            // Goal codes 1 to 4 each map to a string. Any other value leaves whatever text the
            // recycled row already had.
            switch (goal) {
                case 1:
                    holder.goal.setText(getString(R.string.menu_muscle_gain));
                    break;
                case 2:
                    holder.goal.setText(getString(R.string.menu_fat_loss));
                    break;
                case 3:
                    holder.goal.setText(getString(R.string.menu_maintenance));
                    break;
                case 4:
                    holder.goal.setText(getString(R.string.menu_weight_loss));
                    break;
            }

            int level = user.getActivityLevel();
            // Activity codes 1 to 5 each map to a string. Any other value leaves the previous text
            // unchanged.
            switch (level) {
                case 1:
                    holder.level.setText(getString(R.string.menu_sedentary));
                    break;
                case 2:
                    holder.level.setText(getString(R.string.menu_light_act));
                    break;
                case 3:
                    holder.level.setText(getString(R.string.menu_monderately_act));
                    break;
                case 4:
                    holder.level.setText(getString(R.string.menu_very_act));
                    break;
                case 5:
                    holder.level.setText(getString(R.string.menu_extrem_act));
                    break;
            }

            return rowView;
        }

        class ViewHolder {
            CircleImageView image;
            TextView name;
            TextView goal;
            TextView level;
        }
    }
}
