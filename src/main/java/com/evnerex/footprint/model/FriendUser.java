/*
 * Declares an empty model type with no fields or methods.
 */
package com.evnerex.footprint.model;

public class FriendUser
{
}
