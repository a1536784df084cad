/*
 * Adapts the shared login screen to this app's header and runs the login. Empty fields get a
 * validation dialog. Otherwise a background task logs in, stores the user's own ratings and
 * reports the outcome in a dialog. On success afterLogin saves the user and subscription data on a
 * separate thread. Confirming the success dialog calls finish, which then restarts the app at its
 * splash screen.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.TypeFaceHandler;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;
import hu.jalmetra.somogyikonyvtar.R;

public class LoginActivity extends hu.jalmetra.EContentViewer.Activity.LoginActivity {
	
	protected View btnBack;
	protected View btnHome;
	protected View btnMenu;
	protected EditText email;
	protected EditText password;
	
	/**
	 * Set to true by afterLogin's thread and read by finish to decide whether to relaunch the app.
	 */
	public Boolean user_login = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// layout_2 comes from the superclass, and the app typeface is applied to everything inside
		// it.
		TypeFaceHandler.setFont(layout_2, ApplicationContext.typeface);
		
		btnBack = findViewById(R.id.btnBack);
		btnHome = findViewById(R.id.btnHome);
		btnMenu = findViewById(R.id.btnMenu);
		
		btnBack.setVisibility(View.GONE);
		btnHome.setVisibility(View.VISIBLE);
		btnMenu.setVisibility(View.GONE);
		
		email = (EditText)findViewById(R.id.email);
		password = (EditText)findViewById(R.id.password);
	}
	
	@Override
	public void login(View v) {
		final String userEmail = email.getText().toString();
		final String userPassword = password.getText().toString();
		
		// If either field is empty, only the validation dialog is shown and no network call is
		// made.
		if (Toolkit.isNullOrEmpty(userEmail) || Toolkit.isNullOrEmpty(userPassword)) {
			BaseDialog tattDialog = new BaseDialog(this, null, getString(R.string.ok), null) {
				
				@Override
				public void onSend() {
				}
				
				@Override
				public void onNegativeButtonClicked() {
				}
			};
			tattDialog.setQuestion(getString(R.string.login_validation_error));
			tattDialog.show();
		} else {
			ApplicationContext.doWithCheckNetDialog(this, new AsyncTask<Void, Void, User>() {
				
				SpinnerDialog sd;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					sd = new SpinnerDialog(LoginActivity.this);
					sd.setCancelable(false);
					sd.show();
				}
				
				@Override
				protected User doInBackground(Void... params) {
					User user = Conn.loginUser(userEmail, userPassword);
					// A null user means the login failed, so ratings are fetched and stored only
					// after a successful login.
					if (null != user) {
						Prefs.saveTARatings(LoginActivity.this, Conn.getOwnRatings());
					}
					return user;
				}
				
				@Override
				protected void onPostExecute(User user) {
					super.onPostExecute(user);
					String rtn = null;
					if (null != user) {
						// The user is stored here and again in afterLogin after the membership
						// card number has been set to the email.
						Prefs.saveUserData(getApplicationContext(), user);
						afterLogin(user);
						rtn = LoginActivity.this.getString(R.string.login_success);
					} else {
						rtn = LoginActivity.this.getString(R.string.login_failed);
					}
					sd.dismiss();
					String btnOk = LoginActivity.this.getString(R.string.ok);
					BaseDialog tattDialog = new BaseDialog(LoginActivity.this, null, btnOk , null) {
						
						@Override
						public void onSend() {
							// On success, confirming sets RESULT_OK and closes the screen. On
							// failure the dialog just closes and the form stays open for another
							// try.
							if (null != user) {
								LoginActivity.this.setResult(RESULT_OK);
								LoginActivity.this.finish();
							}
						}
								
						@Override
						public void onNegativeButtonClicked() {
						}
					};
					tattDialog.setQuestion(rtn);
					tattDialog.show();
				}
			}, null);
		}
	}
	
	@Override
	public void registration(View v) {
		startActivity(new Intent(this, RegistrationActivity.class));
	}
	
	public void newpass(View v) {
		startActivity(new Intent(this, NewPasswordActivity.class));
	}
	
	@Override
	protected void afterLogin(final User user) {
		// Runs on its own thread, so the flag is set right away while the subscription check and
		// optional push registration go on. Push registration happens only when
		// Conn.PUSH_MEMBER_LIST is true.
		Thread t = new Thread() {
			public void run() {
				user_login = true;
				user.setmembership_card_number(user.getEmail());
				Prefs.saveUserData(getApplicationContext(), user);
				Prefs.saveSubscriptionData(getApplicationContext(), Conn.checkSubscription(user));
	    		if (Conn.PUSH_MEMBER_LIST)
	    			Conn.regPushMember(user);
			}
		};
		t.start();
	}
	    
	@Override
	public void finish() {
		super.finish();
		if (user_login) {
			Intent intent = new Intent(this, ApplicationContext.getSplashActivityClass());
			intent.putExtra("ContentID", ApplicationContext.getFirstPageId(ApplicationContext.getAppLang()));
			intent.putExtra("PageType", Enums.PageType.ptContent);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("qrcode_navigated", false);
			startActivity(intent);
		}
	}
}
