/*
 * Generic envelope pairing a numeric response status with a payload of type T in the field answer.
 */
package com.melsavia.models;

public class DealDetailsWrapper<T> {
	public int responsestatus;
	
	public T answer;
}
