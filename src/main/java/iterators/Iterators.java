/*
 * Static helpers over iterators: one drains an iterator into a collection, one compares two
 * sequences element by element, and one builds a one-shot iterator for a single value.
 */
package iterators;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import java.util.Objects;

public final class Iterators
{
    /**
     * Consumes the iterator. The result is true if any add changed the collection, so adding [1,1]
     * to an empty Set gives true; an empty iterator gives false.
     */
    public static <T> boolean addAll(Collection<T> addTo, Iterator<? extends T> iterator)
    {
        Objects.requireNonNull(addTo);
        Objects.requireNonNull(iterator);
        boolean wasModified = false;
        while (iterator.hasNext())
            wasModified |= addTo.add(iterator.next());
        return wasModified;
    }

    /**
     * Uses null-safe equality, and lengths must match: [1,2] against [1,2,3] returns false at the
     * final check.
     */
    public static boolean elementsEqual(Iterator<?> iterator1, Iterator<?> iterator2)
    {
        while (iterator1.hasNext())
        {
            if (!iterator2.hasNext())
                return false;
            Object o1 = iterator1.next();
            Object o2 = iterator2.next();
            if (!Objects.equals(o1, o2))
                return false;
        }
        return !iterator2.hasNext();
    }

    public static <T> UnmodifiableIterator<T> singletonIterator(T value)
    {
        return new UnmodifiableIterator<T>() {
            boolean done;

            @Override
            public boolean hasNext()
            {
                return !done;
            }

            @Override
            public T next()
            {
                // A second next() throws, so the value is returned exactly once.
                if (done)
                    throw new NoSuchElementException();
                done = true;
                return value;
            }

        }
;
}

}
