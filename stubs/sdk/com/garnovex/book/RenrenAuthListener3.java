// Stand-in for the Renren Connect SDK's authorization listener (view.RenrenAuthListener; the tree
// names it RenrenAuthListener3), with the methods as the tree calls them.
package com.garnovex.book;

import android.os.Bundle;

public interface RenrenAuthListener3 {
    void onComplete(Bundle values);

    void onCancelLogin();

    void onCancelAuth();

    void onCancel();
}
