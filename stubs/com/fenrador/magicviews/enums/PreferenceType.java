// Stand-in for the MagicViews library (not served by any registry): the preference kinds FontUtils reads a font for.
package com.fenrador.magicviews.enums;

public enum PreferenceType {
	SIMPLE_PREFERENCE, SWITCH_PREFERENCE, CHECKBOX_PREFERENCE, PREFERENCE_GROUP, EDIT_TEXT_PREFERENCE
}
