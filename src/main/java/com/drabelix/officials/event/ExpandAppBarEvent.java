/*
 * Carries no fields; its type alone tells receivers what happened.
 */
package com.drabelix.officials.event;

public class ExpandAppBarEvent {
}
