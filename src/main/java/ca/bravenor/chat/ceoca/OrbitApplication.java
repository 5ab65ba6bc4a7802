/*
 * Once per process, this points Parse at the app id and server from string resources, then saves
 * this device's installation in the background, which needs Parse to be initialized first.
 */
package ca.bravenor.chat.ceoca;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseInstallation;

public class OrbitApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Parse.initialize(new Parse.Configuration.Builder(this)
        .applicationId(getString(R.string.parse_app_id))
        .server(getString(R.string.parse_server))
        .build());
    ParseInstallation.getCurrentInstallation().saveInBackground();
  }
}
