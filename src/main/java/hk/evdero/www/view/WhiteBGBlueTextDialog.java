/*
 * A modal message dialog with one text and up to two buttons, built on an AlertDialog with a
 * custom layout. The constructor inflates the layout and creates a dialog that neither the back
 * key nor an outside touch can cancel. The show methods attach the layout to that dialog. A click
 * on either button calls the matching WhiteBgBlueTextDialogCallback method with the int given to
 * show(int).
 */
package hk.evdero.www.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.evdero.www.KnApplication;
import hk.evdero.www.R;

public class WhiteBGBlueTextDialog implements View.OnClickListener {

    private AlertDialog dialog;
    private View bg_view;
    private TextView content;
    private TextView btnLeft;
    private TextView btnRight;
    /**
     * The value handed back to the callback. It is -1 until show(int) is called, and show() leaves
     * the previous value in place.
     */
    private int data = -1;
    private WhiteBgBlueTextDialogCallback whiteBgBlueTextDialogCallback;

    public WhiteBGBlueTextDialog(Activity activity) {
        if (activity == null) {
            // With a null activity, the one KnApplication reports as current is used for both
            // inflating and the dialog.
            activity = KnApplication.INSTANCE.getCurActivity();
        }
        init(activity);
        dialog = new AlertDialog.Builder(activity, R.style.alert_dialog_style).create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void init(Context context) {
        bg_view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_layout, null);
        content = (TextView) bg_view.findViewById(R.id.content);
        btnLeft = (TextView) bg_view.findViewById(R.id.btnLeft);
        btnRight = (TextView) bg_view.findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }


    public void setContent(String content) {
        this.content.setText(content);
    }

    public void setBtnLeft(String text) {
        this.btnLeft.setText(text);
    }

    public void setBtnRight(String text) {
        this.btnRight.setText(text);
    }

    /**
     * Any count above 1 shows both buttons. A count of 1 or less hides only the right one and
     * leaves the left as it was.
     */
    public void setBtnCount(int count) {
        if (count > 1) {
            btnRight.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.GONE);
        }
    }


    public void show(int data) {
        this.data = data;
        dialog.show();
        // setContentView comes after show so it replaces the content AlertDialog installs when
        // first shown.
        dialog.setContentView(bg_view);
        // A transparent window background, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show() {
        dialog.show();
        dialog.setContentView(bg_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 修改窗口大小
     *
     * @param width
     * @param height
     */
    public void setDialogSize(int width, int height) {
        // Replaces the WRAP_CONTENT size set in the constructor. It takes effect on the dialog's
        // window, also while the dialog is showing.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                // The callback must be set before either button is clicked. It receives data, not
                // the clicked view.
                whiteBgBlueTextDialogCallback.onClickLeft(data);
                break;
            case R.id.btnRight:
                whiteBgBlueTextDialogCallback.onClickRight(data);
                break;
        }
    }

    public void setWhiteBgBlueTextDialogCallback(WhiteBgBlueTextDialogCallback whiteBgBlueTextDialogCallback) {
        this.whiteBgBlueTextDialogCallback = whiteBgBlueTextDialogCallback;
    }

    public interface WhiteBgBlueTextDialogCallback {
        void onClickLeft(int data);

        void onClickRight(int data);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public TextView getContent() {
        return content;
    }
}
