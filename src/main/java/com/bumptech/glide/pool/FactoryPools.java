/*
 * Builds object pools whose acquire never depends on the pool being non-empty: a FactoryPool wraps
 * a support-library Pools.Pool, calls a Factory when the inner pool returns null, and runs a
 * Resetter on every object before handing it back to the inner pool. Objects that implement
 * Poolable have their StateVerifier set to released on release and back to not released on
 * acquire, so a later throwIfReleased call catches use after release. The public methods differ
 * only in the inner store: SimplePool for single-threaded use, SynchronizedPool for shared use.
 * FactoryPool adds no locking of its own, so thread safety comes entirely from that inner pool.
 * List pools hand out ArrayLists and clear them on release.
 */
package com.bumptech.glide.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides factory methods for creating {@link Pools.Pool} instances that create new objects with a
 * {@link FactoryPools.Factory} when the underlying pool is empty and reset released objects with a
 * {@link FactoryPools.Resetter}.
 * <p/>
 * <p> Objects implementing {@link FactoryPools.Poolable} have their {@link StateVerifier} marked as released when
 * they are returned to the pool and as not released when they are acquired again.
 */
public final class FactoryPools {
    private static final String TAG = "FactoryPools";
    /**
     * Default capacity for listPool: at most 20 released lists are kept, and the inner pool
     * refuses any release beyond that.
     */
    private static final int POOL_SIZE = 20;

    /**
     * One stateless instance serves every element type. It is typed on Object so that noOpResetter
     * can cast it to any Resetter<T>.
     */
    private static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    /**
     * Not instantiable; every pool comes from the static methods.
     */
    private FactoryPools() {
    }

    /**
     * Wraps the given {@link Pools.Pool} and {@link FactoryPools.Factory} with a {@link FactoryPools.Resetter}
     * that does nothing.
     *
     * @param resourcePool The underlying {@link Pools.Pool} to store instances in.
     * @param factory      The {@link FactoryPools.Factory} that will be called by {@link Pools.Pool#acquire()}
     *                     to create new instances when the pool is empty.
     * @param <T>          The type of the {@link FactoryPools.Poolable} that will be stored in the pool.
     * @return A new {@link Pools.Pool}.
     */
    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrapWithNoOpReset(
            @NonNull Pools.Pool<T> resourcePool,
            @NonNull Factory<T> factory) {
        // Used by simplePool and synchronizedPool. Their objects need no clearing, so release only
        // updates the StateVerifier and stores the instance.
        return wrap(resourcePool, factory, FactoryPools.<T>noOpResetter());
    }

    /**
     * Wraps the given {@link Pools.Pool}, {@link FactoryPools.Factory}, and
     * {@link FactoryPools.Resetter}.
     *
     * @param resourcePool The underlying {@link Pools.Pool} to store instances in.
     * @param factory      The {@link FactoryPools.Factory} that will be called by {@link Pools.Pool#acquire()}
     *                     to create new instances when the pool is empty.
     * @param resetter     The {@link FactoryPools.Resetter} that will be called on released resource instances before
     *                     providing them to {@link Pools.Pool#release(Object)}.
     * @param <T>          The type of resource that will be stored in the pool. If the resource is a
     *                     {@link FactoryPools.Poolable}, its {@link FactoryPools.Poolable#getStateVerifier()} is
     *                     marked as released or not released when the resource is released or acquired.
     * @return A new {@link Pools.Pool}.
     */
    @NonNull
    private static <T> Pools.Pool<T> wrap(@NonNull Pools.Pool<T> resourcePool,
                                          @NonNull Factory<T> factory,
                                          @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(resourcePool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> noOpResetter() {
        // The unchecked cast holds for every T because the shared resetter never reads or touches
        // its argument.
        return (Resetter<T>) NOOP_RESETTER;
    }

    /**
     * Returns a new non thread safe {@link Pools.Pool} implemented using a {@link Pools.SimplePool} backed
     * {@link Pools.Pool} and the given factory method for creating new instances when the pool is empty.
     *
     * @param maxPoolSize The maximum size of the pool.
     * @param factory     The factory that will construct new instances if the pool is empty.
     * @param <T>         The type of the element that will be stored in the pool.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simplePool(int maxPoolSize,
                                                                @NonNull Factory<T> factory) {
        // Neither this wrapper nor SimplePool locks, so the returned pool must only be used from
        // one thread.
        return wrapWithNoOpReset(new Pools.SimplePool<T>(maxPoolSize), factory);
    }

    /**
     * Returns a new thread safe {@link Pools.Pool} implemented using a {@link Pools.SynchronizedPool} backed
     * {@link  Pools.Pool} and the given factory method for creating new instances when the pool is empty.
     *
     * @param maxPoolSize The maximum size of the pool.
     * @param factory     The factory that will construct new instances if the pool is empty.
     * @param <T>         The type of the element that will be stored in the pool.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> synchronizedPool(
            int maxPoolSize, @NonNull Factory<T> factory) {
        // Storing and taking instances is synchronized by the inner pool. When that pool is empty,
        // factory.create can still run on several threads at once, and each thread gets its own
        // new object.
        return wrapWithNoOpReset(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
    }

    /**
     * Returns a new thread safe {@link Pools.Pool} containing {@link List} objects implemented using
     * {@link
     * Pools.SynchronizedPool}.
     *
     * @param <T> The type of the object to store in the list.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        // Each call builds a new, independent pool of 20 lists; pools are not shared between
        // callers.
        return listPoolOfSize(POOL_SIZE);
    }

    /**
     * Returns a new thread safe {@link Pools.Pool} containing {@link List} objects implemented using
     * {@link Pools.SynchronizedPool}. Released lists are cleared.
     *
     * @param <T>         The type of the element the list will contain.
     * @param maxPoolSize The maximum number of {@link List}s that can be stored in the pool.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> listPoolOfSize(final int maxPoolSize) {
        // Unlike simplePool, this path passes a real Resetter, so every list returned to the pool
        // is emptied first.
        return wrap(new Pools.SynchronizedPool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing drops the previous borrower's elements, so the next acquire
                        // never sees stale entries and the old elements can be collected.
                        object.clear();
                    }
                });
    }

    /**
     * An interface for creating new instances of the given class.
     *
     * @param <T> The type of objects this factory will produce.
     */
    public interface Factory<T> {
        /**
         * Called by FactoryPool.acquire only when the inner pool returns null. The result must not
         * be null, because acquire calls getClass on it when verbose logging is on and checks its
         * type.
         */
        T create();
    }

    /**
     * An interface to allow resetting arbitrary objects before they are returned to a pool.
     *
     * @param <T> The type of the object that will be reset.
     */
    public interface Resetter<T> {
        /**
         * Called on every release before the object is offered to the inner pool, even when that
         * pool is full and then rejects it.
         */
        void reset(@NonNull T object);
    }

    /**
     * An {@link Pools.Pool} wrapper that uses {@link Factory} to allocate resources and
     * {@link FactoryPools.Resetter} to reset them before returning them to the wrapped
     * {@link Pools.Pool}.
     * <p/>
     * <p>If an instance of {@link FactoryPools.Poolable} is acquired or released, its {@link
     * FactoryPools.Poolable#getStateVerifier()} is updated accordingly.
     *
     * @param <T> The type of the resource being pooled.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        /**
         * Backing store; it decides capacity and whether access is synchronized.
         */
        private final Pools.Pool<T> pool;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // Example: on a fresh pool the first acquire gets null here and creates a new object.
            // After that object is released, the next acquire returns the same instance without
            // calling the factory.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The log check comes first, so the message string is only built when verbose
                // logging is on.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Reused and newly created objects are both marked not released, so the object starts
            // usable whatever state its verifier was created in.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false);
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean release(@NonNull T instance) {
            // The object is marked released before the reset and before the inner pool is offered
            // it. A rejected instance therefore also stays marked, and any later use of it throws.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true);
            }
            resetter.reset(instance);
            // Passes on the inner pool's answer; false means it was full and the instance is
            // simply dropped.
            return pool.release(instance);
        }
    }

    /**
     * An interface pooled objects can implement to keep track of whether they have been released
     * to the pool.
     */
    public interface Poolable {
        /**
         * Both acquire and release look up the verifier through this method, so it has to return
         * the same object every time for the two states to agree.
         */
        @NonNull
        StateVerifier getStateVerifier();
    }
}
