/*
 * Declares an empty class with no members beyond the implicit default constructor.
 */
package com.evvilix.util.image.util;

public class FileManager {}
