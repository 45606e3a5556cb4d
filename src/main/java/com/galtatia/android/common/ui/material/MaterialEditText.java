/*
 * Wraps an EditText with a floating label and an underline inflated from a layout, styled from XML
 * attributes. init reads the attributes, wires focus and text listeners, then syncs state once.
 * Focus changes swap the underline's height and colour, and text changes fade the label in or out.
 * The hint text doubles as the label text, and setShowLabel can hide the label at any time.
 */
package com.galtatia.android.common.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtatia.android.common.utils.AnimationUtils;
import com.galtatia.android.common.utils.TypefaceUtils;
import com.galtatia.common.R;

public class MaterialEditText extends FrameLayout {

    private TextView mTvLabel;
    private EditText mEditText;
    private View mUnderline;

    private int mColor;
    private int mTextColorHint;
    private int mUnderlineColorDisabled;
    /**
     * Visibility the label is set to or fading toward, updated before each animation starts so
     * repeated keystrokes that keep the text empty or non-empty do not restart the fade.
     */
    private int mTvLabelVisibility;
    private boolean mShowLabel;

    public MaterialEditText(Context context) {
        super(context);
        // With no attributes the colour fields stay 0 and mShowLabel stays false, so the label
        // ends up GONE.
        init(null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.material_edittext, this);

        mTvLabel = (TextView) findViewById(R.id.tv_label);
        mEditText = (EditText) findViewById(R.id.edittext);
        mUnderline = findViewById(R.id.underline);

        // Starts from the layout's own visibility, so the first syncLabel only animates if the
        // label must change.
        mTvLabelVisibility = mTvLabel.getVisibility();

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialEditText, 0, 0);

            try {
                mColor = typedArray.getColor(R.styleable.MaterialEditText_color,
                        ContextCompat.getColor(getContext(), R.color.text_primary_white));
                int typefaceKey = typedArray.getInt(R.styleable.MaterialEditText_typeface, TypefaceUtils.ROBOTO_REGULAR);
                String text = typedArray.getString(R.styleable.MaterialEditText_text);
                String textHint = typedArray.getString(R.styleable.MaterialEditText_textHint);
                int textColor = typedArray.getColor(R.styleable.MaterialEditText_textColor,
                        ContextCompat.getColor(getContext(), R.color.text_primary_black));
                mTextColorHint = typedArray.getColor(R.styleable.MaterialEditText_textColorHint,
                        ContextCompat.getColor(getContext(), R.color.text_hint_white));
                // Unless this attribute is given, the unfocused underline uses the hint colour.
                mUnderlineColorDisabled = typedArray.getColor(R.styleable.MaterialEditText_underlineColorDisabled, mTextColorHint);
                // A size of 0 means the attribute is absent, and the checks below then keep the
                // layout's own sizes.
                float textSize = typedArray.getDimensionPixelSize(R.styleable.MaterialEditText_textSize, 0);
                float textLabelSize = typedArray.getDimensionPixelSize(R.styleable.MaterialEditText_textLabelSize, 0);
                mShowLabel = typedArray.getBoolean(R.styleable.MaterialEditText_showLabel, true);

                mTvLabel.setTextColor(mColor);
                // The syncFocus call at the end of init replaces this colour with the one for the
                // current focus state.
                mUnderline.setBackgroundColor(mColor);
                mEditText.setTypeface(TypefaceUtils.getAndCache(getContext(), TypefaceUtils.getAssetPath(typefaceKey)));

                if (text != null) {
                    mEditText.setText(text);
                }

                if (textHint != null) {
                    // The hint is also the label text, so the label shows the hint's words once
                    // typing hides the hint.
                    mEditText.setHint(textHint);
                    mTvLabel.setText(textHint);
                }

                mEditText.setTextColor(textColor);
                mEditText.setHintTextColor(mTextColorHint);

                if (textSize != 0) {
                    mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }

                if (textLabelSize != 0) {
                    mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLabelSize);
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading an attribute
                // throws.
                typedArray.recycle();
            }
        }

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                syncFocus(hasFocus);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                syncLabel(editable.toString());
            }
        });

        // Listeners fire only on changes, so the starting focus and text are applied once here.
        syncFocus(mEditText.hasFocus());
        syncLabel(mEditText.getText().toString());
    }

    /**
     * Focused: the underline gets the focused height and mColor; unfocused: the default height and
     * mUnderlineColorDisabled. The cast needs the underline's parent in the layout to be a
     * LinearLayout.
     */
    private void syncFocus(boolean hasFocus) {
        if (hasFocus) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mUnderline.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.material_edittext_underline_height_focused);
            mUnderline.setLayoutParams(params);
            mUnderline.setBackgroundColor(mColor);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mUnderline.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.material_edittext_underline_height_default);
            mUnderline.setLayoutParams(params);
            mUnderline.setBackgroundColor(mUnderlineColorDisabled);
        }
    }

    /**
     * Empty text fades the label out to INVISIBLE, keeping its space, and non-empty text fades it
     * in, each over 200 ms. Typing "a" into an empty field moves the state from INVISIBLE to
     * VISIBLE and fades in; typing "b" next finds VISIBLE and does nothing. With mShowLabel false
     * the label is set GONE at once, without animation.
     */
    private void syncLabel(String text) {
        if(mShowLabel) {
            if (text.isEmpty()) {
                if (mTvLabelVisibility != View.INVISIBLE) {
                    mTvLabelVisibility = View.INVISIBLE;
                    AnimationUtils.fadeOut(mTvLabel, 200, View.INVISIBLE);
                }
            } else {
                if (mTvLabelVisibility != View.VISIBLE) {
                    mTvLabelVisibility = View.VISIBLE;
                    AnimationUtils.fadeIn(mTvLabel, 200);
                }
            }
        } else {
            mTvLabelVisibility = View.GONE;
            mTvLabel.setVisibility(View.GONE);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getLabel() {
        return mTvLabel;
    }

    public View getUnderline() {
        return mUnderline;
    }

    /**
     * Re-syncs at once; turning the label back on with text present finds the state GONE, so the
     * label fades in.
     */
    public void setShowLabel(boolean showLabel) {
        mShowLabel = showLabel;
        syncLabel(mEditText.getText().toString());
    }
}
