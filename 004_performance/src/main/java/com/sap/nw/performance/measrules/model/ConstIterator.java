/*
 * Iterator that returns one non-null value up to nMax times. With the one-argument constructor the
 * limit is Long.MAX_VALUE, so in practice it never ends.
 */
package com.sap.nw.performance.measrules.model;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

public class ConstIterator<E> implements Iterator<E>
{
    private final E value;
    private long cnt;
    private final long nMax;
    
    public ConstIterator( E value )
    {
        this(value, Long.MAX_VALUE);
    }
    
    public ConstIterator( E value, long nMax )
    {
        this.value = Objects.requireNonNull(value);
        this.nMax = nMax;
        assert this.nMax >= 0;
        this.cnt = 0;
    }
    
    @Override
    public boolean hasNext()
    {
        // A negative nMax makes this false from the start, because cnt begins at 0. The assert in
        // the constructor runs only with assertions enabled.
        return this.cnt < this.nMax;
    }

    @Override
    public E next()
    {
        if( !hasNext() ) { throw new NoSuchElementException(); }
        this.cnt++;
        return this.value;
    }
}
