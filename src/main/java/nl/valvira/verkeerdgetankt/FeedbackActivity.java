package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmeno.analytics.AnalyticsTracker;
import com.d.a.b.a.Response;
import com.d.a.b.b.RequestListener;

import nl.valvira.eventanken.R;
import nl.valvira.verkeerdgetankt.server.ServerRequester;
import nl.valvira.verkeerdgetankt.pojo.Feedback;
import nl.valvira.verkeerdgetankt.pojo.ServerTimeResponse;

/**
 * Lets the user send some feedback after clicking on the 'Reageren' button of FeedbackPreActivity.
 *
 */
public class FeedbackActivity extends Activity implements DialogInterface.OnClickListener, View.OnClickListener, RequestListener {
	boolean tracking;
	private EditText nameField;
	private EditText emailField;
	private EditText commentField;
	private TextView sendButton;
	private ProgressBar progressBar;
	private AlertDialog errorDialog;
	private ServerRequester serviceClient;
	private boolean networkEnabled = true;
	/**
	 * -1 means no server time yet. The callback uses this to tell the time response from the
	 * feedback response. Every failure resets it to -1, so the next send asks for a fresh time
	 * first.
	 */
	private int serverTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		SharedPreferences sharedPreferences = getSharedPreferences("Tracking", MODE_PRIVATE);
		tracking = sharedPreferences.getBoolean("Track", true);
		if (tracking){
			try {
				AnalyticsTracker.trackDocumentLoad("FeedbackActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//Get the shared server client.
		serviceClient = ServerRequester.getInstance();
		
		//Create an error dialog which should show when the server cannot be reached.
		errorDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.feedback_network_error_title))
				.setMessage(getString(R.string.feedback_network_error_content))
				.setPositiveButton(getString(R.string.feedback_dialog_network_ok), new FeedbackDialogListener(this)).create();
		
		//Check network state (wifi or mobile) before using this form.
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Wi-Fi only has to be switched on, but mobile data has to be connected. This check runs
		// once. networkEnabled is never set back to true here, so the form stays blocked until the
		// activity is created again.
		if (wifiManager.isWifiEnabled() || telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
			//All is good, original form is shown.
		} else {
			//Check for mobile network settings screen.
			PackageManager packageManager = getPackageManager();
			Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
		    // resolveActivity returns null when no activity handles the settings intent. The
		    // settings button is then left out, since starting the intent would fail.
		    boolean isIntentSafe = intent.resolveActivity(packageManager) != null;
			if (isIntentSafe) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.feedback_dialog_title));
				builder.setMessage(getString(R.string.feedback_dialog_content));
				// Both buttons are handled by onClick(DialogInterface, int) below.
				builder.setPositiveButton(getString(R.string.feedback_dialog_ok), this);
				builder.setNegativeButton(getString(R.string.feedback_dialog_annuleren), this);
				builder.create().show();	
			} else {
				//Only show cancel option when there's no mobile settings screen present.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.feedback_dialog_title));
				builder.setMessage(getString(R.string.feedback_dialog_content));
				builder.setNegativeButton(getString(R.string.feedback_dialog_annuleren), this);
				builder.create().show();
			}
			//All we can do now is block the form, as sending is not possible.
			networkEnabled = false;
		}
		
		nameField = (EditText)findViewById(R.id.feedback_txt_naam);
		emailField = (EditText)findViewById(R.id.feedback_txt_email);
		commentField = (EditText)findViewById(R.id.feedback_txt_reageren);
		sendButton = (TextView)findViewById(R.id.feedback_btn_versturen);
		sendButton.setOnClickListener(this);
		
		progressBar = (ProgressBar)findViewById(R.id.feedback_spr);
		// Hidden until a send starts. Every outcome of the callbacks hides it again.
		progressBar.setVisibility(View.GONE);
		
		//Keep the send button state up to date.
		final Handler handler = new Handler();
		FeedbackRefreshThread refreshThread = new FeedbackRefreshThread(this, handler);
		refreshThread.start();
		// Sets the starting state. With an empty comment the button is disabled.
		updateSendButton();
	}

	@Override
	public void onClick(View view) {
		// The progress bar shows while a send is under way, so a second tap then sends nothing.
		if (view == sendButton && progressBar.getVisibility() != View.VISIBLE) {
			//Send feedback to the server, requests the current server time first.
			progressBar.setVisibility(View.VISIBLE);
			if (tracking){
				try {
					AnalyticsTracker.trackButtonClick("mBtnVersturen", "R.id.feedback_btn_versturen", "Versturen", "FeedbackActivity", "FeedbackActivity");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// This is step one of two. The reply arrives in onSuccess while serverTime is
			// still -1, and the feedback is only sent after that.
			serviceClient.requestServerInit(0, this);
		}
	}
	
	/** 
	 * Enables the send button only when the network is available and the form is valid.
	 */
	final void updateSendButton() {
		if (!networkEnabled) {
			//Network is disabled, keep the button disabled.
			sendButton.setEnabled(false);
		} else {
			//Update button by checking text.
			String emailAddress = emailField.getText().toString();
			// The email is optional, so an empty field passes. Any other text must match
			// Patterns.EMAIL_ADDRESS.
			if (emailAddress.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
				//Invalid email address given.
				sendButton.setEnabled(false);
			} else if (commentField.getText().toString().length() < 20) {
				//Comment is too short.
				sendButton.setEnabled(false);
			} else {
				//Enable the button, looks good!
				sendButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A positive button exists only when the settings screen resolved in onCreate.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (tracking){
				try {
					AnalyticsTracker.trackButtonClick("mDialogInstellingen", "R.id.feedback_dialog_instellingen", "Instellingen", "FeedbackActivity", "FeedbackActivity");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//Show mobile settings screen
			Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
			startActivity(intent);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			if (tracking){
				try {
					AnalyticsTracker.trackButtonClick("mDialogOk", "R.id.feedback_dialog_ok", "OK", "FeedbackActivity", "FeedbackActivity");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onSuccess(int requestId, Object response) {
		// With serverTime at -1, the response is a ServerTimeResponse. Otherwise it is the
		// Feedback reply.
		if(serverTime == -1){
			//First, we request the server time.
			ServerTimeResponse serverTimeResponse = (ServerTimeResponse) response;
			if(serverTimeResponse.getCode() == 200) {
				//Response is valid, send request.
				serverTime = serverTimeResponse.responseObject.serverTime;
				serviceClient.sendFeedback(0, this, nameField.getText().toString(), emailField.getText().toString(), commentField.getText().toString(), serverTime);
			} else {
				//Something went wrong, show an error dialog.
				progressBar.setVisibility(View.GONE);
				errorDialog.show();
			}
		}else {
			//Feedback has been sent, so check for success and show thanks for feedback page.
			progressBar.setVisibility(View.GONE);
			Feedback feedback = (Feedback)response;
			// finish() removes the form, so Back from the thanks page skips it.
			if (feedback.responseCode == 200) {
				Intent intent = new Intent(this, BedanktActivity.class);
				startActivity(intent);
				finish();
			} else {
				errorDialog.show();
				// Reset so that pressing send again starts over with a time request.
				serverTime = -1;
			}
		}
	}

	@Override
	public void onError(int requestId, Response error) {
		// This handles errors from both steps. The reset below makes the next send start from the
		// time request.
		progressBar.setVisibility(View.GONE);
		errorDialog.show();
		serverTime = -1;
	}
	
}
