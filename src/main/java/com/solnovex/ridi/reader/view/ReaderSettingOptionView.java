/*
 * One row of the reader settings, with a main text, a sub text and a switch, filled from styled
 * XML attributes. The row itself implements Checkable by delegating to the switch, so the checked
 * state lives only in the switch, and the switch is made unclickable so touches go to the row.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.Styleable;

// 리더 설정 옵션 한 줄에 대한 뷰.
public class ReaderSettingOptionView extends RelativeLayout implements Checkable {
    private TextView subTextView;
    private Switch switchButton;

    public ReaderSettingOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderSettingOptionView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        inflate(context, R.layout.reader_setting_option, this);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TextView mainTextView = (TextView) findViewById(R.id.main_text_view);
        subTextView = (TextView) findViewById(R.id.sub_text_view);
        switchButton = (Switch) findViewById(R.id.switch_button);

        // Indices 0, 1 and 2 are read as the main text, the sub text and a flag that keeps or
        // clears the main text's compound drawables; an attribute left out gives null text or
        // false.
        TypedArray styleAttrs = context.getTheme().obtainStyledAttributes(attrs, Styleable.ReaderSettingOptionView, 0, 0);
        mainTextView.setText(styleAttrs.getString(0));
        subTextView.setText(styleAttrs.getString(1));
        switchButton.setClickable(false);   // 버튼 이벤트를 직접 가로채기 때문에 얘는 터치 불가능
        // 스위치 버튼의 기본 배경을 제거한다.
        switchButton.setBackgroundResource(0);

        // 속성이 꺼져 있으면 메인 텍스트의 CompoundDrawable 을 모두 비운다.
        if(!styleAttrs.getBoolean(2, false))
            mainTextView.setCompoundDrawables(null, null, null, null);
    }

    @Override
    public boolean isChecked() {
        // Checkable calls are all forwarded to the switch, so callers toggling the row see the
        // switch update.
        return switchButton.isChecked();
    }

    @Override
    public void toggle() {
        switchButton.toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setSubText(String text) {
        subTextView.setText(text);
    }
}
