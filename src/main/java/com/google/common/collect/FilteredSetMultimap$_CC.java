/*
 * A static form of the unfiltered() default for FilteredSetMultimap, which receives the instance
 * as a parameter and returns the Multimap from its own unfiltered().
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class FilteredSetMultimap$_CC<K, V> {
   public static Multimap $default$unfiltered(FilteredSetMultimap self) {
      return self.unfiltered();
   }
}
