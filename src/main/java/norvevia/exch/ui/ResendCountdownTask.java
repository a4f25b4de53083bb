/*
 * TimerTask that lowers the activity's timerSeconds by one per run, stopping at zero, and posts
 * each new value to the activity's handler for the button label.
 */
package norvevia.exch.ui;

import android.os.Message;

import java.util.TimerTask;

final class ResendCountdownTask
  extends TimerTask
{
  final CompleteXCTUserFindPassword activity;

  ResendCountdownTask(CompleteXCTUserFindPassword activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    if (activity.timerSeconds > 0)
    {
      activity.timerSeconds--;
      Message message = new Message();
      message.arg1 = activity.timerSeconds;
      activity.handler.sendMessage(message);
    }
  }
}
