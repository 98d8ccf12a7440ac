/*
 * Declares one callback that hands its implementer a new integer position.
 */
package com.drabetro.cloud.listener;

public interface IndexListener {
	void onIndexChanged(int position);
}
