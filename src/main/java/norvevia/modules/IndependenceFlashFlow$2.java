/*
 * TimerTask that shuts the app down when it fires. It finishes the given FlashGridActv, calls
 * popAllActivity on the shared ActivityStack, and then kills its own process. It runs on the
 * Timer's thread, so these calls are made off the UI thread.
 */
package norvevia.modules;

import android.os.Process;

import com.cyvodor.stock.trade.IndependenceFlashFlow;

import java.util.TimerTask;

import lthj.exchangestock.FlashGridActv;

import norvevia.util.ActivityStack;

public final class IndependenceFlashFlow$2 extends TimerTask {
    final IndependenceFlashFlow outer;
    final FlashGridActv activity;

    public IndependenceFlashFlow$2(IndependenceFlashFlow flow, FlashGridActv activity) {
        this.outer = flow;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
        ActivityStack.getActivityStack().popAllActivity();
        Process.killProcess(Process.myPid());
    }
}
