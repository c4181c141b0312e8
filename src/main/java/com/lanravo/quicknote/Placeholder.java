/*
 * Declares an empty public final class with no fields or methods.
 */
package com.lanravo.quicknote;

public final class Placeholder {
}
