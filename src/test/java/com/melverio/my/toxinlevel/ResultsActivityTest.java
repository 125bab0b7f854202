/*
 * Checks under Robolectric that ResultsActivity shows a score of 79 from its intent and that the
 * details button starts SubmitActivity carrying the same score.
 */
package com.melverio.my.toxinlevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {
	@Test
	public void showsTheScoreAndOpensTheDetailsWithIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class);
		intent.putExtra("score", 79);
		ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
		assertEquals("79", ((TextView) activity.findViewById(R.id.txt_result)).getText().toString());

		activity.findViewById(R.id.btn_details).performClick();
		// Robolectric records started activities instead of launching them, so the details intent
		// is read back here and checked for its target and its score extra.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubmitActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(79, started.getIntExtra("score", 0));
	}
}
