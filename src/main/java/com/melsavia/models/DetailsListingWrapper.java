/*
 * Generic envelope pairing a numeric response status with a payload of type T in the field
 * document.
 */
package com.melsavia.models;

public class DetailsListingWrapper<T> {
	
	public int responsestatus;
	
	public T document;
}
