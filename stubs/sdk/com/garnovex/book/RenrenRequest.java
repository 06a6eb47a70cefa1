// Stand-in for the Renren Connect SDK's request-parameter base (common.RequestParam; the tree
// names it RenrenRequest).
package com.garnovex.book;

public abstract class RenrenRequest {
}
