/*
 * Declares an empty class with no fields or methods.
 */
package com.prirozo.Common;

public class BaiduAdsAppX {
}
