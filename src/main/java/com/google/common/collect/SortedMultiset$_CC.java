/*
 * Static forms of the elementSet default for SortedMultiset, offered under two return types.
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Set;
import java.util.SortedSet;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class SortedMultiset$_CC<E> {
   public static Set $default$elementSet(SortedMultiset self) {
      return self.elementSet();
   }

   /**
    * Makes the same call as the method above but is typed as SortedSet, so callers bound to that
    * signature reach the same implementation.
    */
   public static SortedSet $default$elementSet_2(SortedMultiset self) {
      return self.elementSet();
   }
}
