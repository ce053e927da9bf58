/*
 * Dialog that sets, removes or checks a password, its mode fixed by the constructor used.
 * createView adapts the title, description and visible fields to the mode and routes both the
 * keyboard action and the OK button into onOkClicked. Setting needs two matching non-empty entries
 * before the set listener gets the password; removing and checking hand the entry to a verifier
 * and close only when it accepts. The static show helper checks against a book's stored password
 * and runs the given action on a match.
 */
package com.solnovex.ridi.main.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.helper.KeyboardHelper;
import com.solnovex.ridi.common.ui.ToastHelper;

public class PasswordDialog extends BaseDialog {
    private PasswordMode mode;
    private PasswordCallback checker;
    private PasswordUnsetListener unsetCallback;
    private PasswordSetListener setCallback;

    private boolean inSeries;

    /**
     * The description mentions several books when the book belongs to a series.
     */
    public static void show(Context context, Book book, final Runnable runnable) {
        new PasswordDialog(context, password -> checkPassword(book, runnable, password),
                book.isInSeries()).show();
    }

    /**
     * The action runs inside verification, before the dialog closes; a wrong password returns
     * false and leaves the dialog open.
     */
    static boolean checkPassword(Book book, Runnable runnable, String password) {
        boolean result = password.equals(book.getPassword());
        if (result) {
            runnable.run();
        }

        return result;
    }

    /**
     * Every public constructor goes through here, and each sets only the listener its mode uses,
     * leaving the others null.
     */
    private PasswordDialog(Context context, PasswordMode mode) {
        super(context);
        this.mode = mode;
    }

    public PasswordDialog(Context context, PasswordSetListener setCallback) {
        this(context, PasswordMode.SET);
        this.setCallback = setCallback;
    }

    public PasswordDialog(Context context, PasswordUnsetListener unsetCallback) {
        this(context, PasswordMode.UNSET);
        this.unsetCallback = unsetCallback;
    }

    public PasswordDialog(Context context, PasswordCallback checker) {
        this(context, checker, false);
    }

    public PasswordDialog(Context context, PasswordCallback checker, boolean inSeries) {
        this(context, PasswordMode.CHECK);
        this.checker = checker;
        this.inSeries = inSeries;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View dialog = inflater.inflate(R.layout.dialog_password, null);

        TextView titleText = (TextView) dialog.findViewById(R.id.title_view);
        TextView contentText = (TextView) dialog.findViewById(R.id.description_view);
        final TextView passwordText = (TextView) dialog.findViewById(R.id.password_text);
        final TextView passwordConfirmText = (TextView) dialog.findViewById(R.id.password_confirm_text);

        passwordText.setOnFocusChangeListener(this::onFocusChanged);

        // Any IME action clicks the OK button, so keyboard and button share one validation path.
        TextView.OnEditorActionListener imeActionListener =
                (v, actionId, event) -> onEditorAction(dialog, v, actionId, event);

        if (mode == PasswordMode.SET) {
            titleText.setText("비밀번호 설정");
            contentText.setText("설정할 비밀번호를 입력하세요");
            // In set mode only the confirmation field submits from the keyboard.
            passwordConfirmText.setOnEditorActionListener(imeActionListener);
        } else {
            titleText.setText("비밀번호 입력");

            if (mode == PasswordMode.UNSET) {
                contentText.setText("해제를 위해서는 비밀번호가 필요합니다");
            } else {
                contentText.setText((inSeries ? "이 책들" : "이 책") + "에는 비밀번호가 설정되어 있습니다");
            }

            // The confirmation field is hidden outside set mode, so the single field submits with
            // a done action.
            passwordText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            passwordText.setOnEditorActionListener(imeActionListener);

            dialog.findViewById(R.id.password_confirm_title_view).setVisibility(View.GONE);
            passwordConfirmText.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.ok_button).setOnClickListener(
                v -> onOkClicked(passwordText, passwordConfirmText, v));

        dialog.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);

        return dialog;
    }

    final void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            onInputFocused();
        }
    }

    /**
     * Returning false leaves the IME's own handling of the action in place after the click.
     */
    static boolean onEditorAction(View dialog, TextView v, int actionId, KeyEvent event) {
        dialog.findViewById(R.id.ok_button).performClick();
        return false;
    }

    private void onOkClicked(TextView passwordText, TextView passwordConfirmText, View v) {
        if (mode == PasswordMode.SET) {
            // Checks run in order and report only the first failure: empty password, empty
            // confirmation, then mismatch.
            if (passwordText.getText().length() == 0) {
                ToastHelper.show(getDialogContext(), "비밀번호를 입력해주세요", Toast.LENGTH_SHORT);
            } else if (passwordConfirmText.getText().length() == 0) {
                ToastHelper.show(getDialogContext(), "비밀번호 확인을 입력해주세요", Toast.LENGTH_SHORT);
            } else if (!passwordText.getText().toString().equals(passwordConfirmText.getText().toString())) {
                ToastHelper.show(getDialogContext(), "입력하신 두 비밀번호가 일치하지 않습니다", Toast.LENGTH_SHORT);
            } else {
                String password = passwordText.getText().toString();
                setCallback.onPasswordSet(password);
                ToastHelper.show(getDialogContext(), "비밀번호가 설정되었습니다", Toast.LENGTH_SHORT);
                closeDialog();
            }
        } else {
            if (passwordText.getText().length() == 0) {
                ToastHelper.show(getDialogContext(), "비밀번호를 입력해주세요", Toast.LENGTH_SHORT);
            } else {
                // In unset mode the unset listener also acts as the verifier.
                PasswordCallback callback = mode == PasswordMode.UNSET ? unsetCallback : checker;

                if (callback.verify(passwordText.getText().toString())) {
                    // The keyboard is hidden only after a successful check; on failure the dialog
                    // stays open for another try.
                    KeyboardHelper.hideKeyboard(passwordText);

                    if (mode == PasswordMode.UNSET) {
                        // The success toast is shown before the unset listener runs.
                        ToastHelper.show(getDialogContext(), "비밀번호가 해제되었습니다", Toast.LENGTH_SHORT);
                        unsetCallback.onPasswordUnset();
                    }

                    closeDialog();
                } else {
                    ToastHelper.show(getDialogContext(), "비밀번호가 틀렸습니다", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void onCancelClicked(View v) {
        closeDialog();
    }
}
