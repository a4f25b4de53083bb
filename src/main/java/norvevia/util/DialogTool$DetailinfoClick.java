/*
 * Routes clicks from a detail popup's title button and its two bottom buttons to actions chosen by
 * the clicked view's id and, for the right button, by a tag string given at construction. The
 * title and left buttons dismiss the popup and may end the app when the owning DialogTool's
 * context is FlashGridActv.instance. The right button can end the app, dial the service number,
 * open the feedback menu, submit feedback typed into the popup, retry a load on the host screen,
 * or just dismiss. It reads the DialogTool's context field and calls its openSettings,
 * scheduleKillProcess and showFeedbackMenu methods. Before sending a CmdFeedback it puts the
 * feedback text into the shared TradeSession singleton.
 */
package norvevia.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import lthj.exchangestock.FlashGridActv;

import norvevia.exch.protocol.CmdFeedback;
import norvevia.exch.ui.CompleteXCTUserLogin;
import norvevia.exch.ui.DepartSelectActiv;
import norvevia.exch.ui.EntrustActiv;
import norvevia.exch.ui.FrameActiv;
import norvevia.exch.ui.MyAssetsActivity;
import norvevia.exch.ui.QueryActiv;
import norvevia.exch.ui.RevokeActiv;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.exch.ui.TraderSelectActiv;
import norvevia.myview.LthjPopupWindow;
import norvevia.skin.MainActivity;

/**
 * One listener instance serves all three buttons of one popup, so the branch is chosen at click
 * time from the clicked view's id, and for the right button also from tag.
 */
class DialogTool$DetailinfoClick
        implements View.OnClickListener
{
    final DialogTool dialogTool;
    LthjPopupWindow lthjPopupWindow;
    View.OnClickListener listener;
    View.OnClickListener listener2;
    /**
     * Only the three-argument constructor sets this. Both the left-button and right-button
     * branches call equals on it, so a popup that wires those buttons to this listener needs that
     * constructor.
     */
    String tag;

    public DialogTool$DetailinfoClick(DialogTool dialogTool, LthjPopupWindow lthjPopupWindow)
    {
        this.dialogTool = dialogTool;
        this.lthjPopupWindow = lthjPopupWindow;
    }

    public DialogTool$DetailinfoClick(DialogTool dialogTool, LthjPopupWindow lthjPopupWindow, String tag)
    {
        this.dialogTool = dialogTool;
        this.lthjPopupWindow = lthjPopupWindow;
        this.tag = tag;
    }

    public void onClick(View view)
    {
        // Ids are resolved by resource name through MainActivity.getElementID on each click rather
        // than cached.
        int i = view.getId();
        if (i == MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"))
        {
            lthjPopupWindow.dismissWindow();
            // Compared by identity with the static instance. Closing ends the app only when the
            // popup's DialogTool was built for FlashGridActv.instance; from any other context the
            // click just dismisses.
            if (dialogTool.context == FlashGridActv.instance)
            {
                FlashGridActv.instance.finishApp();
            }
        } else
        if (i == MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"))
        {
            lthjPopupWindow.dismissWindow();
            // The two left-button tags act differently. The first opens system settings and then
            // finishes the grid activity. The second schedules the process kill before finishApp,
            // and only under FlashGridActv. Any other tag only dismisses.
            if (tag.equals("\u53bb\u8bbe\u7f6e"))
            {
                dialogTool.openSettings();
                if (dialogTool.context == FlashGridActv.instance)
                {
                    FlashGridActv.instance.finishApp();
                }
            } else
            if ((tag.equals("\u53d6\u6d88")) && (dialogTool.context == FlashGridActv.instance))
            {
                // scheduleKillProcess waits 500 ms on a Timer thread, so finishApp runs first and
                // the kill follows.
                dialogTool.scheduleKillProcess();
                FlashGridActv.instance.finishApp();
            }
        } else
        if (i == MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"))
        {
            // This tag leaves the popup showing, and outside FlashGridActv the click has no effect
            // at all.
            if (tag.equals("\u6211\u77e5\u9053\u4e86"))
            {
                if (dialogTool.context == FlashGridActv.instance)
                {
                    dialogTool.scheduleKillProcess();
                    FlashGridActv.instance.finishApp();
                }
            } else
            if (tag.equals("\u6211\u8981\u54a8\u8be2"))
            {
                lthjPopupWindow.dismissWindow();
                // From DepartSelectActiv the dialer opens with AppConfig.servicePhone filled in;
                // ACTION_DIAL does not place the call. From any other context the three-item menu
                // of showFeedbackMenu replaces this popup.
                if ((dialogTool.context instanceof DepartSelectActiv))
                {
                    Uri uri = Uri.parse("tel:" + AppConfig.servicePhone);
                    Intent intent = new Intent("android.intent.action.DIAL", uri);
                    dialogTool.context.startActivity(intent);
                } else
                {
                    dialogTool.showFeedbackMenu();
                }
            } else
            if (tag.equals("\u63d0\u4ea4"))
            {
                // The fields are looked up by id in this popup's content view, so this branch
                // needs the popup to hold the feedback form that showFeedbackPopup inflates.
                View view1 = lthjPopupWindow.getContentView();
                EditText editText = (EditText)view1.findViewById(MainActivity.getElementID("xct_lthj_texthint", "id"));
                EditText editText2 = (EditText)view1.findViewById(MainActivity.getElementID("xct_lthj_contactway_hint", "id"));
                // Both texts go into the shared TradeSession before any request is made. Only
                // content is checked, so contact may be empty.
                TradeSession.getInstance().feedbackContact = editText2.getText().toString();
                TradeSession.getInstance().feedbackContent = editText.getText().toString();
                // Empty content keeps the popup open and sends nothing.
                if (TradeSession.getInstance().feedbackContent.length() > 0)
                {
                    lthjPopupWindow.dismissWindow();
                    try
                    {
                        // The host matching the context is passed to ExchRequester with the
                        // command, and a progress dialog is shown at the start. For any other
                        // context no request is made, yet the fields below are still cleared.
                        if (dialogTool.context == FlashGridActv.instance)
                        {
                            CmdFeedback cmdfeedback1 = new CmdFeedback();
                            ExchRequester.request(FlashGridActv.instance, cmdfeedback1, FlashGridActv.instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
                        } else
                        if ((dialogTool.context instanceof DepartSelectActiv))
                        {
                            CmdFeedback cmdfeedback = new CmdFeedback();
                            ExchRequester.request((DepartSelectActiv)dialogTool.context, cmdfeedback, (DepartSelectActiv)dialogTool.context, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
                        } else
                        if (dialogTool.context == CompleteXCTUserLogin.instance)
                        {
                            CmdFeedback cmdfeedback2 = new CmdFeedback();
                            ExchRequester.request(CompleteXCTUserLogin.instance, cmdfeedback2, CompleteXCTUserLogin.instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
                        }
                        // If the request throws, the catch skips these two lines and the texts
                        // stay in TradeSession until the next submit overwrites them.
                        TradeSession.getInstance().feedbackContact = "";
                        TradeSession.getInstance().feedbackContent = "";
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            } else
            if (tag.equals("\u91cd\u8bd5"))
            {
                lthjPopupWindow.dismissWindow();
                // Retry calls the load step of the screen the popup came from. On FrameActiv it
                // goes by currentActivity: assets reload money data, revoke reloads its data, and
                // entrust and query do nothing. The login screen logs in again, TraderSelectActiv
                // resends by its tag "1" or "2", and DepartSelectActiv fetches departments again.
                if (dialogTool.context == FrameActiv.instance)
                {
                    if (FrameActiv.instance.currentActivity == MyAssetsActivity.instance)
                    {
                        MyAssetsActivity.instance.requestMoneyData();
                    } else
                    if (FrameActiv.instance.currentActivity != EntrustActiv.instance)
                    {
                        if (FrameActiv.instance.currentActivity == RevokeActiv.instance)
                        {
                            RevokeActiv.instance.requestData();
                        } else
                        if (FrameActiv.instance.currentActivity == QueryActiv.instance)
                        {
                        }
                    }
                } else
                if (dialogTool.context == TradeLoginActiv.instance)
                {
                    TradeLoginActiv.instance.login();
                } else
                if ((dialogTool.context instanceof TraderSelectActiv))
                {
                    TraderSelectActiv traderselectactiv = (TraderSelectActiv)dialogTool.context;
                    if (traderselectactiv.tag.equals("1"))
                    {
                        traderselectactiv.sendStock();
                    } else
                    if (traderselectactiv.tag.equals("2"))
                    {
                        traderselectactiv.sendMerStock();
                    }
                } else
                if ((dialogTool.context instanceof DepartSelectActiv))
                {
                    DepartSelectActiv departselectactiv = (DepartSelectActiv)dialogTool.context;
                    departselectactiv.getDepart();
                }
            } else
            if (tag.equals("\u53cd\u9988"))
            {
                lthjPopupWindow.dismissWindow();
            } else
            {
                // Any tag not matched above just dismisses the popup.
                lthjPopupWindow.dismissWindow();
            }
        }
    }
}
