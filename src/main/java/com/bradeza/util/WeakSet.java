package com.bradeza.util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A set containing elements stored with WeakReferences.
 * Elements are matched by reference identity.
 */
public class WeakSet<T> implements Iterable<T>
{

    /** The references, which may be entirely empty if there are no items in the set. */
    protected LinkedList<WeakReference<T>> references = new LinkedList<>();

    /**
     * Add the set: a WeakReference for the argument gets stored.
     *
     * @param value - The object to add to the set.  Cannot be null.
     */
    public boolean add( T value )
    {

        // Disallow null values.
        if ( value == null )
        {
            throw new IllegalArgumentException("WeakSet cannot contain null values.");
        }

        // If not contained in the set already, add it.
        boolean result = ! contains( value );
        // The duplicate check scans the whole list, so add takes linear time. A duplicate returns
        // false and stores nothing.
        if ( result )
        {
            references.add( new WeakReference<>( value ) );
        }
        return ( result );
    }

    /**
     * Returns true iff value is contained in this WeakSet.
     *
     * @param value The object to check, and null returns false.
     */
    public boolean contains( T value )
    {
        boolean result = false;

        if ( ( value == null ) || ( references.isEmpty() ) )
        {
            return ( result );
        }

        // Now we have to check the list.  At the same time, we're going to prune out
        // any entries for garbage collected objects.
        Iterator<WeakReference<T>> refIterator = references.iterator();
        // Scanning stops at the first match, so cleared references after it are pruned only on a
        // later call.
        while ( ( ! result ) && ( refIterator.hasNext() ) )
        {
            WeakReference<T> nextRef = refIterator.next();
            T referent = nextRef.get();
            if ( referent == null )
            {
                // This reference was garbage collected.  Remove it.
                refIterator.remove();
                continue;
            }
            else if ( referent == value )
            {
                // Found a match
                result = true;
            }
        }
        return ( result );
    }

    /**
     * Get an iterator over this WeakSet.
     * <b>Note that even one iteration over this set, which removes all values, can invalidate
     * an iterator over it.</b>
     *
     * @return Iterator for the contained items here.
     */
    @Override
    public Iterator<T> iterator()
    {
        // We'll just use the LinkedList implementation's iterator, but we need to
        // wrap it so that the values are in terms of T not WeakReference<T>.
        final Iterator<WeakReference<T>> backing = references.iterator();
        // Iteration prunes cleared references, so even a read-only pass changes the list. Nothing
        // here is synchronized, so concurrent use needs outside locking.
        return ( new Iterator<T>()
        {
            /** The next value to return, if hasNext() has been called and found one. */
            protected T nextItem = null;

            @Override
            public boolean hasNext()
            {
                // nextItem holds a strong reference from hasNext until next, so that element
                // cannot be collected in between.
                while ( ( nextItem == null ) && ( backing.hasNext() ) )
                {
                    // Check if the next weak reference has been GC'ed.
                    WeakReference<T> ref = backing.next();
                    nextItem = ref.get();
                    if ( nextItem == null )
                    {
                        // This one was garbage collected.  Remove it.
                        backing.remove();
                    }
                }
                return ( nextItem != null );
            }

            @Override
            public T next()
            {
                // If no elements remain, throw the required exception.
                if ( ! hasNext() )
                {
                    throw new NoSuchElementException();
                }
                else
                {
                    T nom = nextItem;
                    nextItem = null;
                    return ( nom );
                }
            }

            @Override
            public void remove()
            {
                backing.remove();
            }
        });
    }

    /**
     * Removes an item from the collection, matching reference exactly.
     *
     * @return True iff the object was found and removed.
     */
    public boolean remove( T itemToRemove )
    {
        boolean removed = false;

        if ( ( itemToRemove == null ) || ( references.isEmpty() ) )
        {
            return ( removed );
        }

        // This is a weird combination of contains() and our iterator().  In our
        // iterator we abstract away the weak references.  We're not using it here,
        // because we need to remove the WeakReferences not just remove the value.
        Iterator<WeakReference<T>> refIt = references.iterator();
        // Cleared references met before the match are removed as well; those after it stay.
        while ( ( ! removed ) && ( refIt.hasNext() ) )
        {
            WeakReference<T> nextWeak = refIt.next();
            T nextObj = nextWeak.get();
            // Exact reference match here, to be consistent with contains() and the semantics
            // of this class.
            if ( nextObj == itemToRemove )
            {
                // Set removed and this loop will end.
                removed = true;
            }
            if ( ( removed ) || ( nextObj == null ) )
            {
                // Remove it.
                refIt.remove();
            }
        }
        return ( removed );
    }

}
