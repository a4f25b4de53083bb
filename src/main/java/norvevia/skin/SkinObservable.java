/*
 * Keeps a list of UiObserver objects with a changed flag. When the flag is set, notifyObservers
 * clears it, copies the list under the lock and posts one message per observer. The handler then
 * calls updateUI(context) for each.
 */
package norvevia.skin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvodor.stock.trade.UiObserver;

import java.util.ArrayList;
import java.util.List;

public class SkinObservable {

	List observers = new ArrayList();

	boolean changed = false;

	protected SkinObservable() {

	}

	protected void clearChanged() {
		changed = false;
	}

	protected void notifyObservers(Context context) {
		Object[] arrLocal;

		// The snapshot means observers added or removed during delivery don't affect this round.
		synchronized (this) {
			if (hasChanged()) {
				clearChanged();
				arrLocal = new UiObserver[observers.size()];
				observers.toArray(arrLocal);
			} else {
				return;
			}
		}
		for (Object object : arrLocal) {
			UiObserver observer = (UiObserver) object;
			ParamsWraper params = new ParamsWraper();
			params.observer = observer;
			params.context = context;

			Message msg = handler.obtainMessage();
			msg.obj = params;
			handler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs this object, and
	 * updateUI runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ParamsWraper params = (ParamsWraper) msg.obj;
			UiObserver observer = params.observer;
			observer.updateUI(params.context);
		}
	};

	public void addObserver(UiObserver observer) {
		if (observer == null) {
			throw new NullPointerException();
		}
		synchronized (this) {
			// Duplicate registrations are ignored.
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	public synchronized void removeObserver(UiObserver observer) {
		observers.remove(observer);
	}

	protected boolean hasChanged() {
		return changed;
	}

	protected void setChanged() {
		this.changed = true;
	}

	public class ParamsWraper {
		Context context;

		UiObserver observer;

		protected ParamsWraper() {
		}

	}
}
