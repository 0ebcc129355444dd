/*
 * Declares an empty class with no fields or methods, so instances hold no state.
 */
package com.lannorex.aiba.entity;

public class LiveEntity {
	
}
