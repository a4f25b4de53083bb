package com.jalrovel.stock;

/**
 * Declares no members, so implementing it only marks a type.
 */
public abstract interface Marker
{
}
