/*
 * Adapts the shared reader settings panel to page-based reading by mapping its hooks onto the
 * page-based fields of BookReaderSettings. applySettings adjusts which containers are visible
 * before handing the settings to the base class. setupViews wires the paging-effect spinner only
 * when effects are enabled and scroll mode is off. Spinner position 0 means the sliding effect and
 * 1 means no effect, matching getAvailablePagingEffects and getInitialPagingEffectIndex.
 * Double-page mode is offered only on tablets, and the seek bar and continuous scroll options are
 * always turned off here.
 */
package com.solnovex.ridi.reader.pagebased;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.reader.BookReaderSettings;
import com.solnovex.ridi.reader.SettingsChangedEvent;
import com.solnovex.ridi.reader.view.ReaderSettingsPanel;

public class PageBasedReaderSettingsPanel extends ReaderSettingsPanel {

	public PageBasedReaderSettingsPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageBasedReaderSettingsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void applySettings(final BookReaderSettings settings) {
		// 양면 보기가 지원되면 첫 페이지 양면 설정 UI 표시
		if (isDoublePageSupported()) {
			// The container is only ever made visible here, never hidden, so on non-tablets its
			// visibility is whatever the layout declares.
			findViewById(R.id.double_on_first_page_container).setVisibility(VISIBLE);
		}

		if (settings.isPageBasedScrollModeEnabled()) {
			// 페이징 효과 설정 UI 미표시
			findViewById(R.id.reader_setting_page_container).setVisibility(GONE);
		}

		// The base class is called last, so it works on the layout with the visibility changes
		// above already applied.
		super.applySettings(settings);
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		// Skipped in scroll mode (see isPagingEffectEnabled), so the spinner then has no listener
		// and cannot change the effect.
		if (isPagingEffectEnabled()) {
			Spinner spinner = (Spinner) findViewById(R.id.paging_effect_spinner);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the first entry of getAvailablePagingEffects (sliding); any
					// other position turns the effect off, and each selection posts a
					// SettingsChangedEvent.
					getSettings().setPageBasedSlidingEffectEnabled(position == 0);
					EventBus.post(new SettingsChangedEvent());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	@Override
	protected String[] getAvailablePagingEffects() {
		return new String[]{"슬라이드 효과", "효과 없음"};
	}

	@Override
	protected boolean isImageAdjustVisible() {
		return ViewHelper.getBoolean(this, R.bool.page_based_reader_image_adjust_setting_visible);
	}

	@Override
	protected boolean isGlEs2Supported() {
		ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context
				.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
		// 16, so 0x20000 is OpenGL ES 2.0; for example 0x30000 (3.0) passes and 0x10001 (1.1)
		// fails.
		return configurationInfo.reqGlEsVersion >= 0x20000;
	}

	@Override
	protected int getImageAdjustMode() {
		return getSettings().getPageBasedImageAdjustMode();
	}

	@Override
	protected void setImageAdjustMode(int mode) {
		getSettings().setPageBasedImageAdjustMode(mode);
	}

	@Override
	protected boolean isPagingEffectEnabled() {
		// Scroll mode overrides the base class: with it on, paging effects count as disabled even
		// when the base class allows them.
		return super.isPagingEffectEnabled() && !getSettings().isPageBasedScrollModeEnabled();
	}

	@Override
	protected boolean isDoublePageSupported() {
		return RidibooksApp.isTablet();
	}

	@Override
	protected boolean isSeekBarVisible() {
		return false;
	}

	@Override
	protected void setDoublePageMode(boolean enabled) {
		getSettings().setPageBasedDoublePageModeEnabled(enabled);
	}

	@Override
	protected boolean isDoublePageMode() {
		return getSettings().isPageBasedDoublePageModeEnabled();
	}

	@Override
	protected int getInitialPagingEffectIndex() {
		// Inverse of the spinner listener: sliding enabled selects index 0, otherwise index 1.
		return getSettings().isPageBasedSlidingEffectEnabled() ? 0 : 1;
	}

	@Override
	protected boolean isContinuousScrollSupported() {
		// 페이징 방식에서는 이어보는 방식이 없음 즉 설정UI가 표시되어선 안됨
		return false;
	}
}
