package ca.bravenor.chat.ceoca;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.parse.Parse;
import java.lang.reflect.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrbitActivityTest {
  private ActivityController<OrbitActivity> started;
  private ShadowWebView web;
  private WebViewJavaScriptInterface bridge;

  @BeforeClass
  public static void startServer() throws Exception {
    StandInServer.start(8089);
  }

  @Before
  public void start() {
    // setup() runs the lifecycle through resume, so IN_FOCUS is already true when a test begins.
    started = Robolectric.buildActivity(OrbitActivity.class).setup();
    web = shadowOf((WebView) ((ViewGroup) started.get().findViewById(android.R.id.content)).getChildAt(0));
    bridge = (WebViewJavaScriptInterface) web.getJavascriptInterface("Android");
  }

  // Statics outlive a test. Parse's command cache, lacking ACCESS_NETWORK_STATE, can't be destroyed.
  @After
  public void reset() throws Exception {
    clear(Parse.class, null, "eventuallyQueue");
    Method destroy = Parse.class.getDeclaredMethod("destroy");
    destroy.setAccessible(true);
    destroy.invoke(null);
    // A null token makes the stub's next getToken return null again.
    clear(FirebaseInstanceId.class, FirebaseInstanceId.getInstance(), "token");
  }

  private static void clear(Class<?> type, Object owner, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(owner, null);
  }

  @Test
  public void startShowsTheChatWithTheBridgeAndTracksFocus() {
    assertEquals("http://localhost:8089", web.getLastLoadedUrl());
    assertNotNull(bridge);
    assertTrue(OrbitActivity.IN_FOCUS.get());
    started.pause();
    assertFalse(OrbitActivity.IN_FOCUS.get());
  }

  @Test
  public void tokenExistsOnceTheInstanceHasAToken() {
    // The two identical calls expect different answers: after reset, the stub's getToken gives
    // null once and a token from then on.
    assertFalse(bridge.tokenExists(""));
    assertTrue(bridge.tokenExists(""));
  }

  @Test
  public void registerDevicePostsOnlyAnEndpointThatSnsGave() throws Exception {
    assertEquals("ok", bridge.registerDevice("no token"));
    assertEquals("ok", bridge.registerDevice("s1"));
    // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
    // posted work runs, until a registration arrives.
    for (int i = 0; i < 100 && StandInServer.registrations.isEmpty(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(50);
    }
    Map<String, String> registration = StandInServer.registrations.remove(0);
    assertTrue(registration.remove("endpoint").startsWith("arn:aws:sns:us-east-1:000000000000:endpoint/"));
    assertEquals(Map.of("session_id", "s1", "platform", "android",
        "token", FirebaseInstanceId.getInstance().getToken()), registration);
    // Only the s1 call posted, and the "no token" call recorded nothing.
    assertTrue(StandInServer.registrations.isEmpty());
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    bridge.mClient.setEndpoint("http://localhost:1");
    assertEquals("ok", bridge.registerDevice("s2"));
  }

  @Test
  public void rememberChannelStoresTheLastChannel() {
    bridge.rememberChannel("general");
    assertEquals("general", started.get().getSharedPreferences("CASHORBITPREFS", 0).getString("last_channel", null));
  }

  @Test
  public void pushIsShownOnlyWhileTheAppIsNotInFocus() {
    Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", "{\"alert\":\"Hello\"}");
    ShadowNotificationManager notifications = shadowOf(started.get().getSystemService(NotificationManager.class));
    // Pausing clears IN_FOCUS, so the first broadcast yields a notification; after resume the
    // second adds none, leaving one.
    started.pause();
    started.get().sendBroadcast(push);
    ShadowLooper.idleMainLooper();
    Notification shown = notifications.getAllNotifications().get(0);
    assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TEXT));
    started.resume();
    started.get().sendBroadcast(push);
    ShadowLooper.idleMainLooper();
    assertEquals(1, notifications.size());
  }

  @Test
  public void tokenRefreshLogsThatATokenExists() {
    // This gives the stub its token first, so the refresh sees that one exists.
    FirebaseInstanceId.getInstance().getToken();
    Robolectric.buildService(FCMIDService.class).create().startCommand(0, 1);
    assertEquals("token refreshed", ShadowLog.getLogsForTag("GGGGGGG").get(0).msg);
  }
}
