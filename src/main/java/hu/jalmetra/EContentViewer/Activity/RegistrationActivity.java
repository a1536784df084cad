/*
 * Reads the three fields on the UI thread and sends the registration in the background through
 * doWithCheckNetDialog. The outcome is shown in a single-button dialog. On success, pressing OK
 * closes the form; on failure the form stays for another try.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;

/** The registration form: email, nickname, password; the server's answer is said in a dialog. */
public class RegistrationActivity extends NativePageBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPage(R.layout.activity_registration);
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	public void register(View v) {
		// The fields are read here, on the main thread, before the background task starts.
		final String email = text(R.id.email);
		final String nickname = text(R.id.nickname);
		final String password = text(R.id.password);
		ApplicationContext.doWithCheckNetDialog(this, new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return Conn.registerUser(email, nickname, password);
			}

			@Override
			protected void onPostExecute(final Boolean ok) {
				BaseDialog dialog = new BaseDialog(RegistrationActivity.this, null, getString(R.string.ok), null) {
					@Override
					public void onSend() {
						// Only a successful registration closes the screen; after a failure the
						// typed values remain.
						if (ok)
							finish();
					}

					@Override
					public void onNegativeButtonClicked() {
					}
				};
				dialog.setQuestion(getString(ok ? R.string.registration_success : R.string.registration_failed));
				dialog.show();
			}
		}, null);
	}
}
