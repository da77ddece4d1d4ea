/*
 * Declares two constants, UNIQUE and DATA, with no behavior defined here.
 */
package com.dorravik.foundation.recycler;

public enum DiffMode {
    UNIQUE,
    DATA
}
