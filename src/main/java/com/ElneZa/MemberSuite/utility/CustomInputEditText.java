/*
 * A text field that, when Constants.useCustomFont is on, swaps in the regular font asset. It
 * watches its own text and sends helper and error text to a CustomTextInputLayout found two levels
 * up. setErrorMessage shows an error and sets isError, and the next edit that leaves non-empty
 * text clears it through afterTextChanged.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.textfield.TextInputEditText;

public class CustomInputEditText extends TextInputEditText implements TextWatcher {

    private boolean isRequired = false;
    private boolean isError = false;

    public CustomInputEditText(Context context) {
        super(context);
        init();
    }

    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the font and the self-registered watcher are in place
     * however the view is created.
     */
    private void init() {
        if (Constants.useCustomFont) {
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    getContext().getString(R.string.regular)));
        }
        addTextChangedListener(this);
    }

    /**
     * With the custom font on, any typeface passed in is replaced by the regular asset and only
     * the style is kept. Only this two-argument overload is overridden, so one-argument
     * setTypeface calls, as in init and setCustomFont, go straight to the platform method.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {

        if (Constants.useCustomFont) {
            tf = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular));
        }
        super.setTypeface(tf, style);
    }

    /**
     * Returns false only when the custom font is on and the asset cannot be loaded. With it off, a
     * name matching the bold or semi_bold string (ignoring case) gives DEFAULT_BOLD, and any other
     * name, including null, gives DEFAULT.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        if (Constants.useCustomFont) {

            Typeface tf;
            try {
                tf = Typeface.createFromAsset(ctx.getAssets(), asset);
            } catch (Exception e) {
                return false;
            }
            setTypeface(tf);
        } else {
            if (asset != null &&
                    (asset.equalsIgnoreCase(ctx.getString(R.string.bold))
                            || asset.equalsIgnoreCase(ctx.getString(R.string.semi_bold)))) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setTypeface(Typeface.DEFAULT);
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-empty text clears the error. After setErrorMessage, typing "a" disables the
        // error and resets isError, while deleting back to "" neither clears nor restores it.
        if (s.length() > 0) {
            CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
            if (textInputLayout != null && isError) {
                textInputLayout.setErrorEnabled(false);
                isError = false;
            }
        }
    }

    /**
     * Set the helperText with isRequired
     *
     * @param helperText Pass the helperText
     */
    public void setRequired(String helperText) {
        isRequired = true;

        // If no CustomTextInputLayout grandparent exists yet, isRequired is still set but the
        // helper text is dropped.
        CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
        if (textInputLayout != null) {
            textInputLayout.setHelperText(helperText);
        }
    }

    public void setErrorMessage(String errorMessage) {
        // isError is set even when no layout is found, so a later non-empty edit will still try to
        // clear an error that was never shown.
        isError = true;

        CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
        if (textInputLayout != null) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(errorMessage);
        }
    }

    /**
     * Returns the grandparent only when it is a CustomTextInputLayout; any other nesting, or a
     * detached view, gives null.
     */
    public CustomTextInputLayout getTextInputLayoutParent() {

        return (getParent() != null && getParent().getParent() instanceof CustomTextInputLayout)
                ? ((CustomTextInputLayout) getParent().getParent())
                : null;
    }
}
