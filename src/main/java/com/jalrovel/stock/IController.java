package com.jalrovel.stock;

/**
 * Implementers receive data notifications and timer ticks, each returning an int result.
 */
public abstract interface IController
{
	int onReceiveData(short paramShort);
	int OnTimer(int paramInt1, int paramInt2);
}
