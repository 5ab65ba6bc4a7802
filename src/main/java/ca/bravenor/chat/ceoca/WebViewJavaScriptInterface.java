package ca.bravenor.chat.ceoca;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.AmazonClientException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class WebViewJavaScriptInterface {

    public String DOMAIN;
    public String PROTOCOL;

    Context mContext;
    String mSession_id = "";

    AmazonSNSClient mClient;

    WebViewJavaScriptInterface(Context c, AmazonSNSClient client) {
        mContext = c;
        mClient = client;

        DOMAIN = mContext.getResources().getString(R.string.domain);
        PROTOCOL = mContext.getResources().getString(R.string.protocol);
    }

    @JavascriptInterface
    public boolean tokenExists (String empty) {
        return FirebaseInstanceId.getInstance().getToken() != null;
    }

    @JavascriptInterface
    public String registerDevice (String session_id) {

        // Stored before the task starts because onPostExecute reads it later; a second call before
        // then overwrites it.
        mSession_id = session_id;

        ConnectSNSClient pushtask = new ConnectSNSClient();
        // This runs asynchronously, so "ok" comes back before the endpoint exists or the server
        // has heard of it.
        pushtask.execute(mClient);

        return "ok";
    }

    @JavascriptInterface
    public void rememberChannel (String channel) {
        // commit writes synchronously on the calling thread.
        SharedPreferences settings = mContext.getSharedPreferences("CASHORBITPREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("last_channel", channel);
        editor.commit();
    }

    /**
     * Creates a platform endpoint on AWS Simple Notification Service for this device's Firebase token,
     * then registers that endpoint with the api server. Requires an active AmazonSNSClient.
     */
    private class ConnectSNSClient extends AsyncTask<AmazonSNSClient, Integer, String>
    {
        /**
         * This method is run in the background, and performs the networking operations.
         * Takes one argument, which is an instance of the AmazonSNSClient class
         */
        @Override
        protected String doInBackground(AmazonSNSClient... params)
        {
            // the first and only parameter is an instance of the AmazonSNSClient
            AmazonSNSClient snsClient = params[0];

            // SNS_ARN identifies the SNS platform application
            String SNS_ARN = "arn:aws:sns:us-east-1:000000000000:app/GCM/YOUR_PLATFORM_APPLICATION";

            CreatePlatformEndpointRequest myReq = new CreatePlatformEndpointRequest();
            myReq.setPlatformApplicationArn(SNS_ARN);

            // The token is read again here, so it may differ from the one tokenExists saw.
            String token = FirebaseInstanceId.getInstance().getToken();
            myReq.setToken(token);

            // An empty value means no endpoint, and onPostExecute then skips registration.
            String endpoint = "";

            // AWS call which creates the endpoint in Simple Notification Service
            try
            {
                CreatePlatformEndpointResult myEndpoint = snsClient.createPlatformEndpoint(myReq);
                endpoint = myEndpoint.getEndpointArn();
            }
            catch (AmazonClientException e)
            {
                // endpoint stays empty, so nothing gets registered
            }

            // Progress is reported only once, at 100, and onProgressUpdate ignores it.
            publishProgress(100);

            return endpoint;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {}

        @Override
        protected void onPostExecute(String endpointArn) {
            // Registration happens only when doInBackground produced an endpoint ARN.
            if (!(endpointArn == null || endpointArn == "")) {

                String url = PROTOCOL + "://" + DOMAIN + "/api/device/register";
                RequestParams params = new RequestParams();
                // The server gets the token and endpoint as a pair, with session_id tying them to
                // the web session.
                String token = FirebaseInstanceId.getInstance().getToken();
                params.put("token", token);
                params.put("endpoint", endpointArn); // ARN returned by SNS
                params.put("platform", "android");
                params.put("session_id", mSession_id);

                AsyncHttpClient myClient = new AsyncHttpClient();

                // Responses are ignored, so a failed registration is neither reported to the page
                // nor retried by this code.
                myClient.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // called when response HTTP status is "200 OK"
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    }
                });
            }
        }
    }
}
