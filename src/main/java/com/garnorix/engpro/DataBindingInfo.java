/*
 * Empty class with no members, so nothing in it runs.
 */
package com.garnorix.engpro;

@SuppressWarnings("WeakerAccess")
public class DataBindingInfo {
}
