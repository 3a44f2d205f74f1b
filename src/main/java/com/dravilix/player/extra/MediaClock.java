package com.dravilix.player.extra;

/**
 * Controller to read the clock
 */
public interface MediaClock {
	/**
	 * @return the clock in microseconds.
	 */
	long getPositionUs();
}
