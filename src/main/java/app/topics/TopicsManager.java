/*
 * Abstract entry point for fetching topics. obtain hands the context to Companion.createInstance
 * and may return null, as its annotation allows. getTopics takes a request and a coroutine
 * Continuation, so it follows the Kotlin suspend calling style.
 */
package app.topics;

import android.annotation.SuppressLint;
import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TopicsManager {

    @NotNull
    public static final TopicsManagerCompanion Companion = new TopicsManagerCompanion();

    @Nullable
    @JvmStatic
    @SuppressLint({
        "NewApi",
        "ClassVerificationFailure"
    })
    public static final TopicsManager obtain(@NotNull Context context) {
        return Companion.createInstance(context);
    }

    public abstract Object
    getTopics(TopicsRequest params, Continuation continuation);
}
