/*
 * Stores the text of the goods-bought reply in GoodsHaveBoughtTask.result. When the owner's
 * checkResponse has not already handled the reply, a null body becomes error -6.
 */
package com.garnovex.book;

final class GoodsHaveBoughtHandler extends HttpResponseCallback {

    private GoodsHaveBoughtTask owner;

    GoodsHaveBoughtHandler(GoodsHaveBoughtTask owner){
        this.owner = owner;
    }

    @Override
    protected void onResponse() {
        if (! owner.checkResponse(this))
        {
            if (responseData == null || responseData.length < 0)
            {
                GoodsHaveBoughtTask.LOG.error("Server return empty data");
                owner.setError(-6,
                        owner.context.getString(R.string.err_server_return_empty) + " empty");
                return;
            }
            // Decoded with the platform default charset; an empty body gives "".
            owner.result = new String(responseData);
        }
    }
}
