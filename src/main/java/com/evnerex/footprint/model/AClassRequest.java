/*
 * A class with no fields or methods of its own.
 */
package com.evnerex.footprint.model;

public class AClassRequest
{
}
