package com.garnovex.book;

import net.youmi.android.appoffers.OffersListener;

/**
 * Listener handed to the Youmi offers wall; it reacts to nothing.
 */
public final class OffersCallback implements OffersListener {
}
