package de.garrivik.kern.design;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * The queries of KSQL on the bundled data files (Base_en/Base0_en for English, Base_DE/Base0_DE for every other
 * language)
 */
public class KSQLTest {

  /**
   * The default locale is saved when the test instance is made, so each test may change it and
   * resetLocale restores it for the tests after it.
   */
  private final Locale locDefault = Locale.getDefault();

  /**
   * Set the default locale back
   */
  @After
  public void resetLocale() {
    Locale.setDefault(locDefault);
  }

  /**
   * English: modules, their sub-objects, the object kinds without the empty one, the transactions without duplicates,
   * all or by period
   */
  @Test
  public void testEnglishData() {
    // The locale is set before KSQL is created, because the expected texts depend on which data
    // files the default language selects.
    Locale.setDefault(new Locale("en", "en"));
    final KSQL sql = new KSQL();
    assertEquals("[Sales, Purchasing]", String.valueOf(sql.getModules()));
    assertEquals("[Order, Invoice]", String.valueOf(sql.getSubObjects("Sales")));
    assertEquals("[Requisition, Vendor invoice]", String.valueOf(sql.getSubObjects("Purchasing")));
    assertEquals("[Customer order, Quotation]", String.valueOf(sql.getObjectTypes("Order")));
    assertEquals("[Incoming invoice]", String.valueOf(sql.getObjectTypes("Vendor invoice")));
    // -1 asks for every period, 0 and 1 for one period each; here the two single periods together
    // give the -1 list.
    assertEquals("[Bill order, Monthly billing]", String.valueOf(sql.getTransactions("Order", "Invoice", -1)));
    assertEquals("[Bill order]", String.valueOf(sql.getTransactions("Order", "Invoice", 0)));
    assertEquals("[Monthly billing]", String.valueOf(sql.getTransactions("Order", "Invoice", 1)));
    // With the objects swapped the list is empty, so the pair of objects has a direction.
    assertEquals("[]", String.valueOf(sql.getTransactions("Invoice", "Order", -1)));
  }

  /**
   * Any other language reads the German files
   */
  @Test
  public void testGermanData() {
    // France stands for any language other than English.
    Locale.setDefault(Locale.FRANCE);
    final KSQL sql = new KSQL();
    assertEquals("[Vertrieb, Einkauf]", String.valueOf(sql.getModules()));
    assertEquals("[Auftrag, Rechnung]", String.valueOf(sql.getSubObjects("Vertrieb")));
    assertEquals("[Kundenauftrag, Angebot]", String.valueOf(sql.getObjectTypes("Auftrag")));
    assertEquals("[Rechnung pr\u00fcfen]", String.valueOf(sql.getTransactions("Bestellanforderung", "Lieferantenrechnung", 0)));
  }
}
