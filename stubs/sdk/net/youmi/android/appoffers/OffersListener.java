// Stand-in for the Youmi offers-wall SDK's callback type (net.youmi.android.appoffers), the type
// that showOffers takes. The stand-in never calls it.
package net.youmi.android.appoffers;

public interface OffersListener {
}
