/*
 * A read-only base for list iterators: add, set and the inherited remove are final and always
 * throw, so subclasses implement only navigation.
 */
package iterators;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator<E>
        extends UnmodifiableIterator<E>
        implements ListIterator<E>
{

    protected UnmodifiableListIterator()
    {
    }

    @Override
    @Deprecated
    public final void add(E e)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void set(E e)
    {
        throw new UnsupportedOperationException();
    }
}
