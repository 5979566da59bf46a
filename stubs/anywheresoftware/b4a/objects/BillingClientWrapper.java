// Stand-in for the billing library's wrapper, a plain store on this device (no billing service can
// be had): it connects, answers queries with what a test put into it (nothing by default: unpaid),
// acknowledges, and checks a purchase's signature for real against the licence key.
package anywheresoftware.b4a.objects;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;

public class BillingClientWrapper {
    /** The store's content; only a test's own call puts anything here. */
    public static final ArrayList<ProductDetails> products = new ArrayList<ProductDetails>();
    public static final ArrayList<Purchase> purchases = new ArrayList<Purchase>();
    public static final HashSet<String> acknowledgedTokens = new HashSet<String>();
    public static int connectionResponse = 0;
    public static int queryResponse = 0;
    private String eventName;

    public static class BillingResultWrapper {
        private final int responseCode;

        BillingResultWrapper(int responseCode) {
            this.responseCode = responseCode;
        }

        public boolean getIsSuccess() {
            return responseCode == 0;
        }
    }

    public static class PurchaseWrapper extends AbsObjectWrapper<Purchase> {
        public String getSku() {
            return getObject().getProducts().get(0);
        }

        public int getPurchaseState() {
            return getObject().getPurchaseState();
        }

        public boolean getIsAcknowledged() {
            return getObject().isAcknowledged();
        }

        public String getPurchaseToken() {
            return getObject().getPurchaseToken();
        }
    }

    public static class SkuDetailsWrapper extends AbsObjectWrapper<ProductDetails> {
        public String getSku() {
            return getObject().getProductId();
        }

        public String getTitle() {
            return getObject().getTitle();
        }

        public String getDescription() {
            return getObject().getDescription();
        }

        public String getPrice() {
            return getObject().getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
    }

    public void Initialize(BA ba, String eventName) {
        this.eventName = eventName;
    }

    /** Each answer is raised later with the returned object as its sender. */
    private Object answer(BA ba, String event, Object... params) {
        Object sender = new Object();
        ba.raiseEventFromUI(sender, eventName + event, params);
        return sender;
    }

    /** A failed query answers with an empty list. */
    private static List listOf(java.util.List<?> items, int responseCode) {
        List list = new List();
        list.Initialize();
        for (Object o : items)
            if (responseCode == 0)
                list.Add(o);
        return list;
    }

    /**
     * Answers on every call with connectionResponse and keeps no connected state, unlike Google
     * Play Billing, which connects to the store service.
     */
    public Object ConnectIfNeeded(BA ba) {
        return answer(ba, "_connected", new BillingResultWrapper(connectionResponse));
    }

    public Object QuerySkuDetails(BA ba, String type, List productIds) {
        ArrayList<ProductDetails> found = new ArrayList<ProductDetails>();
        for (ProductDetails p : products)
            if (productIds.getObject().contains(p.getProductId()))
                found.add(p);
        return answer(ba, "_skuquerycompleted", new BillingResultWrapper(queryResponse), listOf(found, queryResponse));
    }

    public Object QueryPurchases(BA ba, String type) {
        return answer(ba, "_purchasesquerycompleted", new BillingResultWrapper(queryResponse), listOf(purchases, queryResponse));
    }

    /**
     * Every token is recorded and acknowledged with success, even one that no purchase has,
     * whereas the Play service can answer with an error.
     */
    public Object AcknowledgePurchase(BA ba, String token, String developerPayload) {
        acknowledgedTokens.add(token);
        return answer(ba, "_acknowledgecompleted", new BillingResultWrapper(0));
    }

    /** What the store sends when a purchase changes (a test's own call). */
    public void PurchasesUpdated(BA ba, Purchase... updated) {
        ba.raiseEventFromUI(this, eventName + "_purchasesupdated", new BillingResultWrapper(0), listOf(java.util.Arrays.asList(updated), 0));
    }

    /** SHA1withRSA over the purchase's original data, with the Base64 X.509 public key. */
    public boolean VerifyPurchase(PurchaseWrapper p, String base64PublicKey) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey))));
            s.update(p.getObject().getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getDecoder().decode(p.getObject().getSignature()));
        } catch (Exception e) {
            return false;
        }
    }
}
