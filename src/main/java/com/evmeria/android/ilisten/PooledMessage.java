/*
 * Reusable message holder that pairs a payload with a Subscription target and is kept in a shared
 * static pool. obtain takes the last pooled instance or builds a new one, and recycle clears an
 * instance and returns it to the pool.
 */
package com.evmeria.android.ilisten;

import java.util.ArrayList;
import java.util.List;

public final class PooledMessage
{
    // recycled instances, reused by obtain()
    private static final List<PooledMessage> pool = new ArrayList<>();
    public Object obj;
    public Subscription target;
    /**
     * Reset to null in both obtain and recycle, so a reused instance never keeps an old link.
     */
    PooledMessage next;

    private PooledMessage(Object data, Subscription target){
        obj = data;
        this.target = target;
    }

    static PooledMessage obtain(Subscription subscription, Object data)
    {
        synchronized(pool)
        {
            int size = pool.size();
            if(size <= 0)
            {
                return new PooledMessage(data,  subscription);
            }
            else
            {
                // Taking from the end of the list avoids shifting the other elements.
                PooledMessage message = pool.remove(size - 1);
                message.obj = data;
                message.target = subscription;
                message.next = null;
                return message;
            }
        }
    }

    public static void recycle(PooledMessage message)
    {
        message.obj = null;
        message.target = null;
        message.next = null;
        synchronized(pool)
        {
            // The pool holds at most 10000 instances; once it is full, recycled messages are not
            // kept and are left to garbage collection.
            if(pool.size() < 10000)
            {
                pool.add(message);
            }
            return;
        }
    }
}
