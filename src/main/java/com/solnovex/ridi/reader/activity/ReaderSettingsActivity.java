/*
 * Hosts a settings view whose layout comes from the layout_res_id extra and binds it to the
 * BookReaderSettings object found on the EventBus. Leaving the screen by any path that calls
 * finish saves that object and unregisters it.
 */
package com.solnovex.ridi.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.helper.ActionBarHelper;
import com.solnovex.ridi.reader.BookReaderSettings;
import com.solnovex.ridi.reader.view.SettingsView;

public class ReaderSettingsActivity extends Activity {
    private BookReaderSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = EventBus.get(BookReaderSettings.class);
        // Without a shared settings object there is nothing to edit, and finish skips the save
        // because settings is still null.
        if (settings == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_reader_settings);
        // The id must name a layout whose root is a SettingsView, or the inflate or the cast
        // fails.
        int resId = getIntent().getIntExtra("layout_res_id", 0);
        SettingsView settingsView = (SettingsView)getLayoutInflater().inflate(resId, null);
        settingsView.setSettings(settings);
        ViewGroup container = (ViewGroup)findViewById(R.id.reader_settings_container);
        container.addView(settingsView);
        ActionBarHelper.setActionBarTitle(this, "뷰어 설정");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        if (settings != null) {
            settings.save();
            EventBus.unregister(settings);
        }
        super.finish();
    }
}
