package ca.bravenor.chat.ceoca;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

public class CustomPushReceiver extends ParsePushBroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
      Log.d("FFFFFFFF", "WHAT THE FUCK");

      // When the app is in focus, the push is dropped here and Parse shows no notification.
      if (! OrbitActivity.IN_FOCUS.get()) {
          // Only let Parse handle the push while the app is not in the foreground
          super.onReceive(context, intent);
      }
  }
}
