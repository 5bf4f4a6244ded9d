package com.seldevia.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import id.go.baznas.seldevia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends a feedback subject and message to the support endpoint.
 */
public class Feedback extends Fragment {

	private static final String POST_URL = "https://app-server.example/apiv1a/support/feedback.php";

	private ProgressDialog pDialog;

	JSONParser jsonParser = new JSONParser();

	private EditText feedback, subject;

	private static final String TAG_SUCCESS = "status_code";
	private static final String TAG_MESSAGE = "status";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.feedback, container, false);

		Button send = (Button) rootView.findViewById(R.id.send);

		subject = (EditText) rootView.findViewById(R.id.feedback_title);
		feedback = (EditText) rootView.findViewById(R.id.feedback);

		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new FeedbackAsyn().execute();
			}
		});

		return rootView;
	}

	class FeedbackAsyn extends AsyncTask<String, String, String> {

		boolean added = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Feedback.this.getActivity());
			pDialog.setMessage("Send Feedback...");
			pDialog.setIndeterminate(false);
			// Cancelling only hides the dialog. The request still runs and onPostExecute still
			// clears the form.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			int success;
			String message = null;

			// get shareprefe
			SharedPreferences share = Feedback.this.getActivity().getSharedPreferences("mysession",
					Context.MODE_PRIVATE);
			// The username comes from key "s" of "mysession" and is null if it was never saved.
			String username = share.getString("s", null);

			String Subject = subject.getText().toString();
			String Feedbax = feedback.getText().toString();
			String gadget = "android";
			String contact = "";

			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The server expects short keys: s=subject, n=username, m=message, c=contact
				// (always empty), g=platform.
				params.add(new BasicNameValuePair("s", Subject));
				params.add(new BasicNameValuePair("n", username));
				params.add(new BasicNameValuePair("m", Feedbax));
				params.add(new BasicNameValuePair("c", contact));
				params.add(new BasicNameValuePair("g", gadget));

				Log.d("params", "params = " + params);

				Log.d("request!", "starting");
				// Sending the feedback by making HTTP request
				// Note that the feedback url uses GET request
				JSONObject json = jsonParser.makeHttpRequest(POST_URL, "GET",
						params);

				// A null response is reported as a lost connection, not as a server failure.
				if (json != null) {

					// Check your log cat for JSON reponse
					Log.d("Post Feedback attempt", json.toString());

					// A missing status_code throws. The catch below sets a failure message for
					// the toast.
					success = json.getInt(TAG_SUCCESS);

					// Here a status code of 0 means the feedback was accepted. The host activity
					// is finished in onPostExecute, after the toast of the returned status text.
					if (success == 0) {
						Log.d("Feedback Added!", json.toString());
						added = true;
						message = json.getString(TAG_MESSAGE);
					} else {
						Log.d("Feedback Failure!", json.getString(TAG_MESSAGE));
						message = json.getString(TAG_MESSAGE);
					}

				} else {
					// shown by onPostExecute on the UI thread
					message = "Koneksi Internet Terputus!";
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = "Umpan balik gagal dikirim";
			}

			return message;

		}

		/**
		 * Both inputs are cleared on every outcome, including failure.
		 */
		protected void onPostExecute(String result) {
			pDialog.dismiss();

			subject.setText("");
			feedback.setText("");

			// When message is null, nothing is shown.
			if (result != null) {
				Toast.makeText(Feedback.this.getActivity(), result,
						Toast.LENGTH_LONG).show();
			}
			if (added) {
				Feedback.this.getActivity().finish();
			}

		}

	}

}
