/*
 * Terms screen. onCreate reads the tracking flag and wires the tracking-settings and continue
 * buttons; on a first run it hides the first and shows the second. It then reads voorwaarden.html
 * from the assets as UTF-8 and shows it in a transparent WebView. Continuing sets FirstRun to
 * false in the Voorwaarden preferences and opens the main screen, so IntroNavigator skips this
 * screen next time.
 */
package nl.valvira.verkeerdgetankt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.obmeno.analytics.AnalyticsTracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;

import nl.valvira.eventanken.R;

public class VoorwaardenActivity extends Activity implements OnClickListener {

	private WebView webView;
	private TextView trackButton;
	private TextView continueButton;
	private boolean tracking;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voorwaarden);
		SharedPreferences settings = getSharedPreferences("Tracking",
				Activity.MODE_PRIVATE);
		tracking = settings.getBoolean("Track", true);
		if (tracking) {
			try {
				AnalyticsTracker.trackDocumentLoad("VoorwaardenActivity");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		webView = (WebView) findViewById(R.id.voorwaarden_web);
		trackButton = (TextView) findViewById(R.id.voorwaarden_btn_track);
		trackButton.setOnClickListener(this);
		continueButton = (TextView) findViewById(R.id.voorwaarden_btn_continue);
		continueButton.setOnClickListener(this);
		// Without the FirstRun extra, the layout's own visibility settings stand.
		if (getIntent().getBooleanExtra("FirstRun", false)) {
			trackButton.setVisibility(View.GONE);
			continueButton.setVisibility(View.VISIBLE);
		}
		char[] buffer = new char[1024];
		try {
			StringBuilder out = new StringBuilder();
			Reader in = new BufferedReader(new InputStreamReader(getResources()
					.getAssets().open("voorwaarden.html"), "UTF-8"), 1024);
			int read;
			// Reads in chunks of up to 1024 chars until read returns -1. For example, a 2500-char
			// file takes reads of 1024, 1024 and 452, then a fourth read that returns -1.
			do {
				read = in.read(buffer);
				if (read != -1) {
					out.append(buffer, 0, read);
				}
			} while (read != -1);
			in.close();
			// setLayerType exists only from Honeycomb on, so this check keeps older devices from
			// calling it; the SuppressLint above covers the call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.loadDataWithBaseURL(null, out.toString(), "text/html",
					"UTF-8", null);
		} catch (Exception e) {
			// Any failure opening or reading the asset leaves the WebView empty, but the buttons
			// still work.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == trackButton) {
			if (tracking) {
				try {
					AnalyticsTracker.trackButtonClick("mBtnTrack",
							"R.id.voorwaarden_btn_track", "settings icoon",
							"VoorwaardenActivity", "VoorwaardenActivity");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startActivity(new Intent(this, TrackingActivity.class));
		} else if (v == continueButton) {
			if (tracking) {
				try {
					AnalyticsTracker.trackButtonClick("mBtnContinue",
							"R.id.voorwaarden_btn_continue", "Akkoord",
							"VoorwaardenActivity", "VoorwaardenActivity");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// commit writes the flag before MainActivity starts, and finish removes the terms
			// screen from the back stack.
			getSharedPreferences("Voorwaarden", Context.MODE_PRIVATE).edit()
					.putBoolean("FirstRun", false).commit();
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
}
