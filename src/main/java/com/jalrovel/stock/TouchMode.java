/*
 * Lists the touch states a view can be in: none, zoom, drag or move.
 */
package com.jalrovel.stock;

enum TouchMode
{
	NONE,
	ZOOM,
	DRAG,
	MOVE
}
