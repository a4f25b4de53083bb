package com.jalrovel.fzh.checksum;

/**
 * Running checksum over byte ranges: update may be called repeatedly, and getValue returns the
 * result over all bytes since reset or setValue.
 */
interface Checksum {

	/**
	 * Resets the checksum to its initial value.
	 */
	public void reset();

	/**
	 * Updates the current checksum with the specified array of bytes.
	 * 
	 * @param b
	 *            the buffer which contains the data
	 * @param off
	 *            the offset in the buffer where the data starts
	 * @param len
	 *            the length of the data
	 */
	public void update(byte b[], int off, int len);

	/**
	 * Sets the checksum to the specified value.
	 * 
	 * @param value
	 *            the new checksum value
	 */
	public void setValue(long value);

	/**
	 * Returns the current checksum value.
	 * 
	 * @return the current checksum value
	 */
	public long getValue();

}
