/*
 * Shows a centered, focusable loading popup and hides it after a delay. Showing inflates a fresh
 * popup and stores it in a field. Hiding shows the success image and hides the progress bar when
 * both are set, then posts a message. The handler dismisses the popup held in that field and
 * clears it.
 */
package com.fenlelin.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.fenlelin.android.R;

public class LoadingPop
{

    private ImageView imgSuccess;
    private ProgressBar barLoading;
    private PopupWindow pop = null;

    public void showLoadingPop( boolean isShow, Activity activity, View root )
    {

        // Hiding returns early without showing a new popup; the delayed message then dismisses
        // whichever popup the field holds after 500 ms.
        if( !isShow )
        {
            if( imgSuccess != null && barLoading != null )
            {
                imgSuccess.setVisibility( View.VISIBLE );
                barLoading.setVisibility( View.GONE );
            }
            handler.sendEmptyMessageDelayed( 0, 500 );
            return;
        }

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view_loading = inflater.inflate( R.layout.pop_loading_view, null );
        // The popup is kept in the field so the delayed handler can find and dismiss it.
        pop = new PopupWindow( view_loading, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        pop.setFocusable( true );
        pop.setBackgroundDrawable( new BitmapDrawable() );
        pop.setTouchable( true );
        pop.setOutsideTouchable( false );
        pop.showAtLocation( root, Gravity.CENTER, 0, 0 );

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * dismissal runs there. The null check makes a hide with no popup showing do nothing. Clearing
     * the field makes a second dismiss message harmless.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage( Message msg )
        {
            if( pop != null )
            {
                pop.dismiss();
                pop = null;
            }
        }
    };
}
