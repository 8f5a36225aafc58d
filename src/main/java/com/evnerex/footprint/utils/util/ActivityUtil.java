/*
 * Empty class: it declares no fields or methods and holds no state.
 */
package com.evnerex.footprint.utils.util;

public class ActivityUtil {
}
