/*
 * A static form of the elementSet default for SortedMultisetBridge, which calls elementSet() on
 * the instance passed in and returns its Set.
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Set;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class SortedMultisetBridge$_CC<E> {
   public static Set $default$elementSet(SortedMultisetBridge self) {
      return self.elementSet();
   }
}
