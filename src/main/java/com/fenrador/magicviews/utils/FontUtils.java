/*
 * Applies custom typefaces loaded through MagicFont to TextViews, driven by font names read from
 * XML attributes. setTypeface reads the typeFace attribute of the MagicFont styleable and applies
 * the result to one view. getPrefFontStyle reads the attribute that belongs to a given preference
 * kind and returns the name, which a caller can hand to setPreferenceTypeface to style several
 * views at once. A null name leaves every view's typeface unchanged.
 */
package com.fenrador.magicviews.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdebex.flatui.R;
import com.fenrador.magicviews.MagicFont;
import com.fenrador.magicviews.enums.PreferenceType;

public class FontUtils {

    public static void setTypeface(Context context, AttributeSet attributeSet, TextView textView) {

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MagicFont);
        String font = typedArray.getString(R.styleable.MagicFont_typeFace);
        if (font != null) {
            Typeface tf = MagicFont.getInstance(context).getTypeface(context, font);
            textView.setTypeface(tf);
        }
        // Recycled on both paths, because obtainStyledAttributes hands out a pooled array that
        // must be given back after use.
        typedArray.recycle();
    }

    public static void setPreferenceTypeface (Context context, String font, TextView... textViews) {

        if (font != null) {
            for (TextView textView : textViews) {
                // The same MagicFont lookup runs once per view, and with no views passed the loop
                // does nothing.
                Typeface tf = MagicFont.getInstance(context).getTypeface(context, font);
                textView.setTypeface(tf);
            }
        }
    }

    public static String getPrefFontStyle (Context context, AttributeSet attributeSet,
                                             PreferenceType type) {

        String font = "";
        TypedArray typedArray;
        // Each preference kind has its own styleable and attribute, so the case must match the
        // view type. The result is null when the XML omits the attribute, which replaces the empty
        // default.
        switch (type) {
            case SIMPLE_PREFERENCE:
                typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MagicPreference);
                font = typedArray.getString(R.styleable.MagicPreference_prefTypeface);
                break;
            case SWITCH_PREFERENCE:
                typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MagicSwitchPreference);
                font = typedArray.getString(R.styleable.MagicSwitchPreference_switchPrefTypeface);
                break;
            case CHECKBOX_PREFERENCE:
                typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MagicCheckBoxPreference);
                font = typedArray.getString(R.styleable.MagicCheckBoxPreference_checkBoxTypeface);
                break;
            case PREFERENCE_GROUP:
                typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MagicPreferenceGroup);
                font = typedArray.getString(R.styleable.MagicPreferenceGroup_preferenceGroupTypeface);
                break;
            case EDIT_TEXT_PREFERENCE:
                typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MagicEditTextPreference);
                font = typedArray.getString(R.styleable.MagicEditTextPreference_editTextTypeface);
                break;
        }

        return font;
    }
}
