/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.weldano.ebschool;

public class DataBindingInfo {
}
