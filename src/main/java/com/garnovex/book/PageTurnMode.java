/*
 * Lists the page-turn modes the reader can use: None, Simulation, Card and Slide.
 */
package com.garnovex.book;

public enum PageTurnMode {
	None, Simulation, Card, Slide
}
