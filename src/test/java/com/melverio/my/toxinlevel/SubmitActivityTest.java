/*
 * Drives SubmitActivity under Robolectric through the country and state suggestions it offers and
 * through sending the form. Each test opens it with a score of 79. The send test submits first
 * with no server listening, then with ScoreServer on the port of the app's score_server_url,
 * checking the posted form and the dialogs shown.
 */
package com.melverio.my.toxinlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import refsystem.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {
	private static SubmitActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitActivity.class);
		intent.putExtra("score", 79);
		return Robolectric.buildActivity(SubmitActivity.class, intent).setup().get();
	}

	private static ListAdapter statesAfterEntering(SubmitActivity activity, String country) {
		AutoCompleteTextView edt_country = (AutoCompleteTextView) activity.findViewById(R.id.edt_country);
		AutoCompleteTextView edt_state = (AutoCompleteTextView) activity.findViewById(R.id.edt_state);
		// Focus moves from the country field to the state field after typing, as a user would,
		// before the state adapter is read.
		edt_country.requestFocus();
		edt_country.setText(country);
		edt_state.requestFocus();
		return edt_state.getAdapter();
	}

	// taps Submit and returns the dialog shown once the progress dialog is gone
	private static AlertDialog submit(SubmitActivity activity) {
		activity.findViewById(R.id.btn_submit).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		// Waits up to 100 rounds of 100 ms, about 10 seconds, for work posted back to the main
		// looper to close the progress dialog; if it is still showing then, the progress dialog
		// itself is returned.
		for (int tries = 0; progress.isShowing() && tries < 100; tries++) {
			looper.poll(100);
			looper.idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void suggestsCountriesAndTheStatesOfTheEnteredOne() {
		SubmitActivity activity = open();
		ListAdapter countries = ((AutoCompleteTextView) activity.findViewById(R.id.edt_country)).getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < countries.getCount(); i++)
			names.append(countries.getItem(i)).append('|');
		assertTrue(names.toString().contains("|Australia|") && names.toString().contains("|United States|"));

		ListAdapter states = statesAfterEntering(activity, "Australia");
		assertEquals(8, states.getCount());
		assertEquals("Australian Capital Territory", states.getItem(0));
		assertEquals("Western Australia", states.getItem(7));

		// a second start finds the database already copied
		assertEquals(50, statesAfterEntering(open(), "United States").getCount());
		// A country absent from the database leaves the state list empty.
		assertEquals(0, statesAfterEntering(activity, "Atlantis").getCount());
	}

	@Test
	public void sendsTheFormWithTheScoreAndThanks() throws Exception {
		SubmitActivity activity = open();
		// A LinkedHashMap keeps insertion order, so its values line up with the field ids below
		// and the nth value goes into the nth field.
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("email_id", "ann@example.com");
		form.put("first_name", "Ann");
		form.put("phone", "0400 000 000");
		form.put("post_code", "3000");
		form.put("country", "Australia");
		form.put("state", "Victoria");
		int[] fields = { R.id.edt_mail, R.id.edt_name, R.id.edt_phone, R.id.edt_postcode, R.id.edt_country, R.id.edt_state };
		int i = 0;
		for (String value : form.values())
			((EditText) activity.findViewById(fields[i++])).setText(value);
		// The score is not typed in; the posted form is expected to carry it from the intent, as
		// the string 79.
		form.put("score", "79");

		// the server can't be reached: the user is told, and the form stays for another try
		AlertDialog failed = submit(activity);
		assertTrue(failed.isShowing());
		assertTrue(shadowOf(failed).getMessage().toString().startsWith("Your details could not be sent"));
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		ScoreServer server = new ScoreServer(Uri.parse(activity.getString(R.string.score_server_url)).getPort());
		try {
			AlertDialog thanks = submit(activity);
			// Map equality ignores key order, and poll gives the server up to 10 seconds to
			// receive the post.
			assertEquals(form, server.submissions.poll(10, TimeUnit.SECONDS));
			assertTrue(shadowOf(thanks).getMessage().toString().startsWith("Thank you"));
			thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		} finally {
			server.stop();
		}
	}
}
