/*
 * Tests FactoryPools through the Pools.Pool interface. checkPool takes a pool that holds one
 * object through acquire, release and acquire again. The shared factory records each object it
 * builds, so the tests can tell newly built objects from reused ones. The list tests check that
 * released lists come back empty.
 */
package com.bumptech.glide.pool;

import static org.junit.Assert.*;

import android.support.v4.util.Pools;

import com.drabelix.officials.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** FactoryPools' simple, synchronized and list pools and the StateVerifier release checks. */
public class FactoryPoolsTest extends AppTestBase {

    /**
     * Pooled test object whose StateVerifier records whether the pool currently holds it.
     */
    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.create();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    /**
     * Every object the factory has built; cleared between pools so the counts start from zero.
     */
    private final List<Item> created = new ArrayList<>();

    private final FactoryPools.Factory<Item> factory = () -> {
        Item item = new Item();
        created.add(item);
        return item;
    };

    private void checkPool(Pools.Pool<Item> pool) {
        Item first = pool.acquire();
        Item second = pool.acquire();
        // Both acquires find the pool empty, so the factory runs twice.
        assertEquals(2, created.size());
        assertNotSame(first, second);
        first.getStateVerifier().throwIfReleased();

        // Release marks an object as released even when the full pool drops it, as the second
        // release and its check show.
        assertTrue(pool.release(first));
        assertThrows(IllegalStateException.class, () -> first.getStateVerifier().throwIfReleased());
        assertFalse(pool.release(second));
        assertThrows(IllegalStateException.class, () -> second.getStateVerifier().throwIfReleased());

        // The kept object comes back and is marked live again; the dropped one is gone, so the
        // next acquire builds a third object.
        assertSame(first, pool.acquire());
        first.getStateVerifier().throwIfReleased();
        assertNotSame(second, pool.acquire());
        assertEquals(3, created.size());
    }

    @Test
    public void simpleAndSynchronizedPoolsCreateOnEmptyReuseReleasedAndKeepTheirSize() {
        checkPool(FactoryPools.simplePool(1, factory));
        // Cleared so the second pool's counts of 2 and 3 hold again.
        created.clear();
        checkPool(FactoryPools.synchronizedPool(1, factory));
    }

    @Test
    public void listPoolHandsOutClearedLists() {
        Pools.Pool<List<String>> pool = FactoryPools.listPool();
        List<String> list = pool.acquire();
        assertTrue(list.isEmpty());
        list.add("a");
        assertTrue(pool.release(list));
        // Release empties the list, so its contents never reach the next user.
        assertTrue(list.isEmpty());
        assertSame(list, pool.acquire());

        Pools.Pool<List<String>> small = FactoryPools.listPoolOfSize(1);
        List<String> one = small.acquire();
        List<String> two = small.acquire();
        assertTrue(small.release(one));
        // A pool of size one takes only the first list released and refuses the second.
        assertFalse(small.release(two));
        assertSame(one, small.acquire());
        assertNotSame(two, small.acquire());
    }
}
