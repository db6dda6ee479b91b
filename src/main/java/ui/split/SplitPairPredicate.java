/*
 * Adapts two EmbeddingAdapter checks on Pair values to java.util.function.Predicate, and carries
 * the adapter and rule set those checks need.
 */
package ui.split;

import android.util.Pair;

import androidx.window.embedding.EmbeddingAdapter;

import java.util.Set;
import java.util.function.Predicate;

public final class SplitPairPredicate implements Predicate {
    public final int mode;
    public final EmbeddingAdapter adapter;
    public final Set rules;

    public SplitPairPredicate(EmbeddingAdapter embeddingAdapter, Set set, int i) {
        this.mode = i;
        this.adapter = embeddingAdapter;
        this.rules = set;
    }

    @Override
    public final boolean test(Object obj) {
        // Mode 0 calls b and every other mode calls c; an argument that is not a Pair fails with
        // ClassCastException.
        switch (this.mode) {
            case 0:
                return EmbeddingAdapter.b(this.adapter, this.rules, (Pair) obj);
            default:
                return EmbeddingAdapter.c(this.adapter, this.rules, (Pair) obj);
        }
    }
}
