package com.garnovex.book;

public enum TurnCorner {
    /**
     * None means the press hit no corner and starts no page turn.
     */
    LeftTop, RightTop, LeftBottom, RightBottom, None
}
