/*
 * Exposes sequence operations as static methods. Each one forwards its arguments unchanged to
 * SequencesBase, SequenceBuilders or SequenceGenerators, so callers reach all of them through this
 * one class.
 */
package app.sequences;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Static delegates to the sequence helper classes.
 */
public final class SequencesKt extends SequencesBase {

    /**
     * Building is handled by SequenceBuilders, not the inherited base class.
     */
    public static Sequence buildSequence(Function2 builderAction) {
        return SequenceBuilders.buildSequence(builderAction);
    }

    public static Iterable asIterable(Sequence sequence) {
        return SequencesBase.asIterable(sequence);
    }

    /**
     * Passes all nine arguments through unchanged, including mask and marker, and lets any
     * IOException from the delegate propagate.
     */
    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        return SequencesBase.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static List toList(Sequence sequence) {
        return SequencesBase.toList(sequence);
    }

    public static Sequence take(Sequence sequence, int n) {
        return SequencesBase.take(sequence, n);
    }

    /**
     * Creation from an iterator or a seed goes to SequenceGenerators; the other operations go to
     * SequencesBase.
     */
    public static Sequence iteratorToSequence(Iterator iterator) {
        return SequenceGenerators.iteratorToSequence(iterator);
    }

    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        return SequenceGenerators.generateSequence(seed, nextFunction);
    }

    public static Sequence filter(Sequence sequence, Function1 predicate) {
        return SequencesBase.filter(sequence, predicate);
    }
}
