/*
 * Receives a pay outcome as a pay code, an integer result code and a description text.
 */
package com.unicom.dcLoader;

public interface PayResultCallback {

	void PayResult(String payCode, int resultCode, String description);

}
