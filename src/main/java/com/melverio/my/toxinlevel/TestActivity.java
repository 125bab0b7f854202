/*
 * Runs a twenty-question questionnaire with one question per page; each answer is worth 3, 4 or 5
 * points, and 0 marks a question not yet answered. GoTo draws a page and rebinds every button for
 * it. The next button moves forward only after the current page is answered. From the last page it
 * totals the answers and opens ResultsActivity with the total as the "score" extra. onResume
 * offers to reset or keep an answered test when the screen comes back, and onCreate clears the
 * answers, shows the first page and adds a banner ad if the layout has a slot for it.
 */
package com.melverio.my.toxinlevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class TestActivity extends Activity {
	/**
	 * Index of the page on screen, 0 to 19; set only by GoTo and read by the next, previous and
	 * info buttons.
	 */
	int currentPage = 0;
	/**
	 * Question text by page index; it has the same length (20) as desc and selected, which the
	 * fixed loops over 20 rely on.
	 */
	String[] questions = 
	{
		"Do you wake between 1am and 3am?",
		"Do your energy levels vary dramatically?",
		"Do you suffer from any allergies?",
		"Do you suffer from bloating or gas?",
		"Do you eat a lot of meat and/or dairy?",
		"Do you feel sluggish or generally tired?",
		"Do you suffer from night sweats?",
		"Do you experience headaches?",
		
		"Do you get skin breakouts or irritations?",
		"Are you irregular or constipated?",
		"Do you drink more than 2-3 units of alcohol daily?",
		"Do your diet include a lot of processed foods?",
		"Do you get influenza or common colds regularly?",
		"Do you have intolerances to certain foods?",
		"Do you have a restless sleep pattern or even insomnia?",
		"Do you feel exhausted first thing in the morning?",
		"Do you have trouble staying focused?",
		"Do you feel distant or spaced out ?",
		"Do you have a lot of yeast or sugar in your diet?",
		"Do you have bad breath or body odour?"
	};	
	
	/**
	 * Fact shown below each question and in the info dialog, indexed by the same page number as
	 * questions.
	 */
	String[] desc = 
	{
		"We are now exposed to 300-500 more toxins that were not in existence before 1940",
		"The number of new cancer cases more than doubled between 1982 and 2007 in lock step with increasing toxin exposure.",
		"Toxic overload can lead to slowing metabolism and subsequent weight gain.",
		"Although toxins do not weigh anything, they do take up space and the more toxins in our body the more fat cells enlarge to store them.",
		"The World Health Organization reported that nearly one-quarter of global disease is caused by environmental toxins.",
		"In 1900, 5% of the westernised population died of heart disease, cancer, or diabetes. Today, 95% of us will die from any combination of these causes.",
		"Disease is regularly occurring at younger ages. Infants and children are contracting catastrophic illnesses at increasing rates.",
		"With continued toxin accumulation, the liver, kidneys, and other organs may begin to malfunction, causing a weakening of the immune system.",
		"We are happy to rely on an average of 12 medical prescriptions per year, which address the symptoms of our ailments but not the actual cause.",
		"Toxins are everywhere, and are absorbed into our body through the largest living organ (the skin), as well as inhaled and digested.",
		"The rate at which toxins are absorbed is greater than the rate of removal and they then accumulate in different parts of the body.",
		"Diabetes cases are increasing at 10% per annum impacting on heart and kidney disease.",
		"In 2008 347 million people in the world had diabetes, more than twice the 153 million in 1980, according to the Lancet.",
		"Prescription drugs themselves contain significant amounts of toxins- the vicious circle continues.",
		"Toxins are everywhere, Water, Food, Drink, Mobile Phones, Cleaning Supplies, Computers, Microwaves, Cosmetics, Deodorant, Toothpaste",
		"We are even exposed to Emotional Toxins from negative symptoms of Anxiety, Stress, Depression and Fear.",
		"Scientists recently discovered rocket fuel components in 15 brands of Infant Formula.",
		"A detox product or service is simply a way to help the body to get rid of the toxins so that it can begin healing itself.",
		"A detox will leave you feeling more alert, with more energy, able to breathe easier, your skin will be clearer and you will feel happier and more able to deal with life in general.",
		"With a detox irratating health problems (e.g. allergies, skin rashes) may completely disappear and you will suddenly remember what it is like to be healthy again!"
	};
	
	/**
	 * Answer points per question: 0 means unanswered, otherwise 3, 4 or 5. A finished test
	 * therefore totals between 60 and 100; answering 4 everywhere gives 80.
	 */
	int selected[] = new int[20];
	
	/**
	 * Sets every answer back to unanswered.
	 */
	private void Reset(){
		for (int i=0 ;i < 20; i++){
			selected[i] = 0;
		}
		
	}
	
	/**
	 * Redraws the whole page for the given index and replaces every click listener, so each
	 * handler works with the page now shown. The answer buttons call it again with the same page
	 * only to refresh the check marks.
	 */
	private void GoTo(final int page){
		currentPage = page;
		ImageView img = (ImageView) findViewById(R.id.imageView1);
		// Pictures are looked up by name from a one-based counter: page 0 shows drawable img1, and
		// page 19 shows img20.
		int drawableImageId = getResources().getIdentifier("img"+(currentPage + 1),"drawable",getPackageName());
		img.setImageResource(drawableImageId);

		Button btn_next = (Button) findViewById(R.id.btn_next);
		final Button btn_prev = (Button) findViewById(R.id.btn_prev);

		btn_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Blocks moving on while the page on screen has no answer; the dialog's button
				// only closes it.
				if (selected[currentPage] == 0){
					AlertDialog.Builder ab = new AlertDialog.Builder(TestActivity.this);
					ab.setMessage("You must answer the question before move to next question");
					ab.setTitle("Alert");
					ab.setIcon(R.drawable.ic_launcher);
					ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							} });
					ab.show();
					return;
				}
				
				// On the last page, the total is summed while scanning for a zero. The first
				// unanswered question found stops the scan, and pressing OK in the dialog jumps
				// back to that page.
				if (currentPage >= 19){
					int score =0;
					for (int i=0; i < 20; i++){
						score = score + selected[i];
						if (selected[i] == 0){
							// found unanswered question
							final int unanswered = i;	
							AlertDialog.Builder ab = new AlertDialog.Builder(TestActivity.this);
							ab.setMessage("You must answer all the questions in the survey to get the score");
							ab.setTitle("Alert");
							ab.setIcon(R.drawable.ic_launcher);
							ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										GoTo(unanswered);
									} });
							ab.show();
							return;
						}
					}
					
					// Reached only when all twenty answers are present, so the score passed on
					// lies between 60 and 100.
					Intent intent = new Intent(TestActivity.this, ResultsActivity.class);
					intent.putExtra("score",score);
					startActivity(intent);					
				}else
					GoTo(currentPage+1);
			}
		});
		
		btn_prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The previous button is hidden on page 0 (below), so this is not reached from the
				// first page.
				GoTo(currentPage-1);			
			}
		});
		
		if (page == 0)
			btn_prev.setVisibility(View.GONE);
		else
			btn_prev.setVisibility(View.VISIBLE);
		
		TextView txt_question = (TextView) findViewById(R.id.txt_question);
		txt_question.setText(questions[page]);		
		
		Button btn3 = (Button) findViewById(R.id.button3point);
		Button btn4 = (Button) findViewById(R.id.button4point);
		Button btn5 = (Button) findViewById(R.id.button5point);
		
		// Each answer button stores its points for the page captured when GoTo bound it, then
		// redraws that page to move the check mark.
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected[page] = 3;
				GoTo(page);
			}
		});

		btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected[page] = 4;	
				GoTo(page);
			}
		});

		btn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selected[page] = 5;
				GoTo(page);				
			}
		});
		
		// Only the button matching the stored answer gets a check drawable on its right; the
		// others are cleared, so at most one is marked.
		if (selected[page] == 3)
			btn3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.check), null);
		else
			btn3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		if (selected[page] == 4)
			btn4.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.check), null);		
		else
			btn4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		if (selected[page] == 5)
			btn5.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.check), null);		
		else
			btn5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		Button btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder ab = new AlertDialog.Builder(TestActivity.this);
				// Reads currentPage at click time, which equals page because the listener is
				// rebound on every GoTo.
				ab.setMessage(desc[currentPage]);
				ab.setIcon(R.drawable.more);
				ab.setTitle("info");
				ab.setPositiveButton("OK", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog,
							int which) {} });
				ab.show();
			}

		});
		
		
		TextView txt_desc = (TextView) findViewById(R.id.txt_desc);
		txt_desc.setText(desc[currentPage]);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A nonzero sum means at least one answer exists, for example after returning from the
		// results screen; a fresh test totals 0 and shows no dialog.
		int score =0;
		for (int i=0; i < 20; i++){
			score = score + selected[i];
		}
		if (score != 0){	
			AlertDialog.Builder ab = new AlertDialog.Builder(TestActivity.this);
			ab.setMessage("What do you want to do?");
			ab.setTitle("Alert");
			ab.setIcon(R.drawable.ic_launcher);
			// Reset clears all answers and starts again from page 0; keep also returns to page 0
			// but leaves the answers, so their check marks reappear.
			ab.setPositiveButton("Reset my test", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						for (int i=0 ;i < 20; i++){
							selected[i] = 0;
							GoTo(0);
						}
				} });
			ab.setNegativeButton("Keep my test",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					GoTo(0);							
				} });
			ab.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// Answers are cleared before the first GoTo, so page 0 is drawn with no check marks.
		Reset();
		GoTo(0);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adb);		
		// The banner is added only when the layout contains the ad container.
		if (layout != null){
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			layout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}
	}
	
}
