/*
 * Four corner values and None, for naming a touched corner.
 */
package com.garnovex.book;

public enum TouchCorner {
    LeftTop, RightTop, LeftBottom, RightBottom, None
}
