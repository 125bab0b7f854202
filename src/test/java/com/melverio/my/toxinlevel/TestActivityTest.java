/*
 * Walks TestActivity, the launcher screen, through the questionnaire under Robolectric: answering
 * with the point buttons, the guard against moving on unanswered, going back, the description
 * dialog, the ad banner and the keep-or-reset choice on returning. The helpers read the question
 * text, the shown picture and the check marks by resource id, and each click drains the main
 * looper so dialogs and screen changes are in place before the next assertion.
 */
package com.melverio.my.toxinlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	// Starts the app as its launcher does
	private ActivityController<TestActivity> launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent must resolve to TestActivity, so this also checks the manifest's
		// entry point.
		assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TestActivity.class, intent).setup();
	}

	private static void click(TestActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String question(TestActivity activity) {
		return ((TextView) activity.findViewById(R.id.txt_question)).getText().toString();
	}

	private static int picture(TestActivity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	private static boolean checked(TestActivity activity, int id) {
		// Index 2 of the compound drawables is the one drawn after the text, and a chosen answer
		// shows the check drawable there.
		Drawable mark = ((Button) activity.findViewById(id)).getCompoundDrawables()[2];
		return mark != null && shadowOf(mark).getCreatedFromResId() == R.drawable.check;
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void takesTheTestAndOpensTheResultWithTheScore() {
		TestActivity activity = launch().get();
		// No dialog appears on a first launch.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.questions[0], question(activity));
		assertEquals(activity.desc[0], ((TextView) activity.findViewById(R.id.txt_desc)).getText().toString());
		assertEquals(R.drawable.img1, picture(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_prev).getVisibility());

		click(activity, R.id.btn_next);
		// Next with no answer only shows this message and keeps the first question.
		assertEquals("You must answer the question before move to next question", latestMessage());
		assertEquals(activity.questions[0], question(activity));

		click(activity, R.id.button4point);
		assertTrue(checked(activity, R.id.button4point));
		assertTrue(!checked(activity, R.id.button3point) && !checked(activity, R.id.button5point));
		click(activity, R.id.btn_more);
		assertEquals(activity.desc[0], latestMessage());

		click(activity, R.id.btn_next);
		assertEquals(activity.questions[1], question(activity));
		assertEquals(R.drawable.img2, picture(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_prev).getVisibility());
		// Going back restores the earlier answer, so its four-point mark is still set.
		click(activity, R.id.btn_prev);
		assertEquals(activity.questions[0], question(activity));
		assertTrue(checked(activity, R.id.button4point));

		int[] buttons = { R.id.button3point, R.id.button4point, R.id.button5point };
		int score = 0;
		// Back on the first question, twenty rounds cycle 3, 4 and 5 points, replacing its earlier
		// answer: i mod 3 is 0 seven times, 1 seven times and 2 six times, so the score is 60 + 7
		// + 12 = 79, and the twentieth next opens ResultsActivity.
		for (int i = 0; i < 20; i++) {
			click(activity, buttons[i % 3]);
			score += 3 + i % 3;
			click(activity, R.id.btn_next);
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(79, score);
		assertEquals(score, started.getIntExtra("score", 0));
	}

	@Test
	public void showsTheAdBanner() {
		LinearLayout adb = (LinearLayout) launch().get().findViewById(R.id.adb);
		// The banner view is expected as the first child of the adb layout.
		assertTrue(adb.getChildAt(0) instanceof AdView);
	}

	@Test
	public void comingBackOffersToKeepOrResetTheAnswers() {
		ActivityController<TestActivity> controller = launch();
		TestActivity activity = controller.get();
		click(activity, R.id.button5point);
		click(activity, R.id.btn_next);
		click(activity, R.id.button3point);

		// Pausing and resuming brings up the keep-or-reset dialog.
		controller.pause().resume();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("What do you want to do?", latestMessage());
		// The negative button keeps the answers and restarts at the first question, so both
		// earlier marks are still set.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.questions[0], question(activity));
		assertTrue(checked(activity, R.id.button5point));
		click(activity, R.id.btn_next);
		assertTrue(checked(activity, R.id.button3point));

		controller.pause().resume();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The positive button clears every answer, so next is refused again on the first question.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.questions[0], question(activity));
		assertTrue(!checked(activity, R.id.button3point) && !checked(activity, R.id.button4point) && !checked(activity, R.id.button5point));
		click(activity, R.id.btn_next);
		assertEquals(activity.questions[0], question(activity));
	}
}
