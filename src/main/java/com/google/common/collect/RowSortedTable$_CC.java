/*
 * Static forms of the rowKeySet and rowMap defaults for RowSortedTable. Each calls the same-named
 * method on the table it receives and returns that result directly.
 */
package com.google.common.collect;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import java.util.Map;
import java.util.Set;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class RowSortedTable$_CC<R, C, V> {
   public static Set $default$rowKeySet(RowSortedTable self) {
      return self.rowKeySet();
   }

   public static Map $default$rowMap(RowSortedTable self) {
      return self.rowMap();
   }
}
