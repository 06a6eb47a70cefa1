// Stand-in for the Renren Connect SDK's status permissions (StatusHelper's publish permissions;
// the tree names them RenrenPermissions).
package com.garnovex.book;

public final class RenrenPermissions {
    public static final String[] PERMISSIONS = {"status_update"};
}
