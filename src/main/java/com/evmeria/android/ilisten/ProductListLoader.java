/*
 * Fetches the product list filtered for "appshare" and stores it in application.baseBeans. It does
 * so only when the response is normal, has data, and contains a "products" value. In every other
 * case the list that is already stored stays as it is.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductListLoader  implements Runnable{

	final MyAppliction application;
	public ProductListLoader(MyAppliction application){
		this.application = application;
	}
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "android");
        params.put("filter","appshare");

        Response r = MyAppliction.getInstance().getHttpTools().requestToParse("aps.getProductList", params);
        if (r.status == ResponseState.NORMAL && r.isHasData()) {
			if(r.getMap().get("products")==null){
				return ;
			}
            ArrayList products = (ArrayList) r.getMap().get("products");
            // An empty list is ignored, so an empty server answer never clears the stored
            // products.
            if(products != null && products.size() != 0){
            	application.baseBeans = products;
            }
        }
    }
}
