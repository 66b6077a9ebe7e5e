/* Stand-in for Restring's PluralKeyword (dev.b3nedikt.restring:restring 5.2.2, not served here). */
package dev.b3nedikt.restring;

public enum PluralKeyword {
    ZERO, ONE, TWO, FEW, MANY, OTHER
}
