/*
 * Static forms of four SetMultimap defaults: entries, get, removeAll and replaceValues. Each
 * forwards to the same-named method on the multimap passed as the first argument, adding no logic
 * of its own.
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Collection;

import javax.annotation.CheckForNull;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class SetMultimap$_CC<K, V> {
   /**
    * The result is declared only as Collection here, whatever narrower type the instance's
    * entries() may give.
    */
   public static Collection $default$entries(SetMultimap self) {
      return self.entries();
   }

   public static Collection $default$get(SetMultimap self, @ParametricNullness Object key) {
      return self.get(key);
   }

   public static Collection $default$removeAll(SetMultimap self, @CheckForNull Object key) {
      return self.removeAll(key);
   }

   public static Collection $default$replaceValues(SetMultimap self, @ParametricNullness Object key, Iterable values) {
      return self.replaceValues(key, values);
   }
}
