/*
 * A search bar built from an inflated layout of a search icon, a text field and a clear button.
 * After binding, every text change sends the full text to the listener's search. Tapping the field
 * expands the bar and opens the keyboard. Tapping clear empties the text, which first triggers
 * search with an empty string, and then calls loadAll. initView collapses the bar again. The
 * listener must be set before any typing or tap, because both paths call it directly.
 */
package hk.evdero.www.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hk.evdero.www.R;
import hk.evdero.www.tools.KeyBoardUtils;

public class SelectTradeNameView extends LinearLayout implements View.OnClickListener {
    private EditText editText;
    private ImageView img_clear;
    private ImageView img_searchClick;
    private TextWatcher watcher;
    private SelectTradeNameViewListener selectTradeNameViewListener;

    public SelectTradeNameView(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's children inside this LinearLayout.
        inflate(context, R.layout.select_trades_linearlayout, this);
    }

    public SelectTradeNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.select_trades_linearlayout, this);
    }

    public SelectTradeNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.select_trades_linearlayout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();

    }

    private void bindViews() {
        img_searchClick =  findViewById(R.id.img_searchClick);
        editText = findViewById(R.id.editText);
        img_clear = findViewById(R.id.img_clear);

        editText.setOnClickListener(this);
        img_clear.setOnClickListener(this);

        // Only afterTextChanged is used. It also fires for setText calls made in code, such as
        // those in initView and the clear handler.
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectTradeNameViewListener.search(s.toString());
            }
        };

        editText.addTextChangedListener(watcher);

    }

    public void setSelectTradeNameViewListener(SelectTradeNameViewListener selectTradeNameViewListener) {
        this.selectTradeNameViewListener = selectTradeNameViewListener;
    }

    public void initView() {
        // The cast requires img_searchClick's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img_searchClick.getLayoutParams();
        // MATCH_PARENT stretches the search icon across the frame in the collapsed state.
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        img_searchClick.setLayoutParams(lp);

        // Making the field unfocusable means a tap reaches onClick and expands the bar, instead of
        // opening the keyboard.
        editText.setFocusable(false);
        // Clearing the text here also calls search with an empty string through the watcher.
        editText.setText("");

        // INVISIBLE hides the clear button but keeps its space, so the layout does not shift when
        // it reappears.
        img_clear.setVisibility(INVISIBLE);


    }

    /**
     * Undoes the collapsed layout: the icon shrinks to WRAP_CONTENT and the clear button becomes
     * visible.
     */
    public void clickSearchView() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img_searchClick.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        img_searchClick.setLayoutParams(lp);

        img_clear.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.editText:
                clickSearchView();
                // Focusability must be restored before requestFocus, since an unfocusable view
                // refuses focus. It stays focusable until initView runs again.
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setFocusableInTouchMode(true);
                editText.requestFocusFromTouch();
                // The keyboard is opened only after the field holds focus, so the input goes to
                // it.
                KeyBoardUtils.openKeybord(editText);
                break;
            case R.id.img_clear:
                // The watcher turns this into search(""), and loadAll then follows.
                editText.setText("");

                selectTradeNameViewListener.loadAll();
                break;
        }
    }


    public interface SelectTradeNameViewListener {
        void search(String text);

        void loadAll();
    }
}
