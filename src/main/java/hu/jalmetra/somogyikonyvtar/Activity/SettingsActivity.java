/*
 * Extends the shared settings screen with this app's navigation bar, account controls and a manual
 * content update check. The update button opens a progress display through Conn and runs
 * TurisztikaiAdatbazisDownload. When that finishes, a second task asks the server which stored
 * projects can be updated, closes the progress display and then picks a dialog. Login comes back
 * through onActivityResult, while logout and profile clearing change the saved user in Prefs and
 * then leave the screen. finish() is overridden to relaunch the splash activity on the first
 * content page as a new task, so each path here that finishes the screen restarts navigation from
 * the first page.
 */
package hu.jalmetra.somogyikonyvtar.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.TurisztikaiAdatbazisDownload;
import hu.jalmetra.EContentViewer.Bean.User;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.ProjectUpdateData;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.dialog.BaseDialog;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;
import hu.jalmetra.somogyikonyvtar.R;

import java.util.ArrayList;

public class SettingsActivity extends hu.jalmetra.EContentViewer.Activity.SettingsActivity {

    /**
     * Navigation bar buttons from the inherited layout; on this screen only home is left visible.
     */
    protected View btnBack, btnHome, btnMenu;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        btnBack = findViewById(R.id.btnBack);
        btnHome = findViewById(R.id.btnHome);
        btnMenu = findViewById(R.id.btnMenu);
        btnBack.setVisibility(View.GONE);
        btnHome.setVisibility(View.VISIBLE);
        btnMenu.setVisibility(View.GONE);

        Button btnCheckUpdates = (Button) findViewById(R.id.btnCheckUpdates);

        // Sets the account controls to match the stored user. It runs again after a successful
        // login and after profile clearing succeeds, since those are the points where the stored
        // user changes.
        handleUserButtons();

        btnCheckUpdates.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EventsDownloadDialog ed = new EventsDownloadDialog(SettingsActivity.this);
                // Opens the progress display that the project check below reports to through
                // sendMessage and closes with sendClose in onPostExecute.
                Conn.sendShow();
                new TurisztikaiAdatbazisDownload(SettingsActivity.this, true) {
                    public void onFinish() {
                        // Marks the content viewer to reload when it next resumes, so it picks up
                        // the freshly downloaded data.
                        ContentViewActivity.shouldReloadOnResume = true;

                        // Started from onFinish, so the project check runs only after the download
                        // task has completed.
                        new AsyncTask<Void, Void, ArrayList<Integer>>() {

                            // Filled in the background and read in onPostExecute. If the server
                            // call throws, it stays an empty list, and onPostExecute then shows
                            // nothing.
                            ArrayList<ProjectUpdateData> projects = new ArrayList<>();

                            @Override
                            protected ArrayList<Integer> doInBackground(Void... params) {

                                ArrayList<Integer> projectsIds = new ArrayList<>();

                                try {
                                    // The project check is the last step, e.g. "... 3/3" when
                                    // getUpdateMaxSteps(true) returns 3.
                                    int steps = ApplicationContext.getUpdateMaxSteps(true);
                                    Conn.sendMessage(ApplicationContext.getAppContext().getString(R.string.msg_download_data) + " " + steps + "/" + steps);
                                    // Sends the grouped project ids from the local database and
                                    // keeps only the entries marked updateable. For example, three
                                    // returned projects of which one is updateable yield a
                                    // one-element id list.
                                    projects = Conn.checkProjectsUpdate(ProjectDAO.getInstance(SettingsActivity.this).getProjectIdsGrouped());
                                    for (ProjectUpdateData puc : projects) {
                                        if (puc.isUpdateable())
                                            projectsIds.add(puc.getId());
                                    }
                                } catch (Exceptions.ApplicationException e) {
                                    // A failed check is only logged, and the empty or partly
                                    // filled id list is still returned.
                                    Log.e("TurisztikaiADownl", "", e);
                                }
                                return projectsIds;
                            }

                            @Override
                            protected void onPostExecute(ArrayList<Integer> integers) {
                                super.onPostExecute(integers);
                                // Closes the progress display before any result dialog appears.
                                Conn.sendClose();

                                // Non-empty ids mean content updates exist. If the market
                                // framework is newer than this app's, the store prompt wins;
                                // otherwise the user gets the restart notice. Example: a market
                                // value of 5 against getFWVersion() "4" shows the store prompt,
                                // while against "5" it shows the restart notice.
                                if (!integers.isEmpty()) {
                                    // Only the first project's market framework value is
                                    // consulted, and getFWVersion() must hold a plain integer
                                    // string or parseInt throws.
                                    if (projects != null && !projects.isEmpty()) {
                                        // az applikacioban megvan a max fw valtozo amvel tudjuk kezelni hogy van e a boltban frissitve az app

                                        if (projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(ApplicationContext.getFWVersion())) {

                                            //IF APP UPDATE IS REQUIRED FIRST
                                            BaseDialog bd = new BaseDialog(SettingsActivity.this, getString(R.string.new_app_on_market_title), getString(R.string.refresh), getString(R.string.cancel)) {
                                                @Override
                                                public void onNegativeButtonClicked() {
                                                }

                                                @Override
                                                public void onSend() {
                                                    // The positive button goes to this app's store page;
                                                    // cancel only closes the dialog.
                                                    openMarket();
                                                }
                                            };

                                            bd.setQuestion(getString(R.string.new_app_on_market_msg));
                                            bd.show();
                                        } else {
                                            // An information dialog with a single OK button and no
                                            // action in either callback.
                                            BaseDialog bd = new BaseDialog(SettingsActivity.this, null, getString(R.string.btn_ok), null) {
                                                @Override
                                                public void onNegativeButtonClicked() {
                                                }

                                                @Override
                                                public void onSend() {
                                                }
                                            };
                                            bd.setQuestion(getString(R.string.msg_content_update_should_restart));
                                            bd.show();
                                        }
                                    }
                                } else {
                                    // With no updateable projects, a newer market framework still
                                    // brings up the store prompt; otherwise nothing is shown.
                                    if (projects != null && !projects.isEmpty()) {
                                        // az applikacioban megvan a max fw valtozo amvel tudjuk kezelni hogy van e a boltban frissitve az app
                                        if (projects.get(0).getMaxFrameworkOnMarket() > Integer.parseInt(ApplicationContext.getFWVersion())) {

                                            //IF APP UPDATE IS REQUIRED FIRST
                                            BaseDialog bd = new BaseDialog(SettingsActivity.this, getString(R.string.new_app_on_market_title), getString(R.string.refresh), getString(R.string.cancel)) {
                                                @Override
                                                public void onNegativeButtonClicked() {
                                                }

                                                @Override
                                                public void onSend() {
                                                    openMarket();
                                                }
                                            };

                                            bd.setQuestion(getString(R.string.new_app_on_market_msg));
                                            bd.show();
                                        }
                                    }
                                }
                            }
                        }.execute();
                    }
                }.setAllStatusByConfig().execute();
            }
        });
    }

    private void openMarket() {
        // Formats the store URL resource with the package name, and the view intent is started
        // only when the result is non-empty.
        String appPackageName = getString(R.string.google_play_url, getPackageName());

        if (!Toolkit.isNullOrEmpty(appPackageName)) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse(appPackageName));
            startActivity(rateIntent);
        }
    }

    /**
     * Switches between the login button and the logout, profile text and clear-profile controls,
     * depending on whether Prefs holds a user. The profile text is filled from the nickname and
     * email.
     */
    protected void handleUserButtons() {
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        Button btnLogout = (Button) findViewById(R.id.btnLogout);
        TextView txtProfile = (TextView) findViewById(R.id.txtProfile);
        TextView txtclearprofil = (TextView) findViewById(R.id.txtClearProfil);
        Button btnclearprofil = (Button) findViewById(R.id.btnClearProfil);

        User user = Prefs.getUserData(SettingsActivity.this);
        if (user != null) {
            btnLogin.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            txtProfile.setVisibility(View.VISIBLE);
            txtProfile.setText(getString(R.string.profile_details, user.getNickname(), user.getEmail()));
            txtclearprofil.setVisibility(View.VISIBLE);
            btnclearprofil.setVisibility(View.VISIBLE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.GONE);
            txtProfile.setVisibility(View.GONE);
            txtclearprofil.setVisibility(View.GONE);
            btnclearprofil.setVisibility(View.GONE);
        }
    }

    /**
     * onActivityResult matches request code 10 to refresh the buttons after a successful login.
     */
    public void login(View view) {
        startActivityForResult(new Intent(SettingsActivity.this, LoginActivity.class), 10);
    }

    public void logout(View view) {
        // The local user is dropped first, so the app treats the user as logged out even if the
        // server unregistration below never runs.
        Prefs.saveUserData(SettingsActivity.this, null);
        ApplicationContext.doWithCheckNetDialog(SettingsActivity.this, new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                Conn.unregPushMember();
                return true;
            }

            @Override
            protected void onPreExecute() {

            }
        }, null);
        // Finishes without waiting for the unregistration task; the overridden finish() then
        // relaunches the splash screen.
        finish();
    }

    /**
     * Asks for confirmation first, and only the positive button reaches _clearprofil.
     */
    public void clearprofil(View view) {
        BaseDialog bd = new BaseDialog(SettingsActivity.this, null, getString(R.string.btn_ok), getString(R.string.btn_cancel)) {
            @Override
            public void onSend() {
                _clearprofil();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        };
        bd.setQuestion(getString(R.string.msg_clearprofil));
        bd.show();
    }

    public void _clearprofil() {
        ApplicationContext.doWithCheckNetDialog(SettingsActivity.this, new AsyncTask<Void, Void, Boolean>() {

            // Spinner shown while the request runs; it is not cancelable, so the user cannot
            // dismiss it before the result arrives.
            private SpinnerDialog sd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                sd = new SpinnerDialog(SettingsActivity.this);
                sd.setCancelable(false);
                sd.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // Sends the stored user to the server; the Boolean result selects the message and
                // decides whether local data is cleared.
                return Conn.sendclearProfil(Prefs.getUserData(SettingsActivity.this));
            }

            protected void onPostExecute(Boolean bok) {
                super.onPostExecute(bok);

                // Dismissed before the result dialog is built, so the two never overlap.
                sd.dismiss();

                String msg = bok ? getString(R.string.send_clearprofil_success) : getString(R.string.send_clearprofil_failed);
                // On success the local user is dropped, the buttons are refreshed and the screen
                // closes once the result dialog is confirmed. The dialog is shown in both cases.
                if (bok) {
                    Prefs.saveUserData(SettingsActivity.this, null);
                    handleUserButtons();
                }

                String okText = getString(R.string.btn_ok);
                BaseDialog bd = new BaseDialog(SettingsActivity.this, null, okText, null) {
                    @Override
                    public void onSend() {
                        if (bok)
                            finish();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                };
                bd.setQuestion(msg);
                bd.show();

            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, whichever request they answer.
        if (resultCode == RESULT_CANCELED)
            return;

        if (requestCode == 10 && resultCode == RESULT_OK)
            handleUserButtons();
    }

    @Override
    public void finish() {
        // Relaunches the splash activity for the first content page in the current app language.
        // CLEAR_TASK together with NEW_TASK replaces the whole back stack, so that activity
        // becomes the new root.
        super.finish();
        Intent i = new Intent(SettingsActivity.this, ApplicationContext.getSplashActivityClass());
        i.putExtra("ContentID", ApplicationContext.getFirstPageId(ApplicationContext.getAppLang()));
        i.putExtra("PageType", Enums.PageType.ptContent);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        i.putExtra("qrcode_navigated", false);
        startActivity(i);
    }
}
