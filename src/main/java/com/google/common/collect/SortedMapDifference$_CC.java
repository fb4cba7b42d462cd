/*
 * Static forms of the four views a SortedMapDifference exposes: entries that differ, entries in
 * common, entries only on the left and entries only on the right. Each returns the Map produced by
 * the same-named method of the passed instance, with no copying or filtering done here.
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Map;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class SortedMapDifference$_CC<K, V> {
   public static Map $default$entriesDiffering(SortedMapDifference self) {
      return self.entriesDiffering();
   }

   public static Map $default$entriesInCommon(SortedMapDifference self) {
      return self.entriesInCommon();
   }

   public static Map $default$entriesOnlyOnLeft(SortedMapDifference self) {
      return self.entriesOnlyOnLeft();
   }

   public static Map $default$entriesOnlyOnRight(SortedMapDifference self) {
      return self.entriesOnlyOnRight();
   }
}
