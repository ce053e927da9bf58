/*
 * Inflates an error panel with a title, an instruction, an optional detail section holding an
 * error code, and two buttons. The refresh button calls the registered ReloadListener, and the
 * Wi-Fi button opens the system Wi-Fi settings. showNetworkError chooses the texts from the app
 * lock state: when locked, it shows a generic error with details, otherwise an offline message
 * without them. Small mode hides the detail section, but it takes effect only on the next
 * setErrorDetailEnabled call, so setSmallMode has to come first.
 */
package com.solnovex.ridi.common.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.helper.ViewHelper;

public class NetworkErrorView extends LinearLayout {
    private ReloadListener reloadListener;

    private boolean smallMode;
    private TextView titleView;
    private TextView instructionView;
    private LinearLayout detailView;
    private TextView codeView;

    public NetworkErrorView(Context context) {
        this(context, null);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);

        // The background color comes from the current theme's themeBackground attribute.
        setBackgroundColor(ViewHelper.getColor(this, ViewHelper.resolveAttribute(this, R.attr.themeBackground)));

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.network_error, this);

        titleView = (TextView) findViewById(R.id.error_title);
        instructionView = (TextView) findViewById(R.id.error_instruction);
        detailView = (LinearLayout) findViewById(R.id.error_detail);
        codeView = (TextView) findViewById(R.id.error_code);

        findViewById(R.id.refresh).setOnClickListener(this::onRefreshClick);
        findViewById(R.id.wifi_setting).setOnClickListener(this::onWifiSettingClick);
    }

    final void onRefreshClick(View v) {
        // With no listener registered, a refresh tap does nothing.
        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    final void onWifiSettingClick(View v) {
        getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void setOnReloadListener(ReloadListener listener) {
        reloadListener = listener;
    }

    public void setErrorTitle(String title) {
        titleView.setText(title);
    }

    public void setErrorInstruction(String text) {
        instructionView.setText(text);
    }

    public void setErrorCode(String errorCode) {
        // The Korean prefix reads "error code", so the text becomes the label followed by the
        // given code.
        codeView.setText("오류 코드 : " + errorCode);
    }

    public void setErrorDetailEnabled(boolean visible) {
        // Small mode overrides the requested visibility and always hides the details.
        if (smallMode) {
            detailView.setVisibility(GONE);
        } else {
            detailView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSmallMode(boolean flag) {
        smallMode = flag;
    }

    public void showNetworkError() {
        boolean isLocked = RidibooksApp.isAppLocked();

        // When the app is locked, it shows a generic "an error occurred" message; otherwise it
        // shows an offline message asking the user to connect and refresh.
        setErrorTitle(isLocked ? "오류가 발생했습니다." : "오프라인 상태입니다.");
        setErrorInstruction(isLocked ? "잠시 후 새로고침해 주세요." : "네트워크에 연결한 후 새로고침해 주세요.");
        setErrorDetailEnabled(isLocked);
    }
}
