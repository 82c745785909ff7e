package com.lantebex.control;

/**
 * Setters return RiseNumberTextView so the duration and number can be chained before start is
 * called.
 */
public interface RiseNumberBase {
	RiseNumberTextView setDuration(long duration);

	RiseNumberTextView withNumber(int number);

	RiseNumberTextView withNumber(float number);

	void start();

	void setOnEnd(RiseNumberTextView.EndListener listener);
}
