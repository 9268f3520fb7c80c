// Stand-in for Purchase of Google's IAB v3 sample (one purchase the store reported). See IabHelper:
// only a test switched to "paid" ever gets one.
package com.miletec.framework.billing;

public class Purchase {
  private final String sku;

  Purchase(String sku) {
    this.sku = sku;
  }

  public String getSku() {
    return sku;
  }
}
