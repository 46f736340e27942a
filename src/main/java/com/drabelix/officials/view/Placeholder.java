/*
 * Empty package-private class that declares no fields or methods.
 */
package com.drabelix.officials.view;

class Placeholder {

}
