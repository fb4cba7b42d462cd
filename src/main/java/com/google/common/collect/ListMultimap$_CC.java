/*
 * Static forms of three ListMultimap defaults: get, removeAll and replaceValues. Each takes the
 * multimap first and passes the remaining arguments unchanged to the same-named method on it.
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Collection;

import javax.annotation.CheckForNull;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class ListMultimap$_CC<K, V> {
   public static Collection $default$get(ListMultimap self, @ParametricNullness Object key) {
      return self.get(key);
   }

   /**
    * The key is passed on as-is, and whatever null handling exists belongs to the instance's
    * removeAll.
    */
   public static Collection $default$removeAll(ListMultimap self, @CheckForNull Object key) {
      return self.removeAll(key);
   }

   public static Collection $default$replaceValues(ListMultimap self, @ParametricNullness Object key, Iterable values) {
      return self.replaceValues(key, values);
   }
}
