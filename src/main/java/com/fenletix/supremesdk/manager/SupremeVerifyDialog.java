/*
 * Builds its rows from VerifyPresenter's list and hands user actions to it. The send button passes
 * the checked row's model and type to getCodeV2, and the confirm button passes the trimmed code to
 * verifyCodeV2. The constructor creates the presenter and feeds it the masked values before
 * onCreate makes the rows, so the list is ready by then. When a code has gone out the presenter
 * calls beginTimer, which locks the send button for sixty seconds; onStop cancels that countdown.
 * The layout, ids, strings and icons are all found by name in the activity's package.
 */
package com.fenletix.supremesdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenletix.supremesdk.listener.VerifyView;
import com.fenletix.supremesdk.model.VerifyModel;
import com.fenletix.supremesdk.presenter.VerifyPresenter;

import java.util.List;
import java.util.Map;

/**
 * The verify dialog of the second check: one row per masked email or phone, a button that asks
 * for a code for the chosen row (then counts down before the next one), the code field, and a
 * button that checks the code.
 */
public class SupremeVerifyDialog extends Dialog implements VerifyView {

    /**
     * Countdown length in milliseconds; a tick comes every second.
     */
    private static final long TIMER_MS = 60000;
    private final Activity mActivity;
    private final VerifyPresenter mPresenter;
    private RadioGroup mVerifyList;
    private EditText mCodeEdit;
    private Button mSendButton;
    private CountDownTimer mTimer;

    public SupremeVerifyDialog(Activity activity, Map<String, String> param) {
        super(activity);
        mActivity = activity;
        mPresenter = new VerifyPresenter(this);
        mPresenter.init(activity);
        mPresenter.refreshVerifyList(param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close the dialog; only a dismiss call can.
        setCancelable(false);
        // A name missing from the app's package resolves to 0, so this layout and the four ids
        // must exist, or inflation or the listener setup fails.
        setContentView(getResId("supreme_verify_dialog", "layout"));
        mVerifyList = findViewById(getResId("supreme_verify_list", "id"));
        mCodeEdit = findViewById(getResId("supreme_verify_code", "id"));
        mSendButton = findViewById(getResId("supreme_verify_send", "id"));
        Button confirmButton = findViewById(getResId("supreme_verify_confirm", "id"));

        List<VerifyModel> rows = mPresenter.getVerifyList();
        // 24 dp in pixels, e.g. 72 px at density 3.0.
        int size = (int) (24 * mActivity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < rows.size(); i++) {
            RadioButton row = new RadioButton(mActivity);
            // RadioGroup tracks the checked button by id, so every row needs a unique one.
            row.setId(View.generateViewId());
            // The tag carries the row's model to the send listener.
            row.setTag(rows.get(i));
            row.setText(rows.get(i).getContent());
            int iconId = getResId(rows.get(i).getIconRes(), "drawable");
            // A row whose icon name does not resolve is shown without an icon.
            if (iconId != 0) {
                Drawable icon = mActivity.getResources().getDrawable(iconId, null);
                // setCompoundDrawables draws nothing without explicit bounds, unlike the
                // WithIntrinsicBounds variant.
                icon.setBounds(0, 0, size, size);
                row.setCompoundDrawables(icon, null, null, null);
            }
            mVerifyList.addView(row);
            if (i == 0) {
                // The first row starts checked, so send works without a choice; with an empty list
                // nothing is checked and send does nothing.
                mVerifyList.check(row.getId());
            }
        }

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the id is -1, View.NO_ID, for which findViewById returns
                // null, so the click ends here.
                View checked = mVerifyList.findViewById(mVerifyList.getCheckedRadioButtonId());
                if (checked == null) {
                    return;
                }
                VerifyModel model = (VerifyModel) checked.getTag();
                // The chosen model is set on the presenter before getCodeV2 runs.
                mPresenter.setVerifyModel(model);
                mPresenter.getCodeV2(model.getType());
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is passed on too; no check happens here.
                mPresenter.verifyCodeV2(mCodeEdit.getText().toString().trim());
            }
        });
    }

    @Override
    public void beginTimer() {
        // Any running countdown is cancelled first, so a second send never leaves two timers
        // writing the label.
        cancelTimer();
        mSendButton.setEnabled(false);
        mTimer = new CountDownTimer(TIMER_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The resend string gets the whole seconds left; integer division drops the rest,
                // e.g. 45500 ms shows 45.
                mSendButton.setText(mActivity.getString(getResId("supreme_verify_resend", "string"), (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                mSendButton.setEnabled(true);
                // setText(int) takes a string resource id, so the label returns to the send text.
                mSendButton.setText(getResId("supreme_verify_send", "string"));
            }
        }.start();
    }

    @Override
    protected void onStop() {
        // Stops the countdown so its callbacks no longer change the button once the dialog is
        // stopped.
        cancelTimer();
        super.onStop();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns 0 when the name is not found in the activity's package.
     */
    private int getResId(String name, String type) {
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }
}
