// Stand-in for the Renren Connect SDK's sign-in dialog listener (view.RenrenDialogListener). No
// sign-in dialog is in the build, so nothing calls it.
package com.garnovex.book;

public interface RenrenDialogListener {
}
