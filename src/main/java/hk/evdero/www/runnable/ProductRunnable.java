/*
 * Loads products for the given exchange IDs, grouped by
 * SQ_ProductHelper.queryProductsFiltrationGroup, and sends them all in one Message to the
 * AddContractActivity handler with the given what code, wrapped by MessageTool.
 */
package hk.evdero.www.runnable;

import android.os.Bundle;

import hk.evdero.www.activitys.AddContractActivity;
import hk.evdero.www.api.entity.Product;
import hk.evdero.www.database.SQ_ProductHelper;
import hk.evdero.www.tools.MessageTool;

import java.util.ArrayList;

public class ProductRunnable implements Runnable {
    private AddContractActivity.AddContractHandler handler;
    private ArrayList<ArrayList<Product>> arrayProducts;
    private ArrayList<String> exchangeIDs;
    private int what;

    public ProductRunnable(ArrayList<String> exchangeIDs, int what, AddContractActivity.AddContractHandler handler) {
        this.exchangeIDs = exchangeIDs;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        arrayProducts = SQ_ProductHelper.queryProductsFiltrationGroup(exchangeIDs);
        Bundle bundle = new Bundle();
        for (int i = 0; i < arrayProducts.size(); i++) {
            // Group i goes under the key "products" + i, so three groups give products0, products1
            // and products2, and the receiver must read the same key pattern.
            bundle.putParcelableArrayList("products" + i, arrayProducts.get(i));
        }
        handler.sendMessage(new MessageTool<>().getMsg(what, bundle));
    }
}
