// Stand-in for the Renren Connect SDK's response base (common.ResponseBean; the tree names it
// RenrenResponse).
package com.garnovex.book;

public abstract class RenrenResponse {
}
