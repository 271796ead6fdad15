/*
 * Declares an empty public class with no fields or methods.
 */
package com.teltetix.ugobuddy;

public class DataBindingInfo {
}
