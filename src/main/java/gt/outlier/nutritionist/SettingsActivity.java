/*
 * Runs the settings screen, where the signed-in user turns protein, carbs and fats tracking on or
 * off, links or unlinks Facebook and Google accounts, sets or changes a password, resets the
 * profile and redeems a promo code. onCreate binds the views and leaves early when there is no
 * current user. Otherwise it loads UserSettings and the super user's stored SocialAccount rows,
 * and picks set-password or change-password mode from whether the super user has a nonblank
 * password. Facebook login returns through the CallbackManager into onSuccess, and Google sign-in
 * returns through onActivityResult into handleSignInResult. Both paths save a SocialAccount into a
 * field and call updateView, which redraws the switches and link icons from those fields.
 */
package gt.outlier.nutritionist;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.custom.LabeledSwitch;
import gt.outlier.nutritionist.custom.OnToggledListener;
import gt.outlier.nutritionist.custom.ToggleableView;
import gt.outlier.nutritionist.entity.SocialAccount;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.ConfirmDialog;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;
import gt.outlier.nutritionist.services.Session;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for switch changes, Facebook login results, GoogleApiClient
 * connection events, button clicks and custom toggles, so each callback below is dispatched by
 * view id or request code.
 */
public class SettingsActivity extends BaseActivity 
							  implements CompoundButton.OnCheckedChangeListener, 
							             FacebookCallback<LoginResult>, 
							             GoogleApiClient.ConnectionCallbacks, 
							             GoogleApiClient.OnConnectionFailedListener,
							             View.OnClickListener,
							             OnToggledListener {
	
	/**
	 * Google sign-in results reach handleSignInResult through onActivityResult; resolution results
	 * use their own request code and reconnect the client.
	 */
	private static final int RC_SIGN_IN = 0;
	private static final int RC_RESOLVE = 1;
	/**
	 * Each of these three switches maps to one flag in mUserSettings, and each toggle writes that
	 * flag and saves at once.
	 */
	@BindView(R.id.btn_protein) LabeledSwitch mProtein;
	@BindView(R.id.btn_carbs) LabeledSwitch mCarbs;
	@BindView(R.id.btn_fats) LabeledSwitch mFats;
	@BindView(R.id.btn_reset) LinearLayout mBtnReset;
	@BindView(R.id.btn_change_password) LinearLayout mChangePassword;
	@BindView(R.id.txt_email) TextInputLayout mEmail;
	@BindView(R.id.emailRl) RelativeLayout mEmailRL;
	@BindView(R.id.oldpwdRl) RelativeLayout mOldpwdRl;
	@BindView(R.id.verifyPwdRl) RelativeLayout mVerifyPwdRl;
	@BindView(R.id.passwordRL) RelativeLayout mPasswordRL;
	@BindView(R.id.passwordTv) TextView mpasswordTv;
	@BindView(R.id.btn_fb_connect) ImageView mBtnFbConnect;
	@BindView(R.id.btn_g_plus_connect) ImageView mBtnGPlusConnect;
	/**
	 * Enabled in onCreate only when the session role lacks the "wp_" prefix, and disabled again
	 * after a promo code is accepted.
	 */
	@BindView(R.id.txt_promocode_placeholder) TextInputLayout mPromocode;
	@BindView(R.id.btn_send) LinearLayout mBtnSendPromo;
	@BindView(R.id.txt_old_password) TextInputLayout mOldPassword;
	@BindView(R.id.txt_password) TextInputLayout mPassword;
	@BindView(R.id.txt_verify_password) TextInputLayout mVerifyPassword;
	@BindView(R.id.password_title) TextView mPasswordTitle;
	@BindView(R.id.titleTv) TextView mTitleTv;
	/**
	 * Hidden until the GET_ACCOUNTS permission is granted in onCreate, and hidden again if it is
	 * denied.
	 */
	@BindView(R.id.google_auth_block) View mGAuthBlock;
	@BindView(R.id.txt_fb_email) TextView mFbEmail;
	@BindView(R.id.txt_g_plus_email) TextView mGPlusEmail;
	@BindView(R.id.backIv) ImageView mBackIv;
	/**
	 * True when the super user's password is null or blank; it decides which fields changePassword
	 * checks and whether the email field is shown.
	 */
	private boolean mIsSetPasswordMode;
	private CallbackManager mCallbackManager;
	/**
	 * Read permissions asked for on Facebook login; onSuccess reads the email field from the Graph
	 * response, so "email" must stay in this list.
	 */
	private List<String> mFBPermissions = Arrays.asList("public_profile", "email");
	/**
	 * Settings of the current user, assigned in onCreate; every switch callback writes one flag
	 * here and saves it.
	 */
	private UserSettings mUserSettings;
	private User mSuperUser;
	/**
	 * Null means no linked Facebook account; onClick and updateView read this to choose between
	 * linking and unlinking.
	 */
	private SocialAccount mFBAccount; 
	private SocialAccount mGPAccount; 
	
	/**
	 * Connected in onCreate only when a Google account is already stored; its failures go to
	 * onConnectionFailed, which may start a resolution.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Guards against launching a second resolution while one is already on screen; cleared when
	 * its result comes back in onActivityResult.
	 */
	private boolean mIsResolving = false; 
    /**
     * Says a failed connection should be resolved rather than ignored; set before connect or
     * sign-in, and cleared on connect or when the user cancels the resolution.
     */
    private boolean mShouldResolve = false;
	/**
	 * Built in initGoogleSigninOption with email scope and used by signIn to start the account
	 * picker intent.
	 */
	private GoogleSignInClient mGoogleSignInClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initializes the Facebook SDK before the CallbackManager and LoginManager calls further
		// down this method.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.settings_activity);
		// Must follow setContentView so the @BindView fields resolve to views in this layout;
		// before this call they are null.
		ButterKnife.bind(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mTitleTv.setText(getString(R.string.head_settings));
		findViewById(R.id.btn_fb_connect).setOnClickListener(this);
		findViewById(R.id.btn_g_plus_connect).setOnClickListener(this);
		mChangePassword.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);
		mBtnSendPromo.setOnClickListener(this);
		
		mFats.setOnToggledListener(this);
		mProtein.setOnToggledListener(this);
		mCarbs.setOnToggledListener(this);
		
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Without a current user the screen closes before any user data is read.
		if (getCurrentUser() == null) {
			finish();	
			return;
		}
		
		mUserSettings = getCurrentUser().getUserSettings();
		mSuperUser = getSuperUser();
		
		// The same CallbackManager is fed every result in onActivityResult, which is how a
		// Facebook login result reaches onSuccess, onCancel or onError.
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, this);
		// Social type 1 is Facebook
		mFBAccount = SocialAccount.findBySocialType(mSuperUser.get_id(), 1);
		if (mFBAccount != null) {
			isFaceBookLoggedIn();
		}
		
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API)
				.build();
		
		// Social type 2 is Google
		mGPAccount = SocialAccount.findBySocialType(mSuperUser.get_id(), 2);
		// When a Google account is already stored, the client connects with mShouldResolve set, so
		// a failed connection can be resolved in onConnectionFailed.
		if (mGPAccount != null) {
			if (!mGoogleApiClient.isConnected()) {
				mShouldResolve = true;
				mGoogleApiClient.connect();
			}
		}
		
		// For example, a null password or "  " (trimmed length 0) gives set mode, while "abc"
		// gives change mode.
		mIsSetPasswordMode = (mSuperUser.getPassword() == null || mSuperUser.getPassword().trim().length() <= 0) ? true : false;
		// Set mode shows the email field and hides the old-password field; change mode does the
		// reverse and shifts the two password hints.
		if (mIsSetPasswordMode) {
			mEmailRL.setVisibility(View.VISIBLE);
			mOldpwdRl.setVisibility(View.GONE);
			mpasswordTv.setText(getString(R.string.txt_set_password));
			mPasswordTitle.setText(getString(R.string.txt_set_password));
			mPassword.setHint(getString(R.string.txt_password));
			mVerifyPassword.setHint(getString(R.string.txt_verify_password));
		} else {
			mEmailRL.setVisibility(View.GONE);
			mOldpwdRl.setVisibility(View.VISIBLE);
			mpasswordTv.setText(getString(R.string.txt_change_password));
			mPasswordTitle.setText(getString(R.string.txt_change_password));
			mPassword.setHint(getString(R.string.txt_verify_password));
			mVerifyPassword.setHint(getString(R.string.txt_confirm_verify_password));
		}
		
		getSuperUser();
		getSelectTab("settings");
		
		// The Google block starts hidden, and only the allow callback below makes it visible.
		mGAuthBlock.setVisibility(View.GONE);
		requestPermission(Manifest.permission.GET_ACCOUNTS, getString(R.string.txt_permissions_prompt_2), new IPermissionListener() {
			
			@Override
			public void deny() {
				mGAuthBlock.setVisibility(View.GONE);
				new MessageDialog()
					.setMessage(getString(R.string.txt_cant_use_permissions_2))
					.show(SettingsActivity.this, getSupportFragmentManager());
			}
			
			@Override
			public void allow() {
				mGAuthBlock.setVisibility(View.VISIBLE);
			}
		});
		
        // saveNewRole writes roles with the "wp_" prefix after a promo is accepted; a role such as
        // "user" enables the field, while "wp_user" leaves it as the layout set it.
        if (!Session.getString(getApplicationContext(), "user_role").startsWith("wp_")) {
            mPromocode.setEnabled(true);
        }
		initGoogleSigninOption();
	}
    
    @Override
    public void onResume() {
    	super.onResume();
		typeOnBack = "settings";
        updateView();
        AppEventsLogger.activateApp(this);
    }
    @Override
	public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early finish in onCreate, which returns before the client is
        // built.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to Facebook's CallbackManager first, then the Google request codes
		// below are checked.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
		
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == RC_RESOLVE) {
            // Once a resolution screen closes, OK reconnects the client; any other result stops
            // further resolving, so onConnectionFailed will not launch it again.
            mIsResolving = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                mShouldResolve = false;
            }
        }
	}
	
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.btn_protein:
                mUserSettings.setProteinEnabled(checked);
                break;
            case R.id.btn_carbs:
                mUserSettings.setCarbsEnabled(checked);
                break;
            case R.id.btn_fats:
                mUserSettings.setFatsEnabled(checked);
                break;
        }
        
        mUserSettings.save();
    }
    
    /**
     * A linked account shows its email and the setting_forgot icon, and an unlinked one shows the
     * inactive text and the setting_link icon.
     */
    private void updateView() {
    	mProtein.setOn(mUserSettings.getProteinEnabled());
    	mCarbs.setOn(mUserSettings.getCarbsEnabled());
    	mFats.setOn(mUserSettings.getFatsEnabled());
    	if (mFBAccount != null) {
    		mFbEmail.setText(mFBAccount.getUserEmail());
    		Picasso.get().load(R.drawable.setting_forgot).into(mBtnFbConnect);
    	} else {
    		mFbEmail.setText(R.string.txt_inactive);
    		Picasso.get().load(R.drawable.setting_link).into(mBtnFbConnect);
    	}
    	
    	if (mGPAccount != null) {
    		mGPlusEmail.setText(mGPAccount.getUserEmail());
    		Picasso.get().load(R.drawable.setting_forgot).into(mBtnGPlusConnect);
    	} else {
    		mGPlusEmail.setText(R.string.txt_inactive);
    		Picasso.get().load(R.drawable.setting_link).into(mBtnGPlusConnect);
    	}
    }

	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_fb_connect:
			// The Facebook button works as a toggle. When linked, it logs out, clears the access
			// token, deletes the stored row and redraws. When not linked, it starts login, and the
			// result arrives in onSuccess.
			if (mFBAccount != null) {
				LoginManager.getInstance().logOut();
				AccessToken.setCurrentAccessToken(null);
				mFBAccount.delete();
				mFBAccount = null;
				updateView();
			} else {
				LoginManager.getInstance().logInWithReadPermissions(this, mFBPermissions);
			}
			break;
		case R.id.btn_g_plus_connect:
			// Unlinking Google disconnects the client and deletes the stored row; linking sets
			// mShouldResolve and goes through signIn.
			if (mGPAccount != null) {
				mGoogleApiClient.disconnect();
				mGPAccount.delete();
				mGPAccount = null;
				updateView();
			} else {
				mShouldResolve = true;
				signIn();
			}
			break;
		case R.id.btn_reset:
			// After confirmation, the reset runs inside a ProcessDialog, saving the current user
			// with saveAll(true, true) and then calling sync(true); onStop shows the done message.
			new ConfirmDialog()
				.setMessage(getString(R.string.txt_reset_profile_alert))
				.setOnOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ProcessDialog()
						.setOptions(getString(R.string.txt_user_reset), new ProcessDialog.IProcessing() {
							
							@Override
							public void onRun() {
								getCurrentUser().saveAll(true, true);
								sync(true);
							}
							@Override
							public void onStop() {
								new MessageDialog()
									.setMessage(getString(R.string.txt_profile_reseted))
									.show(SettingsActivity.this, getSupportFragmentManager());
							}
						})
						.show(SettingsActivity.this, getSupportFragmentManager());
					}
				})
				.show(SettingsActivity.this, getSupportFragmentManager());
			break;
		case R.id.btn_change_password:
			changePassword();
			break;
        case R.id.btn_send:
            registerCode();
            break;
		default:
			break;
		}
	}
    
    @Override
    public void onConnected(Bundle connectionHint) {
    	// A successful connection ends the need to resolve, so later failures are not resolved
    	// automatically.
    	mShouldResolve = false;
    }
    
	@Override
	public void onSuccess(LoginResult loginResult) {
	  	// Asks the Graph API for the logged-in user's id, name and email, without blocking; the
	  	// callback creates or updates the Facebook SocialAccount.
	  	GraphRequest  request = GraphRequest.newMeRequest(
	    	    loginResult.getAccessToken(),
	    	    new GraphRequest.GraphJSONObjectCallback() {

	              @Override
	              public void onCompleted(JSONObject object, GraphResponse response) {
	                try {
	                  // JSONObject.get throws JSONException when a field is missing, for example
	                  // when email was not granted; then only a toast is shown and nothing is
	                  // saved.
	                  String email = object.get("email").toString();
	                  String name = object.get("name").toString();
	                  String socailId = object.get("id").toString();
	                  if (email != null && name != null && socailId != null) {
		                  // Looks up by social id and type 1, so relinking the same Facebook user
		                  // updates its existing row instead of adding a second one.
		                  SocialAccount account = SocialAccount.findBySocialId(socailId, 1);
		                  if (account == null) {
		                	  account = new SocialAccount(getApplicationContext());
		                  }
		                  // The owner id comes from the session's "super_user_id" value.
		                  account.setUserId(Session.getInt(getApplicationContext(), "super_user_id"));
		                  account.setSocialId(socailId);
		                  account.setUserEmail(email);
		                  account.setUserName(name);
		                  account.setSocialType(1);
		                  account.save();
		                  mFBAccount = account;
		                  updateView();
	                  }
	                } catch (JSONException e) {
	                	Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
	                }
	              }
	            });

	    Bundle parameters = new Bundle();
	    parameters.putString("fields", "id,name,email");
	    request.setParameters(parameters);
	    request.executeAsync();
	}
	
	@Override
	public void onCancel() {
		
	}
	
	@Override
	public void onError(FacebookException exception) {
	}
	
	@Override
	public void onConnectionSuspended(int cause) { }
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Acts only when a resolution was requested and none is running. If the failure has a
		// resolution, it is launched under RC_RESOLVE; if the intent cannot be sent, the client
		// reconnects. A failure with no resolution shows an error dialog.
		Log.d("onConnectionFailed:" + result);
		
		if (!mIsResolving && mShouldResolve) {
			if (result.hasResolution()) {
				try {
					result.startResolutionForResult(this, RC_RESOLVE);
					mIsResolving = true;
				} catch (IntentSender.SendIntentException e) {
					Log.e("Could not resolve ConnectionResult.", e);
					mIsResolving = false;
					mGoogleApiClient.connect();
				}
			} else {
				new MessageDialog()
					.setMessage(getString(R.string.error_gplus_login_failed))
					.show(SettingsActivity.this, getSupportFragmentManager());
			}
		}
	}
	
	/**
	 * True whenever the Facebook SDK holds a current access token.
	 */
	public boolean isFaceBookLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }
	
    /**
     * Stores the entered code in the session before any check; the API error path clears it again.
     * An empty code only sets a field error and sends no request.
     */
    private void registerCode() {
        final String promocode = mPromocode.getEditText().getText().toString();
        Session.setString(getApplicationContext(), "promo", promocode);
        
        mPromocode.setError(null);
        
        if (promocode.isEmpty()) {
            mPromocode.setError(getString(R.string.error_promocode_empty));
        } else {
            new ProcessDialog()
                .setOptions(getString(R.string.txt_promocode), new ProcessDialog.IProcessing() {
                    // Set by the API error callback and read in onStop; null there means the code
                    // was accepted.
                    private String mError;
                    @Override
                    public void onRun() {
                        API.getInstance(getApplicationContext()).registerPromocode(promocode, new IGetRequest() {
                            
                            @Override
                            public void onSuccess(JSONObject response) {
                                // The role is promoted first; disabling the field is posted to the
                                // UI thread because view changes must run there.
                                saveNewRole();
                                runOnUiThread(() -> mPromocode.setEnabled(false));
                            }
                            
                            @Override
                            public void onError(Integer code, String error) {
                                mError = error;
                                // A rejected code is not kept for the later checks and also runs
                                // the unsubscribe step.
                                Session.setString(getApplicationContext(), "promo", "");
                                updateRoleIfNeeded();
                            }
                        });
                    }
                    
                    @Override
                    public void onStop() {
                        if(mError != null) {
                        	new MessageDialog()
                                .setMessage(mError)
                                .show(SettingsActivity.this, getSupportFragmentManager());
                        } else {
                        	// On success, tapping the dialog's button closes the settings screen.
                        	new MessageDialog()
                                .setOptions(getString(R.string.txt_promocode_success), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .show(SettingsActivity.this, getSupportFragmentManager());
                        }
                    }
                })
                .show(this, getSupportFragmentManager());
        }
    }
    
    /**
     * Always delegates to UserRoleLinker.un_subscribe; it is called only after a promo code is
     * rejected.
     */
    private void updateRoleIfNeeded() {
        UserRoleLinker.un_subscribe(getApplicationContext());
    }
    
    /**
     * Promotes "master" to "wp_master" and "user" to "wp_user", both in UserRoleLinker and in the
     * session. Any other role, including one that already has "wp_", is left unchanged.
     */
    private void saveNewRole() {
        User master = getSuperUser();
        String masterRole = Session.getString(master.getContext(), "user_role");
        if (masterRole.equals("master")) {
        	UserRoleLinker.setRoleByUserId(master.get_id(), "wp_master").save();
            Session.setString(master.getContext(), "user_role", "wp_master");
        } else if (masterRole.equals("user")) {
        	UserRoleLinker.setRoleByUserId(master.get_id(), "wp_user").save();
            Session.setString(master.getContext(), "user_role", "wp_user");
        }
    }
    
    /**
     * Reads all four fields and clears old errors, then checks them according to
     * mIsSetPasswordMode. holder is the field that gets focus when a check fails.
     */
    private void changePassword() {
        
        String email = mEmail.getEditText().getText().toString();
        String oldPassword = mOldPassword.getEditText().getText().toString();
        String password = mPassword.getEditText().getText().toString();
        String verifyPassword = mVerifyPassword.getEditText().getText().toString();
        
        mEmail.setError(null);
        mOldPassword.setError(null);
        mPassword.setError(null);
        mVerifyPassword.setError(null);
        
        TextInputLayout holder = null;
        boolean cancel = false;
        
        if (mIsSetPasswordMode) {
            
            Pattern pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",Pattern.CASE_INSENSITIVE);
            // In set mode, checks run in this order: empty email, email format, empty password,
            // mismatch; only the first failure is reported.
            if (email.isEmpty()) {
                holder = mEmail;
                holder.setError(getString(R.string.error_email_empty));
                cancel = true;
            } else if(!pattern.matcher(email).find()){
            	holder = mEmail;
                holder.setError(getString(R.string.error_email_not_valid));
                cancel = true;
            } else if (password.equals("")) {
                holder = mPassword;
                holder.setError(getString(R.string.error_password_empty));
                cancel = true;
            } else if (!password.equals(verifyPassword)) {
                holder = mPassword;
                holder.setError(getString(R.string.error_password_not_same));
                cancel = true;
            }
        
        } else {
            // In change mode the old-password check and the new-password checks are independent,
            // so both can show errors, and holder ends on the last field that failed.
            if (oldPassword.isEmpty()) {
                holder = mOldPassword;
                holder.setError(getString(R.string.error_password_empty));
                cancel = true;
            }
            
            if (password.equals("")) {
                holder = mPassword;
                holder.setError(getString(R.string.error_password_empty));
                cancel = true;
            } else if (!password.equals(verifyPassword)) {
                // On a mismatch, the error appears on the new-password field, while the verify
                // field is cleared and takes focus.
                mPassword.setError(getString(R.string.error_password_not_same));
                holder = mVerifyPassword;
                holder.getEditText().setText("");
                cancel = true;
            }
            
        }
        
        
        // holder is non-null here whenever cancel is true, because each branch that sets cancel
        // also sets holder.
        if (cancel) {
            holder.requestFocus();
        } else {
            new ProcessDialog()
                .setOptions(getString(R.string.txt_change_password), new ProcessDialog.IProcessing() {
                    private String mError;
                    
                    @Override
                    public void onRun() {
                        // Sends the email, old password and new password in both modes; the field
                        // not used by the current mode is sent as it stands.
                        API.getInstance(getApplicationContext()).changePassword(email, oldPassword, password, new IGetRequest() {
                            
                            @Override
                            public void onSuccess(JSONObject response) {
                                
                            }
                            
                            @Override
                            public void onError(Integer code, String error) {
                                mError = error;
                            }
                        });
                    }
                    
                    @Override
                    public void onStop() {
                        // Same pattern as registerCode: a recorded error is shown, otherwise a
                        // success dialog closes the screen on tap.
                        if(mError != null) {
                        	new MessageDialog()
                                .setMessage(mError)
                                .show(SettingsActivity.this, getSupportFragmentManager());
                        } else {
                        	new MessageDialog()
                                .setOptions(getString(R.string.txt_password_set_success), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .show(SettingsActivity.this, getSupportFragmentManager());
                        }
                    }
                })
                .show(SettingsActivity.this, getSupportFragmentManager());
            
        }
    }
    
    private void initGoogleSigninOption() {
    	// Requests the email scope so that account.getEmail in handleSignInResult can return an
    	// address.
    	mGoogleSignInClient = GoogleSignIn.getClient(this, 
    			new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
    }
    
    private boolean isAlreadySignedInWithGoogle() {
    	return GoogleSignIn.getLastSignedInAccount(this) != null;
    }
    
    /**
     * Signs out any remembered Google account before launching the sign-in intent; the result
     * returns under RC_SIGN_IN.
     */
    private void signIn() {
    	if (isAlreadySignedInWithGoogle()) {
    		mGoogleSignInClient.signOut();
    	}
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; that case shows
            // a short toast and saves nothing.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String email = account.getEmail();
            String name = account.getDisplayName();
            String socailId = account.getId();
            if (account.getPhotoUrl() != null)
            	account.getPhotoUrl().toString();
            
            // Saves only when email, name and id are all present, updating the row found by social
            // id and type 2 or creating a new one.
            if (email != null && name != null && socailId != null) {
                SocialAccount socialAccount = SocialAccount.findBySocialId(socailId, 2);
                if (socialAccount == null) {
                	socialAccount = new SocialAccount(getApplicationContext());
                }
                socialAccount.setUserId(Session.getInt(getApplicationContext(), "super_user_id"));
                socialAccount.setSocialId(socailId);
                socialAccount.setUserEmail(email);
                socialAccount.setUserName(name);
                socialAccount.setSocialType(2);
                socialAccount.save();
                mGPAccount = socialAccount;
                updateView();
            }
            
        } catch (ApiException e) {
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(this, getString(R.string.error_google_signin_failed), Toast.LENGTH_SHORT).show();
        }
    }
    
	@Override
	public void onBackPressed() {
		// Finishes explicitly after the default back handling.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onSwitched(ToggleableView toggleableView, boolean isOn) {
        switch (toggleableView.getId()) {
	        case R.id.btn_protein:
	            mUserSettings.setProteinEnabled(isOn);
	            break;
	        case R.id.btn_carbs:
	            mUserSettings.setCarbsEnabled(isOn);
	            break;
	        case R.id.btn_fats:
	            mUserSettings.setFatsEnabled(isOn);
	            break;
        }
        
        mUserSettings.save();
	}

}
