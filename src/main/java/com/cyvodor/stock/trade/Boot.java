package com.cyvodor.stock.trade;

import android.content.Context;

import norvevia.location.BootHandler;
import norvevia.location.Location;

/** Starts the location lookup of a login (Location) once the trading frame is up. */
public class Boot {

	private final LocationHolder holder;
	private final BootHandler handler;

	public Boot(Context context) {
		holder = new LocationHolder(new Location(context));
		handler = new BootHandler(this);
	}

	/**
	 * Static access to the holder, for code outside this class.
	 */
	public static LocationHolder getLocationHolder(Boot boot) {
		return boot.holder;
	}

	public void start() {
		// The lookup is posted to BootHandler as message 0, not started in this call.
		handler.sendEmptyMessage(0);
	}

	public static class LocationHolder {

		private final Location location;

		LocationHolder(Location location) {
			this.location = location;
		}

		/** Asks the location service for the place of this login; it answers through Location's listener. */
		public void getLocation() {
			// Returns at once; the place arrives later through Location's listener.
			location.locationClient.start();
		}
	}
}
