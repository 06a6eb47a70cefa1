// Stand-in for the Renren Connect SDK's user-agent-flow dialog listener (the tree names it
// UserAgentFlowDialogListener). No sign-in dialog is in the build, so nothing calls it.
package com.garnovex.book;

public final class UserAgentFlowDialogListener implements RenrenDialogListener {

    public UserAgentFlowDialogListener(RenrenAuthListener3 listener, String scope, RenrenClient client) {
    }
}
