package hu.jalmetra.EContentViewer.Activity;

import android.os.Bundle;
import android.view.View;

import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.R;

/** The login form (email, password); its buttons call login, registration and newpass. */
public abstract class LoginActivity extends NativePageBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPage(R.layout.activity_login);
	}

	public abstract void login(View v);

	public abstract void registration(View v);

	protected abstract void afterLogin(User user);
}
