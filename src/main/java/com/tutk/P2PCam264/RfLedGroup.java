/*
 * A named, numbered set of LED items that supports bulk add, remove and clear of members, plus a
 * lookup by LED index.
 */
package com.tutk.P2PCam264;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class RfLedGroup
{
  private String name;
  /**
   * A raw set of RfLedItem objects. RfLedItem does not override equals, so items are compared by
   * identity and two items with the same index can both be present.
   */
  private Set members;
  private int groupId;
  final RfLedMainActivity activity;
  
  public RfLedGroup(RfLedMainActivity activity, String name, int groupId)
  {
    this.activity = activity;
    this.name = name;
    this.groupId = groupId;
    this.members = new HashSet();
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final void addMembers(Set items)
  {
    this.members.addAll(items);
  }
  
  /**
   * A linear scan that matches on ledIndex rather than item identity, so it finds an LED whichever
   * RfLedItem object represents it. An empty group returns false.
   */
  public final boolean containsLed(int ledIndex)
  {
    Iterator iterator = this.members.iterator();
    while (iterator.hasNext()) {
      if (((RfLedItem)iterator.next()).ledIndex == ledIndex) {
        return true;
      }
    }
    return false;
  }
  
  public final int getGroupId()
  {
    return this.groupId;
  }
  
  public final void removeMembers(Set items)
  {
    this.members.removeAll(items);
  }
  
  public final void clearMembers()
  {
    this.members.clear();
  }
}
