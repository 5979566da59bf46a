// Stand-in for the billing library's Purchase: the store's original data (JSON) and its signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        ArrayList<String> ids = new ArrayList<String>();
        JSONArray products = json.optJSONArray("productIds");
        for (int i = 0; i < products.length(); i++)
            ids.add(products.optString(i));
        return ids;
    }

    /** 1 = purchased. */
    public int getPurchaseState() {
        // Gives the JSON purchaseState as it stands, 0 when it is absent, while the billing
        // library gives 2 (pending) for a stored 4 and 1 (purchased) otherwise.
        return json.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }
}
