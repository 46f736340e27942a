/*
 * Guards pooled objects against use after release: the static create picks one of two nested
 * implementations from the compile-time DEBUG flag, pools flip the state through the
 * package-private setReleased, and the object calls throwIfReleased wherever it is used.
 */
package com.bumptech.glide.pool;

import android.support.annotation.NonNull;

/**
 * Lightweight runtime check that an object, for example a pooled one, is not used after it has
 * been released.
 * <p/>
 * <p> When {@code DEBUG} is enabled, the stack trace of the release is kept and attached to the
 * exception thrown on later use.
 */
public abstract class StateVerifier {
    /**
     * Compile-time constant. While false, create always returns the cheaper BooleanStateVerifier.
     */
    private static final boolean DEBUG = false;

    @NonNull
    public static StateVerifier create() {
        if (DEBUG) {
            return new StackTraceStateVerifier();
        } else {
            return new BooleanStateVerifier();
        }
    }

    /**
     * Private constructor, so the nested classes are the only subclasses.
     */
    private StateVerifier() {
    }

    abstract void setReleased(boolean isReleased);

    public abstract void throwIfReleased();

    private static class StackTraceStateVerifier extends StateVerifier {

        /**
         * Set when released so its stack trace records where the release happened; it becomes the
         * cause of the later IllegalStateException. Volatile so a check on another thread sees the
         * latest release.
         */
        private volatile RuntimeException releaseException;

        @Override
        void setReleased(boolean isReleased) {
            if (isReleased) {
                releaseException = new RuntimeException("Released");
            } else {
                releaseException = null;
            }
        }

        @Override
        public void throwIfReleased() {
            if (releaseException != null) {
                throw new IllegalStateException("Already released", releaseException);
            }
        }
    }

    private static class BooleanStateVerifier extends StateVerifier {

        /**
         * Volatile so a release made on one thread is seen by throwIfReleased on another.
         */
        private volatile boolean isReleased;

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void throwIfReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
