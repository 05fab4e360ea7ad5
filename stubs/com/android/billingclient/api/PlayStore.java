// Stand-in for Google Play Billing (stubs/): the in-process store (listing, owned purchases) and the test hooks.
package com.android.billingclient.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStore {
    // One listed product: a line of listing.tsv.
    static final class Item {
        final String id;
        final String type;
        final String price;
        final long priceMicros;
        final String title;
        final String description;

        Item(String[] fields) {
            id = fields[0];
            type = fields[1];
            price = fields[2];
            priceMicros = new BigDecimal(price).movePointRight(6).longValueExact();
            title = fields[3];
            description = fields[4];
        }

        String formattedPrice() {
            return "$" + price;
        }
    }

    // Listed products by id, in file order.
    static final Map<String, Item> LISTING = load();

    // Owned purchases, shared by all clients: the store is per user.
    static final List<Purchase> OWNED = new ArrayList<>();

    // Outcome of the next billing flow (one-shot); anything but PURCHASED or PENDING means canceled.
    static int nextFlowState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private PlayStore() {
    }

    // Test hook: the next flow ends paid (PURCHASED) or pending (PENDING) instead of canceled.
    public static void setNextFlowState(int purchaseState) {
        nextFlowState = purchaseState;
    }

    // Test hook: forget owned purchases and the next-flow setting.
    public static void reset() {
        OWNED.clear();
        nextFlowState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    }

    static Purchase ownedByProduct(String productId) {
        for (Purchase p : OWNED) {
            if (p.productId.equals(productId)) {
                return p;
            }
        }
        return null;
    }

    static Purchase ownedByToken(String purchaseToken) {
        for (Purchase p : OWNED) {
            if (p.getPurchaseToken().equals(purchaseToken)) {
                return p;
            }
        }
        return null;
    }

    // Reads listing.tsv from the class path, skipping blank and '#' lines.
    private static Map<String, Item> load() {
        Map<String, Item> items = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PlayStore.class.getResourceAsStream("listing.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                Item item = new Item(line.split("\t"));
                items.put(item.id, item);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return items;
    }
}
