/*
 * Shows the password notice in the notice theme, records through LaunchPrefs as soon as it is
 * created that the notice was shown, and closes when the done button is pressed.
 */
package com.solnovex.ridi.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solnovex.ridi.R;
import com.solnovex.ridi.main.LaunchPrefs;
import com.solnovex.ridi.main.ThemeHelper;

public class PasswordNoticeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(ThemeHelper.getNoticeThemeResId(this));

		setContentView(R.layout.activity_password_notice);

		LaunchPrefs.setNoticeShown(true);

		findViewById(R.id.done_button).setOnClickListener(this::onDoneClick);
	}

	final void onDoneClick(View view) {
		finish();
	}
}
