/*
 * Predicate wrapper that tests either an Activity or an Intent against a stored rule set through
 * EmbeddingAdapter.
 */
package ui.split;

import android.app.Activity;
import android.content.Intent;

import androidx.window.embedding.EmbeddingAdapter;

import java.util.Set;
import java.util.function.Predicate;

public final class SplitRulePredicate implements Predicate {
    public final int mode;
    public final Set rules;

    public SplitRulePredicate(Set set, int i) {
        this.mode = i;
        this.rules = set;
    }

    @Override
    public final boolean test(Object obj) {
        // Mode 0 casts to Activity and calls a; any other mode casts to Intent and calls d.
        switch (this.mode) {
            case 0:
                return EmbeddingAdapter.a(this.rules, (Activity) obj);
            default:
                return EmbeddingAdapter.d(this.rules, (Intent) obj);
        }
    }
}
