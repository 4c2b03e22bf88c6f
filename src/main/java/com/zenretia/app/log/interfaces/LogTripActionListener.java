/*
 * Receives the start, pause and stop actions of a trip.
 */
package com.zenretia.app.log.interfaces;

public interface LogTripActionListener {
	void start();
	void pause();
	void stop();
}
