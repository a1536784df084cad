/*
 * Handles Firebase Cloud Messaging callbacks. On a new token it saves the token and, if push is
 * subscribed, registers the push channels again in the background. On an incoming message it takes
 * the text from the data payload, or from the notification body as a fallback. It picks one target
 * id and a numeric type from the data keys and passes them to Notifications.
 */
package hu.jalmetra.somogyikonyvtar.Receiver;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.Receiver.Notifications;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.Conn;

import java.util.ArrayList;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

  /**
   * Nothing happens for a null token or one equal to the stored token, so a repeated callback does
   * not trigger another registration.
   */
  @Override
  public void onNewToken(String s)
  {
    Log.d("new token received", s);
    if (s != null)
    {
      if (!Prefs.getGCMToken(getApplicationContext()).equals(s)) {
        Prefs.saveGCMToken(getApplicationContext(), s);
        if (Prefs.isPushSubscribed(getApplicationContext()))
          subscribeToPush(s);
      }
    }
  }
  
  /**
   * Registration runs on an AsyncTask to keep network calls off the main thread. Each channel is
   * registered with language code "hu" and the result is stored on the channel. The list is saved
   * to prefs even when it is null or empty.
   */
  private void subscribeToPush(String aToken)
  {
    new AsyncTask<Void, Void, Void>()
    {
      @Override
      protected Void doInBackground(Void... params) {
        ArrayList<PushChannel> pushChannels = (ArrayList<PushChannel>)Conn.getAllPushChannels();
        if (pushChannels != null && !pushChannels.isEmpty())
        {
          for (PushChannel chan : pushChannels)
          {
            chan.setRegistered(Conn.registerToChannel(chan, "hu"));
          }
        }
        Prefs.savePushChannels(getApplicationContext(), pushChannels);
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
      }
    }.execute();
  }

  
  @Override
  public void onMessageReceived(RemoteMessage aRemoteMessage)
  {
    // The data "message" value takes priority; the notification body is used only when that value
    // is null or empty.
    Map<String, String> data = aRemoteMessage.getData();
    String message = data.get("message");
    if (Toolkit.isNullOrEmpty(message) && aRemoteMessage.getNotification() != null)
      message = aRemoteMessage.getNotification().getBody();
    // Zero means that the key was absent or did not parse.
    int eventId = 0;
    int tourId = 0;
    int offerId = 0;
    int sightId = 0;
    int rssId = 0;
    int contentId = 0;
    int type = 0;
    /***
     *    PT_EVENT = 10,
     *    PT_TOUR = 11,
     *    PT_OFFER = 12,
     *    PT_SIGHT = 13,
     *    PT_RSS = 15
    **/
    try {
      // A missing or non-numeric value leaves the id at 0 and the type unchanged. The first key
      // present sets the type, as the first non-zero id wins. For example, event=5 with rss=9
      // gives id 5 and type 10.
      eventId = Integer.parseInt(data.get("event"));
      type = 10;
    }
    catch (Exception ignored) {}
    try {
      tourId = Integer.parseInt(data.get("tour"));
      if (type == 0)
        type = 11;
    }
    catch (Exception ignored) {}
    try {
        offerId = Integer.parseInt(data.get("offer"));
        if (type == 0)
          type = 12;
    }
    catch (Exception ignored) {}
    try {
        sightId = Integer.parseInt(data.get("sight"));
        if (type == 0)
          type = 13;
    }
    catch (Exception ignored) {}
    try {
        rssId = Integer.parseInt(data.get("rss"));
        if (type == 0)
          type = 15;
    }
    catch (Exception ignored) {}
    try {
        contentId = Integer.parseInt(data.get("content"));
    }catch (Exception ignored) {}
    // the first non-zero id wins, the content id is the fallback
    int id = eventId;
    if (id == 0)
    {
      if (tourId != 0)
        id = tourId;
      else if (offerId != 0)
        id = offerId;
      else if (sightId != 0)
        id = sightId;
      else if (rssId != 0)
        id = rssId;
      else
        id = contentId;
    }
    // The content id supplies only the id, never a type: content=4 alone gives id 4 and type 0,
    // while tour=3 with offer=8 gives id 3 and type 11.
    Notifications.getNotification(this, message, id, type);
  }

}
