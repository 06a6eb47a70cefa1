/*
 * Lists four page turn modes: None, Simulation, Card and Slide.
 */
package com.garnovex.book;

public enum PageTurnMode2 {
    None,
    Simulation,
    Card,
    Slide
}
