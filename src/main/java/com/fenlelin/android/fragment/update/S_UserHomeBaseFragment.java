/*
 * Base for the pages of a user home pager: each page supplies a title and a tag and answers
 * vertical-scroll queries through CanScrollVerticallyDelegate.
 */
package com.fenlelin.android.fragment.update;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garnorio.viewpager.heand.CanScrollVerticallyDelegate;

public abstract class S_UserHomeBaseFragment extends Fragment implements CanScrollVerticallyDelegate
{
	public abstract CharSequence getTitle(Resources r);
	public abstract String getSelfTag();
	@Override
	public void onViewCreated(View view, Bundle sis) {
		super.onViewCreated(view, sis);
	}

}
