/*
 * Stores the text of the favourite add/remove reply in FavouriteAddRemoveTask.result. When the
 * owner's checkResponse has not already handled the reply, a null body becomes error -6.
 */
package com.garnovex.book;

final class FavouriteAddRemoveHandler extends HttpResponseCallback {

    private FavouriteAddRemoveTask owner;

    FavouriteAddRemoveHandler(FavouriteAddRemoveTask owner){
        this.owner = owner;
    }

    @Override
    protected void onResponse() {
        if (! owner.checkResponse(this))
        {
            if (responseData == null || responseData.length < 0)
            {
                FavouriteAddRemoveTask.LOG.error("Server return empty data");
                owner.setError(-6,
                        owner.context.getString(R.string.err_server_return_empty) + " empty");
                return;
            }
            // Decoded with the platform default charset; an empty body gives "".
            owner.result = new String(responseData);
        }
    }
}
