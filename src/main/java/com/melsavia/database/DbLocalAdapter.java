/*
 * Declares an empty class, DbLocalAdapter, with no fields or methods.
 */
package com.melsavia.database;

public class DbLocalAdapter 
{
}
