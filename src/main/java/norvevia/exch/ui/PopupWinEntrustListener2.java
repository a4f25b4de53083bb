package norvevia.exch.ui;

/**
 * Told when the stock-code popup of an order screen closes, so the screen can clear a code left unconfirmed.
 */
public interface PopupWinEntrustListener2 {
	/**
	 * This is the only callback, and it passes nothing about the popup that closed.
	 */
	void disconnectClient();
}
