/*
 * Holds one e-commerce transaction. The order id and total cost are fixed at construction, and the
 * order id must not be blank. Tax, shipping cost and affiliation are optional and are set through
 * chainable setters that return the same instance.
 */
package com.ad4screen.sdk.embedded.analytics.com.google.android.apps.analytics;

public final class Transaction
{
  String affiliation = null;
  final String orderId;
  double shippingCost = 0.0D;
  double tax = 0.0D;
  final double totalCost;

  public Transaction(String orderId, double totalCost)
  {
    // An id that is null or only whitespace, such as "  ", is rejected with an exception.
    if ((orderId == null) || (orderId.trim().length() == 0))
      throw new IllegalArgumentException("orderId must not be empty or null");
    this.orderId = orderId;
    this.totalCost = totalCost;
  }

  public final Transaction setTax(double tax)
  {
    this.tax = tax;
    return this;
  }

  public final Transaction setAffiliation(String affiliation)
  {
    this.affiliation = affiliation;
    return this;
  }

  public final Transaction setShippingCost(double shippingCost)
  {
    this.shippingCost = shippingCost;
    return this;
  }
}
