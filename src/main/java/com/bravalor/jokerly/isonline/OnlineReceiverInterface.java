/*
 * Lets OnlineGeneral tell receivers apart by id and read their state.
 */
package com.bravalor.jokerly.isonline;

/**
 * A receiver of the online state, as OnlineGeneral.executeAction reads it.
 */
public interface OnlineReceiverInterface {

	int getId();

	boolean isOnline();
}
