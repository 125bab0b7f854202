/*
 * Shows the score passed in the launching intent and hands that same score on to SubmitActivity
 * when the details button is tapped.
 */
package com.melverio.my.toxinlevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ResultsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);
		final int score = getIntent().getIntExtra("score", 0);

		TextView txt_result = (TextView) findViewById(R.id.txt_result);
		// Concatenating with an empty string makes a CharSequence, because setText with a bare int
		// would treat it as a string resource id.
		txt_result.setText(score + "");

		Button btn_details = (Button) findViewById(R.id.btn_details);
		btn_details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ResultsActivity.this, SubmitActivity.class);
				intent.putExtra("score", score);
				startActivity(intent);
			}
		});
	}
}
