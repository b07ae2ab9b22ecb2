package subscribers;

import java.util.concurrent.atomic.AtomicInteger;

import n6.a_2;

/**
 * Queue base whose int state comes from AtomicInteger; c always throws.
 */
public abstract class AtomicIntQueue<T> extends AtomicInteger implements a_2<T> {

    @Override
    public final boolean c(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
