/*
 * Declares an empty class with no fields or methods.
 */
package com.drariria.drariria.commen;

public class UserState {
}
