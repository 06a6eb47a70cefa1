/*
 * Carries no data; OperatorInfo.parseOperators creates one for each bee element it parses.
 */
package com.garnovex.book;

public final class BeeItem {
}
