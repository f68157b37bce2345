/*
 * Row model for an eight-column JavaFX table, with each cell value held in its own observable
 * string property. Values are fixed positionally at construction, and the accessors return the
 * live property objects rather than plain strings. Changing a value through a returned property
 * therefore changes the row and notifies anything bound to it.
 */
package app.report;

import javafx.beans.property.SimpleStringProperty;

public final class ColumnRow {
   private final SimpleStringProperty column1;
   private final SimpleStringProperty column2;
   private final SimpleStringProperty column3;
   private final SimpleStringProperty column4;
   private final SimpleStringProperty column5;
   private final SimpleStringProperty column6;
   private final SimpleStringProperty column7;
   private final SimpleStringProperty column8;

   /**
    * Arguments map in order: value1 to column1 through value8 to column8.
    */
   ColumnRow(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8) {
      this.column1 = new SimpleStringProperty(value1);
      this.column2 = new SimpleStringProperty(value2);
      this.column3 = new SimpleStringProperty(value3);
      this.column4 = new SimpleStringProperty(value4);
      this.column5 = new SimpleStringProperty(value5);
      this.column6 = new SimpleStringProperty(value6);
      this.column7 = new SimpleStringProperty(value7);
      this.column8 = new SimpleStringProperty(value8);
   }

   /**
    * The names follow the JavaFX xxxProperty pattern, so a PropertyValueFactory given
    * "column_name1" would resolve this property; columns 2 to 8 follow the same scheme.
    */
   public final SimpleStringProperty column_name1Property() {
      return this.column1;
   }

   public final SimpleStringProperty column_name2Property() {
      return this.column2;
   }

   public final SimpleStringProperty column_name3Property() {
      return this.column3;
   }

   public final SimpleStringProperty column_name4Property() {
      return this.column4;
   }

   public final SimpleStringProperty column_name5Property() {
      return this.column5;
   }

   public final SimpleStringProperty column_name6Property() {
      return this.column6;
   }

   public final SimpleStringProperty column_name7Property() {
      return this.column7;
   }

   public final SimpleStringProperty column_name8Property() {
      return this.column8;
   }
}
