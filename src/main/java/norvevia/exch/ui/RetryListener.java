/*
 * Retry button for the activity's error popup: closes the popup, then posts 100 to refetch the
 * product list when flag is 0, or 200 to requery assets otherwise.
 */
package norvevia.exch.ui;

import android.view.View;

class RetryListener implements View.OnClickListener{
    private int flag;
    final IdleFrameActivity outer;
    public RetryListener(IdleFrameActivity idleframeactivity, int flag) {
        outer = idleframeactivity;
        this.flag=flag;
    }

    @Override
    public void onClick(View v) {
        outer.dialogTool.dismissPopup();

        if(flag==0){
            outer.handler.sendEmptyMessage(100);
        }else{
            outer.handler.sendEmptyMessage(200);
        }
    }

}
