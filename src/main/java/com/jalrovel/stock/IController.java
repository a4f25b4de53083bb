package com.jalrovel.stock;

/**
 * Callbacks that a controller runs for data replies and timer events.
 */
public abstract interface IController
{
	int onReceiveData(short req);
	int OnTimer(int nIDEvent, int lParam);
}
