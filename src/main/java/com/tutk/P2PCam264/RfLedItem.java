/*
 * Plain holder for one LED's index. It defines no equals or hashCode, so sets and groups compare
 * items by object identity.
 */
package com.tutk.P2PCam264;

public final class RfLedItem
{
  int ledIndex;
  final RfLedMainActivity activity;
  
  public RfLedItem(RfLedMainActivity activity, int ledIndex)
  {
    this.activity = activity;
    this.ledIndex = ledIndex;
  }
  
  public final int getLedIndex()
  {
    return this.ledIndex;
  }
}
