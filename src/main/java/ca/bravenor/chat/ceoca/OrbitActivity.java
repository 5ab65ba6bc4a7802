/*
 * Shows the chat site in a WebView and gives its script an "Android" bridge that holds an SNS
 * client built from credentials and an endpoint in string resources. The public static IN_FOCUS
 * flag is true only between onResume and onPause, so other classes can tell whether this activity
 * is in the foreground.
 */
package ca.bravenor.chat.ceoca;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sns.AmazonSNSClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class OrbitActivity extends Activity {
  public static final AtomicBoolean IN_FOCUS = new AtomicBoolean(false);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AmazonSNSClient snsClient = new AmazonSNSClient(new BasicAWSCredentials(
        getString(R.string.aws_access_key), getString(R.string.aws_secret_key)));
    snsClient.setEndpoint(getString(R.string.sns_endpoint));

    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.addJavascriptInterface(new WebViewJavaScriptInterface(this, snsClient), "Android");
    webView.loadUrl(getString(R.string.protocol) + "://" + getString(R.string.domain));
    setContentView(webView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    IN_FOCUS.set(true);
  }

  @Override
  protected void onPause() {
    IN_FOCUS.set(false);
    super.onPause();
  }
}
