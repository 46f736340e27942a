/*
 * Declares a package-private class that has no fields or methods.
 */
package com.drabelix.officials.activity;

class EmptyPlaceholder {
}
