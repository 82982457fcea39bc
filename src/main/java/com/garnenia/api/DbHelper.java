/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.garnenia.api;

public class DbHelper {
    
}
