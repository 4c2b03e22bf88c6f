/*
 * Serializable holder for a catch preview's king and PB flags, set through the constructor or the
 * setters; both are false by default.
 */
package com.zenretia.app.log.models;

import java.io.Serializable;

public class CatchPreviewModel implements Serializable {	

	private static final long serialVersionUID = 1L;

	private boolean mIsKing;
	private boolean mIsPB;
	
	public CatchPreviewModel() {
		
	}
	
	public CatchPreviewModel (boolean isKing, boolean isPb) {
		mIsKing = isKing;
		mIsPB = isPb;
	}
	
	public boolean isKing() {
		return mIsKing;
	}
	public void setKing(boolean isKing) {
		mIsKing = isKing;
	}
	public boolean isPB() {
		return mIsPB;
	}
	public void setPB(boolean isPB) {
		mIsPB = isPB;
	}
	
}
