package com.garnovex.book;

/**
 * State of an ad provider's request, as AdRotator.loadAd reads it.
 */
public enum AdStatus {
    None, Requesting, Got
}
