package com.tutk.P2PCam264;

final class ConnTypeOrdinalMap 
{
   /**
    * Slots are indexed by a ConnectionState constant minus one. Any slot not assigned below keeps
    * the value 0.
    */
   static final int[] ordinalMap = new int[ConnectionState.values().length];
	
   static 
   {
      try {
         // Catching NoSuchFieldError means a missing constant only leaves its slot at 0 and does
         // not fail class initialisation.
         ordinalMap[ConnectionState.CONNECTED - 1] = 1;
      } 
      catch (NoSuchFieldError e) {
         // Ignore it
      }
		
      try {
         ordinalMap[ConnectionState.CONNECTING - 1] = 2;
      } 
      catch (NoSuchFieldError e) {
         // Ignore it
      }
		
      try {
         ordinalMap[ConnectionState.DISCONNECTED - 1] = 3;
      } 
      catch (NoSuchFieldError e) {
         // Ignore it
      }
   }
}
