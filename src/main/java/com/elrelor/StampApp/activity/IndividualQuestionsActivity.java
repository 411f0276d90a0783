/*
 * onCreate sets no content view of its own and only runs BasicActivity's setup.
 */
package com.elrelor.StampApp.activity;

import android.os.Bundle;

import com.elrelor.StampApp.BasicActivity;

public class IndividualQuestionsActivity extends BasicActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
