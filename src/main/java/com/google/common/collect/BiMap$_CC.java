/*
 * A static form of the values() default for BiMap, which takes the map as a parameter and calls
 * values() on it.
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Collection;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class BiMap$_CC<K, V> {
   public static Collection $default$values(BiMap self) {
      return self.values();
   }
}
