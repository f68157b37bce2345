/*
 * Plain holder for a card's status text, id and name.
 */
package app.report;

public final class CardInfo {
  String cardStatus = "";

  String id = "";

  String name = "";
}
