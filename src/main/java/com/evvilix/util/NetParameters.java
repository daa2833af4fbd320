/*
 * Declares an empty class with no members.
 */
package com.evvilix.util;

public class NetParameters {
}
