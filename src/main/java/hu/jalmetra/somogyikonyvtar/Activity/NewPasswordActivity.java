/*
 * Provides a screen where the user enters an email address and asks for a new password. onCreate
 * adds the form to the superclass's layout_2. The form's button calls sendnewpw, which validates
 * the address and then sends it in a background task, and the cancel button closes the screen. On
 * success, confirming the result dialog closes the screen.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.Activity.NativePageBase;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.TypeFaceHandler;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;
import hu.jalmetra.somogyikonyvtar.R;

public class NewPasswordActivity extends NativePageBase {

	protected View btnBack;
	protected View btnHome;
	protected View btnMenu;
	protected EditText email;
	/**
	 * Written by validate and read by the background task, so validate has to run before the
	 * request starts.
	 */
	public String newpw_email = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		btnBack = findViewById(R.id.btnBack);
		btnHome = findViewById (R.id.btnHome);
		btnMenu = findViewById(R.id.btnMenu);
		
		btnBack.setVisibility(View.GONE);
		btnHome.setVisibility(View.VISIBLE);
		btnMenu.setVisibility(View.GONE);
		
		ViewGroup vg = (ViewGroup)getLayoutInflater().inflate(R.layout.activity_newpassword, null);
		layout_2.addView(vg);
		TypeFaceHandler.setFont(vg, ApplicationContext.typeface);
		email = (EditText)findViewById(R.id.email);
	}
	
	protected boolean validate(){
		
		String EMAIL_REGEX = "^[a-zA-Z0-9!#$%&'*+\\\\/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+\\\\/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?$";
		
		boolean valid = !email.getText().toString().isEmpty() && email.getText().toString().matches(EMAIL_REGEX);
		// Stored whether or not the address is valid. Only the valid path goes on to use it.
		newpw_email = email.getText().toString();
		return valid;
	}
	
	
	public void sendnewpw(View v) {
		if (!validate()) {
			BaseDialog tattDialog = new BaseDialog(this, null, getString(R.string.ok), null) {
				
				@Override
				public void onSend() {
				}
				
				@Override
				public void onNegativeButtonClicked() {
				}
				
			};
			tattDialog.setQuestion(getString(R.string.email_validation_error));
			tattDialog.show();
			return;
		} else {
			// The spinner can't be cancelled. It stays up until onPostExecute dismisses it and
			// shows the success or error text.
			ApplicationContext.doWithCheckNetDialog(this, new AsyncTask<Void, Void, Boolean>() {
				
				SpinnerDialog sd;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					sd = new SpinnerDialog(NewPasswordActivity.this);
					sd.setCancelable(false);
					sd.show();
				}
				
				@Override
				protected Boolean doInBackground(Void... params) {
					return Conn.mobiluserNewPassword(newpw_email);
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);	

					sd.dismiss();
					String rtn;
					if(result)
						rtn = NewPasswordActivity.this.getString(R.string.newpw_success);
					else
						rtn = NewPasswordActivity.this.getString(R.string.newpw_error);
						
					String btnOk = NewPasswordActivity.this.getString(R.string.ok);
						
					BaseDialog tattDialog = new BaseDialog(NewPasswordActivity.this, null, btnOk , null) {
							
						@Override
						public void onSend() {
							// Only a successful request closes the screen. After a failure the
							// form stays open so the address can be fixed.
							if (result) {
								NewPasswordActivity.this.finish();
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
		
	public void cancel(View v) {
		finish();
	}
}
