/*
 * A base class for iterators whose remove always throws; subclasses supply hasNext and next.
 */
package iterators;

import java.util.Iterator;

public abstract class UnmodifiableIterator<E>
        implements Iterator<E>
{

    protected UnmodifiableIterator()
    {
    }

    @Override
    @Deprecated
    public final void remove()
    {
        throw new UnsupportedOperationException();
    }
}
