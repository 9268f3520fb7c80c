// Stand-in for Inventory of Google's IAB v3 sample (the purchases the store reported). See
// IabHelper: it holds no purchase unless a test switched the helper to "paid".
package com.miletec.framework.billing;

public class Inventory {
  private final boolean paid;

  Inventory(boolean paid) {
    this.paid = paid;
  }

  /** Null when the SKU is not owned. */
  public Purchase getPurchase(String sku) {
    return paid ? new Purchase(sku) : null;
  }
}
