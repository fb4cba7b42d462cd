/*
 * Static forms of the get, removeAll and replaceValues defaults for SortedSetMultimap, in pairs.
 * Each plain version is declared to return Collection and each _2 version to return Set. Both
 * members of a pair make the identical call on the passed multimap, so they differ only in
 * declared return type.
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Collection;
import java.util.Set;

import javax.annotation.CheckForNull;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class SortedSetMultimap$_CC<K, V> {
   public static Collection $default$get(SortedSetMultimap self, @ParametricNullness Object key) {
      return self.get(key);
   }

   public static Set $default$get_2(SortedSetMultimap self, @ParametricNullness Object key) {
      return self.get(key);
   }

   public static Collection $default$removeAll(SortedSetMultimap self, @CheckForNull Object key) {
      return self.removeAll(key);
   }

   public static Set $default$removeAll_2(SortedSetMultimap self, @CheckForNull Object key) {
      return self.removeAll(key);
   }

   /**
    * The values Iterable is handed over without being read here; iterating it is left to the
    * instance's replaceValues.
    */
   public static Collection $default$replaceValues(SortedSetMultimap self, @ParametricNullness Object key, Iterable values) {
      return self.replaceValues(key, values);
   }

   public static Set $default$replaceValues_2(SortedSetMultimap self, @ParametricNullness Object key, Iterable values) {
      return self.replaceValues(key, values);
   }
}
