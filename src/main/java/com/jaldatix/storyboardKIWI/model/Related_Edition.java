/*
 * Declares the Related_Edition model type, which has no fields or methods.
 */
package com.jaldatix.storyboardKIWI.model;

public class Related_Edition {
}
