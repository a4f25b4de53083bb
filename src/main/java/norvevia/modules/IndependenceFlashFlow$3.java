/*
 * TimerTask that finishes the given FlashGridActv and calls popAllActivity on the shared
 * ActivityStack. These are the same steps as IndependenceFlashFlow$2, except that the process is
 * left running.
 */
package norvevia.modules;

import com.cyvodor.stock.trade.IndependenceFlashFlow;

import java.util.TimerTask;

import lthj.exchangestock.FlashGridActv;

import norvevia.util.ActivityStack;

public final class IndependenceFlashFlow$3 extends TimerTask {
    final IndependenceFlashFlow outer;
    final FlashGridActv activity;

    public IndependenceFlashFlow$3(IndependenceFlashFlow flow, FlashGridActv activity) {
        this.outer = flow;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
        ActivityStack.getActivityStack().popAllActivity();
    }
}
