/*
 * Generic holder whose one public field, answer, carries a payload of any type T.
 */
package com.melsavia.models.user;

public class ResponseWrapper<T> 
{
	public T answer;
}
