/*
 * Declares an empty public class with no fields or methods.
 */
package com.obbero.messaging.android;

public class DataBindingTriggerClass {
}
