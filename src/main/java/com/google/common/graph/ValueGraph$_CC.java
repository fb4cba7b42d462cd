/*
 * Static forms of the predecessors and successors defaults for ValueGraph. Each passes the node to
 * the instance's predecessors_2 or successors_2 and returns that Iterable.
 */
package com.google.common.graph;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 7, versionHash = "88ba9b15fd6fba22c85515b2222755cf4aff649b4b5779a0125d47a2a0b0ac04")
public final class ValueGraph$_CC<N, V> {
   public static Iterable $default$predecessors(ValueGraph self, Object node) {
      return self.predecessors_2(node);
   }

   public static Iterable $default$successors(ValueGraph self, Object node) {
      return self.successors_2(node);
   }
}
