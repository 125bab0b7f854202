/*
 * Collects a user's contact details and the score passed in through the launching Intent, and
 * posts them as a URL-encoded form to the server address held in a string resource. onCreate
 * creates and then opens a DbHelperCommon database, which stays open until onDestroy and supplies
 * state names for the chosen country. The submit button runs the HTTP post on a new thread. It
 * sends the outcome dialog and the progress-dialog dismissal back to the main thread through a
 * Handler made on that thread. The country field autocompletes from country names gathered from
 * the platform's available locales.
 */
package com.melverio.my.toxinlevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SubmitActivity extends Activity {
	/**
	 * Database helper opened in onCreate and closed in onDestroy; the state autocomplete reads
	 * from it whenever the country field loses focus.
	 */
	private DbHelperCommon data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit);
		data = new DbHelperCommon(this);

		try {
			// Creation has to succeed before opening; an IOException stops the activity with an
			// Error instead of continuing without a database.
			data.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}

		try {
			data.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}
		
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ProgressDialog dialog = ProgressDialog.show(SubmitActivity.this, "Submit data","Please wait..." );
				// Created here on the main thread, so every runnable posted to it from the worker
				// thread below runs on the main thread, where dialogs may be shown.
				final Handler han = new Handler();
	
				new Thread(new Runnable() {
		
			    public void run() {
				    	// Shared by both network-failure branches; it only builds and shows a
				    	// dialog, so it is posted to the main thread rather than run on this
				    	// worker thread.
				    	final Runnable failed = new Runnable() {
						    public void run() {
								AlertDialog.Builder ab = new AlertDialog.Builder(SubmitActivity.this);
								ab.setMessage("Your details could not be sent. Please check your connection and try again");
								ab.setTitle("Submit");
								ab.setIcon(R.drawable.ic_launcher);
								ab.setPositiveButton("OK", null);
								ab.show();
							}
						};
				    	HttpClient httpclient = new DefaultHttpClient();
				        HttpPost httppost = new HttpPost(getString(R.string.score_server_url));
		    		        
						try {
							EditText edt_email = (EditText) findViewById(R.id.edt_mail);
							EditText edt_name = (EditText) findViewById(R.id.edt_name);
							EditText edt_phone = (EditText) findViewById(R.id.edt_phone);
							EditText edt_postcode = (EditText) findViewById(R.id.edt_postcode);
							EditText edt_country = (EditText) findViewById(R.id.edt_country);
							EditText edt_state = (EditText) findViewById(R.id.edt_state);
				        	
				        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				            nameValuePairs.add(new BasicNameValuePair("email_id", edt_email.getText().toString()));
				            nameValuePairs.add(new BasicNameValuePair("first_name", edt_name.getText().toString()));
				            nameValuePairs.add(new BasicNameValuePair("phone", edt_phone.getText().toString()));
				            nameValuePairs.add(new BasicNameValuePair("post_code", edt_postcode.getText().toString()));
				            nameValuePairs.add(new BasicNameValuePair("country", edt_country.getText().toString()));
				            nameValuePairs.add(new BasicNameValuePair("state", edt_state.getText().toString()));
				            // The score arrives as an int Intent extra and is sent as text; if the
				            // extra is absent, 0 is sent.
				            nameValuePairs.add(new BasicNameValuePair("score", getIntent().getIntExtra("score",0)+""));				            
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							// The response is not inspected: any request that completes without an
							// exception, whatever its status, leads to the thank-you dialog.
							httpclient.execute(httppost);
							
							han.post(new Runnable() {
							    public void run() {
									AlertDialog.Builder ab = new AlertDialog.Builder(SubmitActivity.this);
									ab.setMessage("Thank you your detailed score has been forwarded to your registered email address");
									ab.setTitle("Submit");
									ab.setIcon(R.drawable.ic_launcher);
									// Closing the success dialog finishes this activity, returning
									// to the screen that started it.
									ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												finish();
											} });
									ab.show();
								}
							});
							
						} catch (ClientProtocolException e) {
							han.post(failed);
						} catch (IOException e) {
							han.post(failed);
						}

						// Posted after the success or failure runnable, so on the main thread the
						// outcome dialog is shown first and the progress dialog is dismissed right
						// after, in either case.
						han.post(new Runnable() {
						    public void run() {				    	
								dialog.dismiss();
							}
						});
				        
			        }
			      }).start();
					
			}
		});
		
		// Each locale's country is added up to three ways: in the default locale's language, in
		// English and in the locale's own language. Blank names, from language-only locales, and
		// names already present are skipped. For example, a German-in-Germany locale on an English
		// device yields Germany and Deutschland. The sorted list feeds the country autocomplete.
		Locale[] locales = Locale.getAvailableLocales();
	    List<String> countries = new ArrayList<String>();
	    for( Locale locale : locales ){
	       String country = locale.getDisplayCountry();
	       if( country.trim().length()>0 && !countries.contains(country) ){
	          countries.add(country);
	       }
	       country = locale.getDisplayCountry(Locale.ENGLISH);
	       if( country.trim().length()>0 && !countries.contains(country) ){
	          countries.add(country);
	       }
	       country = locale.getDisplayCountry(locale);
	       if( country.trim().length()>0 && !countries.contains(country) ){
	          countries.add(country);
	       }
	    }
	    Collections.sort(countries);
	    
	    final AutoCompleteTextView edt_country = (AutoCompleteTextView) findViewById(R.id.edt_country);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, countries);
		
		// Returning false leaves the editor action unhandled, so the keyboard action's default
		// behaviour still applies.
		edt_country.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});		
		
		// When the country field loses focus, offer the states of the entered country
		edt_country.setOnFocusChangeListener(new View.OnFocusChangeListener() {		
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus){
					List<String> states = data.getStates(edt_country.getText().toString());				
					AutoCompleteTextView edt_state = (AutoCompleteTextView) findViewById(R.id.edt_state);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(SubmitActivity.this, android.R.layout.simple_dropdown_item_1line, states);
					edt_state.setAdapter(adapter);		
				}
			}
		});
		edt_country.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		// Closes the database helper opened in onCreate before the base class finishes destroying
		// the activity.
		data.close();
		super.onDestroy();
	}

	public void postData(){
	}
}
